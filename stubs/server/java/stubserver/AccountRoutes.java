/*
 * Stand-in backend (see StubServer): the site list, login, logout, registration, roles, the account's own data
 * and its edits, the cities, the texts of the info pages, the home's counters, and the app's package at each
 * site's apkurl.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AccountRoutes {

	static void register(final StubServer s) throws JSONException {
		s.on("getWebsiteSet", req -> {
			JSONArray sites = new JSONArray();
			for (JSONObject site : s.rows("sites")) {
				sites.put(site);
			}
			return StubServer.ok(sites);
		});
		// login.php binds the account to one device (the request's mac; a request naming no device, as the gesture
		// unlock's, is not checked against it); loginnovalidata.php checks the password alone.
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
		// 0 while this device (mac) holds the account's login, 1 once another device has logged in with it.
		s.on("validatamac", req -> {
			JSONObject user = s.find("users", "user_name", req.optString("user_name"));
			return StubServer.reply(user != null && user.getString("login_mac").equals(req.optString("mac")) ? 0 : 1);
		});
		s.on("getrolenamebyreg", req -> StubServer.list(s.rows("roles"), req));
		s.on("registration", req -> {
			String name = req.optString("user_name");
			String password = req.optString("password");
			JSONObject role = s.find("roles", "id", req.optString("role_id"));
			if (name.isEmpty() || password.isEmpty()) {
				return StubServer.reply(3);
			}
			if (s.find("users", "user_name", name) != null) {
				return StubServer.reply(1);
			}
			if (role == null) {
				return StubServer.reply(2);
			}
			// the app sends the password as typed; the account keeps it as login sends it (upper-case MD5)
			JSONObject first = s.rows("users").get(0);
			JSONObject user = new JSONObject();
			for (Iterator<String> keys = first.keys(); keys.hasNext(); ) {
				String key = keys.next();
				user.put(key, first.get(key) instanceof String ? "" : (Object) 0);
			}
			user.put("user_name", name).put("password", md5(password)).put("real_name", req.optString("real_name"))
					.put("mobile", name).put("role_id", role.getInt("id"));
			s.insert("users", user);
			s.insert("userroles", new JSONObject().put("user_id", user.getInt("id")).put("role_id", role.getInt("id")));
			return StubServer.reply(0);
		});
		s.on("getxiyi", req -> StubServer.list(s.rows("xieyi"), req));
		s.on("getaboutapp", req -> StubServer.list(s.rows("aboutapp"), req));
		// the roles this user may switch to
		s.on("getrolename", req -> {
			List<JSONObject> roles = new ArrayList<>();
			for (JSONObject link : s.where("userroles", "user_id", req.optInt("user_id"))) {
				roles.add(s.find("roles", "id", link.getInt("role_id")));
			}
			return StubServer.list(roles, req);
		});
		// The switch ends the current login (login_mac becomes the request's mac, "NULL"), so the app's
		// re-login that follows is not refused as a repeat.
		s.on("updateroleid", req -> {
			JSONObject user = s.find("users", "id", req.optInt("user_id"));
			if (user == null || s.where("userroles", "user_id", user.getInt("id")).stream()
					.noneMatch(link -> link.optString("role_id").equals(req.optString("userroleid")))) {
				return StubServer.reply(1);
			}
			user.put("role_id", Integer.parseInt(req.optString("userroleid"))).put("login_mac", req.optString("mac"));
			return StubServer.reply(0);
		});
		s.on("updateUserPass", req -> edit(s, req, "password"));
		s.on("updateUserTureName", req -> edit(s, req, "real_name"));
		s.on("updateUserRemark", req -> edit(s, req, "remark"));
		s.on("updateUserPhone", req -> edit(s, req, "mobile"));
		// the region is a city of the city list, found by its name
		s.on("updateUserAddress", req -> {
			JSONObject city = s.find("cities", "ShiName", req.optString("city_name"));
			JSONObject user = s.find("users", "id", req.optInt("user_id"));
			if (city == null || user == null) {
				return StubServer.reply(1);
			}
			user.put("ShiName", city.getString("ShiName")).put("citycode", city.getInt("citycode"));
			return StubServer.reply(0);
		});
		// multipart user_id and file; the picture is kept under weburl (StubServer.multipart)
		s.on("updateUserPhoto", req -> {
			JSONObject user = s.find("users", "id", req.optString("user_id"));
			if (user == null || req.optString("file").isEmpty()) {
				return StubServer.reply(1);
			}
			user.put("user_photo", req.getString("file"));
			return StubServer.ok(new JSONObject().put("user_photo", user.getString("user_photo")));
		});
		s.on("getHotCityInfo", req -> StubServer.list(s.where("cities", "hot", 1), req));
		s.on("getCityInfo", req -> StubServer.list(s.rows("cities"), req));
		// The home's counters (IndexFragment): the pieces of the items model (WarehouseRoutes) waiting at each stage;
		// 1 when the user_id names no user.
		s.on("getJoinTotal", req -> count(s, req, "num1", WarehouseRoutes.items(s, req, i -> i.getInt("flag") == 0
				&& i.getInt("service") == 0)));
		s.on("getServiceTotal", req -> count(s, req, "num3", WarehouseRoutes.items(s, req, i -> i.getInt("flag") == 0
				&& i.getInt("service") == 1)));
		s.on("getSalseTotal", req -> count(s, req, "num2", WarehouseRoutes.outgoing(s, req, 0, i -> true)));
		s.on("getJiedanTotal", req -> count(s, req, "num4", WarehouseRoutes.outgoing(s, req, 1, i -> true)));
		// the carrier's pieces to receive and those it has received
		s.on("getOrderTotalbyKD", req -> {
			int carrier = WarehouseRoutes.carrierOf(s, req);
			return count(s, req, "num1", WarehouseRoutes.items(s, req, i -> i.getInt("flag") == 3 && i.getInt("kdid") == carrier));
		});
		s.on("getOrderTotalbyKDHistory", req -> {
			int carrier = WarehouseRoutes.carrierOf(s, req);
			return count(s, req, "num1", WarehouseRoutes.items(s, req, i -> i.getInt("flag") >= 4 && i.getInt("kdid") == carrier));
		});
		// the dealer's (the user's depot) pieces on their way and those it has received
		s.on("getOrderTotalbyJXS", req -> count(s, req, "num1", dealerItems(s, req, 4)));
		s.on("getOrderTotalbyJXSHistory", req -> count(s, req, "num2", dealerItems(s, req, 5)));
		// each site's apkurl serves the app's package as the build made it
		Path apk = Paths.get("target/app.ap_");
		if (Files.exists(apk)) {
			try {
				byte[] bytes = Files.readAllBytes(apk);
				for (JSONObject site : s.rows("sites")) {
					s.putFile(site.getString("apkfile"), bytes);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static JSONObject count(StubServer s, JSONObject req, String key, List<JSONObject> rows) throws JSONException {
		return s.find("users", "id", req.optInt("user_id")) == null ? StubServer.reply(1) : StubServer.reply(0).put(key, rows.size());
	}

	/** The pieces at the stage (flag) sold to the requesting user's depot. */
	static List<JSONObject> dealerItems(StubServer s, JSONObject req, int flag) throws JSONException {
		JSONObject user = s.find("users", "id", req.optInt("user_id"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject item : s.rows("items")) {
			if (user != null && item.getInt("flag") == flag && item.getInt("depot_id") == user.getInt("depot_id")) {
				found.add(item);
			}
		}
		return found;
	}

	/** Sets the user's field to the request's: 0, or 1 when there is no such user. */
	static JSONObject edit(StubServer s, JSONObject req, String field) throws JSONException {
		JSONObject user = s.find("users", "id", req.optInt("user_id"));
		if (user == null) {
			return StubServer.reply(1);
		}
		user.put(field, req.optString(field));
		return StubServer.reply(0);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject login(StubServer s, JSONObject req, boolean bindsDevice) throws JSONException {
		JSONObject user = s.find("users", "user_name", req.optString("user_name"));
		if (user == null || !user.getString("password").equals(req.optString("password"))) {
			return StubServer.reply(111);
		}
		String mac = req.optString("mac");
		if (bindsDevice && req.has("mac")) {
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
		// the app's version on this server (UserFragment's update check)
		info.put("VersionCode", Integer.parseInt(s.rows("sites").get(0).getString("VersionCode")));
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
