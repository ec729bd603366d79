/*
 * Stand-in backend (see StubServer): departments and their users, attendance points (signinsettings),
 * sign-in / sign-out records (signins) and the GPS points of the staff (gps: user_id, real_name,
 * latitude, longitude, add_time, as addAndroidGpsInfo.php receives them).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class AttendanceRoutes {

	static void register(final StubServer s) {
		s.on("getUserDept", req -> StubServer.list(s.rows("depts"), req));
		s.on("getUserList", req -> {
			List<JSONObject> users = new ArrayList<>();
			for (JSONObject u : s.where("users", "deptid", req.optString("deptid"))) {
				users.add(pick(u, "id", "real_name", "mobile", "is_use"));
			}
			return StubServer.list(users, req);
		});

		// Attendance points, newest first, with their department's name.
		s.on("addSigninsetting", req -> {
			if (s.find("depts", "deptid", req.optString("deptid")) == null) {
				return StubServer.reply(1);
			}
			JSONObject row = pick(req, "address", "netname", "onworktime", "offworktime");
			s.insert("signinsettings", row.put("deptid", req.getInt("deptid")).put("add_time", now("yyyy-MM-dd HH:mm:ss")));
			return StubServer.reply(0);
		});
		s.on("getSigninsetting", req -> StubServer.list(points(s, s.rows("signinsettings")), req));
		s.on("getMySigninsetting", req -> StubServer.list(points(s, s.where("signinsettings", "deptid", req.optInt("deptid"))), req));
		s.on("deleteSigninsetting", req -> {
			JSONObject row = s.find("signinsettings", "id", req.optString("signinid"));
			if (row == null) {
				return StubServer.reply(1);
			}
			s.delete("signinsettings", row);
			return StubServer.reply(0);
		});

		// status 1 signs in, 0 signs out: once a day each (else 1 for a sign-in, 2 for a sign-out), and a
		// sign-out needs the day's sign-in (else 1). The flag compares the time with the user's department's
		// attendance point.
		s.on("updateSignin", req -> {
			JSONObject user = s.find("users", "id", req.optInt("user_id"));
			int status = req.optInt("status");
			if (user != null && status == 0 && today(s, user, 0)) {
				return StubServer.reply(2);
			}
			if (user == null || today(s, user, status) || status == 0 && !today(s, user, 1)) {
				return StubServer.reply(1);
			}
			String time = now("HH:mm");
			String flag = "正常";
			List<JSONObject> mine = points(s, s.where("signinsettings", "deptid", user.getInt("deptid")));
			if (!mine.isEmpty()) {
				JSONObject point = mine.get(0);
				if (status == 1 && time.compareTo(point.getString("onworktime")) > 0) {
					flag = "迟到";
				} else if (status == 0 && time.compareTo(point.getString("offworktime")) < 0) {
					flag = "早退";
				}
			}
			s.insert("signins", new JSONObject().put("user_id", user.getInt("id")).put("user_name", req.optString("user_name"))
					.put("status", status).put("address", req.optString("address")).put("add_time", now("yyyy-MM-dd HH:mm:ss"))
					.put("singntime", time).put("signinflag", flag));
			return StubServer.reply(0);
		});
		s.on("getSigninInfo", req -> records(s, req, 1));
		s.on("getSignoutInfo", req -> records(s, req, 0));

		// GPS points: every user's last one, one user's last one, one user's track in a time range.
		s.on("getUserGpsInfos", req -> {
			JSONArray all = new JSONArray();
			for (JSONObject u : s.rows("users")) {
				List<JSONObject> track = track(s, u.getInt("id"));
				JSONObject last = track.isEmpty() ? null : track.get(track.size() - 1);
				JSONObject row = pick(u, "real_name", "mobile");
				for (String key : new String[] {"latitude", "longitude", "add_time"}) {
					row.put(key, last == null ? JSONObject.NULL : last.get(key));
				}
				all.put(row);
			}
			return StubServer.ok(all);
		});
		s.on("getmyAndroidGpsInfo", req -> {
			JSONObject user = s.find("users", "id", req.optString("user_id"));
			List<JSONObject> track = user == null ? new ArrayList<>() : track(s, user.getInt("id"));
			if (track.isEmpty()) {
				return StubServer.reply(1);
			}
			// The points hold no address: the stand-in has no geocoder, so it answers an empty one.
			JSONObject last = pick(track.get(track.size() - 1), "real_name", "add_time", "latitude", "longitude");
			return StubServer.ok(new JSONArray().put(last.put("mobile", user.getString("mobile")).put("address", "")));
		});
		s.on("getAndroidGpsInfo", req -> {
			Date from = date(req.optString("start_time"));
			Date to = date(req.optString("end_time"));
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject p : track(s, req.optInt("gpsuser_id"))) {
				Date at = date(p.getString("add_time"));
				if (from != null && to != null && !at.before(from) && !at.after(to)) {
					found.add(pick(p, "add_time", "latitude", "longitude"));
				}
			}
			return StubServer.list(found, req);
		});
	}

	/** The attendance points given, newest first, each with its department's name. */
	static List<JSONObject> points(StubServer s, List<JSONObject> rows) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : rows) {
			out.add(0, new JSONObject(row.toString()).put("deptname", s.find("depts", "deptid", row.get("deptid")).getString("deptname")));
		}
		return out;
	}

	/** getSigninInfo.php / getSignoutInfo.php: the user's records of that kind, newest first. */
	static JSONObject records(StubServer s, JSONObject req, int status) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : s.where("signins", "user_id", req.optInt("user_id"))) {
			if (r.getInt("status") == status) {
				out.add(0, pick(r, "add_time", "singntime", "signinflag", "address"));
			}
		}
		return StubServer.list(out, req);
	}

	static boolean today(StubServer s, JSONObject user, int status) throws JSONException {
		for (JSONObject r : s.where("signins", "user_id", user.getInt("id"))) {
			if (r.getInt("status") == status && r.getString("add_time").startsWith(now("yyyy-MM-dd"))) {
				return true;
			}
		}
		return false;
	}

	/** The user's GPS points, oldest first. */
	static List<JSONObject> track(StubServer s, int userId) throws JSONException {
		List<JSONObject> points = s.where("gps", "user_id", userId);
		Collections.sort(points, (a, b) -> a.optString("add_time").compareTo(b.optString("add_time")));
		return points;
	}

	static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.opt(key));
		}
		return to;
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** "2024-05-07 09:30:00", or the app's "2024-05-07 09:30" / "2024-5-7 9:30"; null when neither. */
	static Date date(String text) {
		for (String pattern : new String[] {"yyyy-M-d H:mm:ss", "yyyy-M-d H:mm"}) {
			try {
				return new SimpleDateFormat(pattern).parse(text);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}
}
