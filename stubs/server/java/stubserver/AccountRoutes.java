/*
 * Stand-in backend (see StubServer): the site list, login, logout and the account's own data.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountRoutes {

	static void register(final StubServer s) {
		s.on("getWebsiteSet", req -> {
			JSONArray sites = new JSONArray();
			for (JSONObject site : s.rows("sites")) {
				sites.put(site);
			}
			return StubServer.ok(sites);
		});
		// login.php binds the account to one device (mac); loginnovalidata.php checks the password alone.
		s.on("login", req -> login(s, req, true));
		s.on("loginnovalidata", req -> login(s, req, false));
		s.on("loginvalidata", req -> {
			JSONObject user = s.find("users", "user_name", req.optString("user_name"));
			if (user == null || !user.getString("password").equals(req.optString("password"))) {
				return StubServer.reply(2);
			}
			return StubServer.reply(0).put("password", user.getString("password"));
		});
		s.on("updateMac", req -> {
			JSONObject user = s.find("users", "user_name", req.optString("user_name"));
			if (user == null) {
				return StubServer.reply(1);
			}
			user.put("mac", req.optString("mac"));
			return StubServer.reply(0);
		});
		s.on("UpdateloginOut", req -> {
			JSONObject user = s.find("users", "id", req.optInt("user_id"));
			if (user == null) {
				return StubServer.reply(1);
			}
			user.put("is_use", req.optInt("is_use"));
			return StubServer.ok(new JSONObject().put("is_use", user.getInt("is_use")));
		});
		s.on("getUserInfo", req -> userInfo(s, req));
		s.on("getcustominfo", req -> userInfo(s, req));
	}

	static JSONObject login(StubServer s, JSONObject req, boolean bindsDevice) throws JSONException {
		JSONObject user = s.find("users", "user_name", req.optString("user_name"));
		if (user == null || !user.getString("password").equals(req.optString("password"))) {
			return StubServer.reply(111);
		}
		String mac = req.optString("mac");
		if (bindsDevice) {
			JSONObject owner = mac.isEmpty() ? null : s.find("users", "mac", mac);
			if (owner != null && owner != user) {
				return StubServer.reply(3).put("daya", new JSONObject().put("user_name", owner.getString("user_name")));
			}
			if (user.getString("mac").isEmpty()) {
				return StubServer.reply(11);
			}
			if (!user.getString("mac").equals(mac)) {
				return StubServer.reply(1);
			}
			if (user.getInt("is_use") == 1 && user.getString("login_mac").equals(mac)) {
				return StubServer.reply(2);
			}
		}
		user.put("login_mac", mac);
		return StubServer.ok(withoutPassword(user));
	}

	static JSONObject withoutPassword(JSONObject user) throws JSONException {
		JSONObject copy = new JSONObject(user.toString());
		copy.remove("password");
		return copy;
	}

	/** getUserInfo.php (warehouse roles) and getcustominfo.php (the others): the user with role and company. */
	static JSONObject userInfo(StubServer s, JSONObject req) throws JSONException {
		JSONObject user = s.find("users", "id", req.optInt("user_id"));
		if (user == null) {
			return StubServer.reply(1);
		}
		JSONObject info = withoutPassword(user);
		info.put("role_name", s.find("roles", "id", user.getInt("role_id")).getString("role_name"));
		JSONObject depot = s.find("depots", "id", user.getInt("depot_id"));
		if (depot != null) {
			for (String key : new String[] {"title", "contact_name", "contact_mobile", "contact_tel", "contact_address"}) {
				info.put(key, depot.getString(key));
			}
		}
		return StubServer.ok(new JSONArray().put(info));
	}
}
