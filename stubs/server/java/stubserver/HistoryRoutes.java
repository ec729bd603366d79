/*
 * Stand-in backend (see StubServer): history lists, packages, gate trips and reports (jobs D1-D6), all views of the
 * items of WarehouseRoutes by their stage and its time.
 *
 * Tables in seed.json:
 * - packages: a carrier user's packages (id = an item's dbid): user_id, depot_id and company (the dealer all its
 *   pieces go to), dabao_code (the time the app sends; its label reads "DB" + dabao_code), add_time.
 * - provinces: id, title; a depot's province_id says where it lies.
 * - waybills and chumen (gate trips): LogisticsRoutes' tables; the history lists show them as LogisticsRoutes.waybill
 *   does and trips as they are.
 * Reports, asked for a department (dept_id), count the pieces of the user's warehouse whose intime (in) or outtime
 * (out) falls in the dates, one row per dealer of the province (province_id 0: every province): 单数 = its orders
 * (out_no), 货值 = its pieces (number).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class HistoryRoutes {

	static void register(final StubServer s) {
		// the warehouse's history: pieces in (flag 2) and out (flag 3), newest first, in the time range and order no.
		s.on("gethistoryjoin", req -> StubServer.list(history(s, req, "intime", ""), req));
		s.on("getSaleHistory", req -> StubServer.list(history(s, req, "outtime", req.optString("out_no")), req));
		s.on("getSearchSaleOrder", req -> StubServer.list(history(s, req, "outtime", req.optString("out_no")), req));
		s.on("getJoinTotal_yrk", req -> total(s, req, "intime", "num5"));
		s.on("getSalseTotal_yck", req -> total(s, req, "outtime", "num6"));
		// the carrier's received pieces not yet packed; the dealer's received pieces
		s.on("getSaleDepotInfobyKDHistory", req -> {
			int carrier = WarehouseRoutes.carrierOf(s, req);
			return StubServer.list(newest(s, WarehouseRoutes.items(s, req, i -> i.getInt("kdid") == carrier
					&& i.getInt("flag") == 4 && i.getInt("dbid") == 0), "kdtime"), req);
		});
		s.on("getSaleDepotInfobyJXSHistory", req -> StubServer.list(newest(s, WarehouseRoutes.items(s, req,
				i -> i.getInt("flag") == 5 && i.getInt("depot_id") == req.optInt("depot_id")), "jxstime"), req));
		s.on("getXLogistEquiManageHistory", req -> {
			int depot = req.optInt("depot_id"); // role 4's own; 0 (all) from the other roles
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject bill : s.rows("waybills")) {
				if (bill.getInt("LogistStatusId") == req.optInt("LogistStatusId") && bill.getString("VouNo").contains(req.optString("vouno"))
						&& (depot == 0 || bill.getInt("depot_id") == depot || bill.getInt("kdid") == depot)) {
					rows.add(LogisticsRoutes.waybill(s, bill));
				}
			}
			return StubServer.list(rows, req);
		});
		// the user's trips, as the gate or as the driver, newest first
		s.on("getchumen", req -> StubServer.list(trips(s, req), req));
		// the home counters: the user's trips and packages
		s.on("getchumenTotal", req -> StubServer.reply(0).put("num2", trips(s, req).size()));
		s.on("getDabaoTotal", req -> StubServer.reply(0).put("num2", s.where("packages", "user_id", req.optInt("user_id")).size()));

		// packages
		s.on("adddabao", req -> {
			JSONObject dealer = s.find("depots", "id", req.optString("depotid"));
			if (s.find("users", "id", req.optInt("user_id")) == null || dealer == null
					|| !dealer.getString("title").equals(req.optString("company"))) {
				return StubServer.reply(1);
			}
			JSONObject pack = s.insert("packages", new JSONObject().put("user_id", req.getInt("user_id"))
					.put("depot_id", dealer.getInt("id")).put("company", dealer.getString("title"))
					.put("dabao_code", req.optString("dabao_code")).put("add_time", WarehouseRoutes.now()));
			return StubServer.reply(0).put("dbid", pack.getInt("id"));
		});
		s.on("getdabao", req -> {
			String code = req.optString("dbcode");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject pack : s.where("packages", "user_id", req.optInt("user_id"))) {
				if (code.isEmpty() || code.equals(pack.getString("dabao_code")) || code.equals("DB" + pack.getString("dabao_code"))) {
					rows.add(0, pack);
				}
			}
			return StubServer.list(rows, req);
		});
		s.on("getdabaoinfo", req -> WarehouseRoutes.rows(s.find("packages", "id", req.optString("dbid")) != null,
				WarehouseRoutes.views(s, WarehouseRoutes.items(s, req, i -> i.getString("dbid").equals(req.optString("dbid")))), req));
		// a received piece of the package's dealer into the user's package
		s.on("updatecodedabaoid", req -> {
			JSONObject pack = s.find("packages", "id", req.optString("dbid"));
			JSONObject item = s.find("items", "id", req.optString("codeid"));
			if (pack == null || item == null || pack.getInt("user_id") != req.optInt("user_id") || item.getInt("dbid") != 0
					|| item.getInt("depot_id") != pack.getInt("depot_id")) {
				return StubServer.reply(1);
			}
			item.put("dbid", pack.getInt("id"));
			return StubServer.reply(0);
		});
		s.on("deletedabaobycodeid", req -> {
			JSONObject item = s.find("items", "id", req.optString("codeid"));
			if (item == null || !item.getString("dbid").equals(req.optString("dbid"))) {
				return StubServer.reply(1);
			}
			item.put("dbid", 0);
			return StubServer.reply(0);
		});
		// reports
		s.on("getProvinceInfo", req -> s.find("users", "id", req.optInt("user_id")) == null ? StubServer.reply(1)
				: StubServer.ok(new JSONArray(s.rows("provinces"))));
		s.on("getJoinDepotQryByMonth", req -> report(s, req, "intime", req.optString("start_date"), false));
		s.on("getSaleDepotQryByMonth", req -> report(s, req, "outtime", req.optString("start_date"), false));
		s.on("getJoinDepotQryByDate", req -> report(s, req, "intime", req.optString("end_date"), true));
		s.on("getSaleDepotQryByDate", req -> report(s, req, "outtime", req.optString("end_date"), true));
	}

	/** Whether the time (yyyy-MM-dd HH:mm:ss) lies in from..to, each compared to its own length; "" is open. */
	static boolean within(String time, String from, String to) {
		return !time.isEmpty() && (from.isEmpty() || time.compareTo(from) >= 0)
				&& (to.isEmpty() || time.substring(0, Math.min(time.length(), to.length())).compareTo(to) <= 0);
	}

	static List<JSONObject> trips(StubServer s, JSONObject req) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject trip : s.rows("chumen")) {
			if (trip.getInt("user_id") == req.optInt("user_id") || trip.optInt("driver_id") == req.optInt("user_id")) {
				rows.add(trip);
			}
		}
		rows.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
		return rows;
	}

	static List<JSONObject> newest(StubServer s, List<JSONObject> items, String time) throws JSONException {
		List<JSONObject> rows = WarehouseRoutes.views(s, items);
		rows.sort((a, b) -> b.optString(time).compareTo(a.optString(time)));
		return rows;
	}

	static List<JSONObject> history(StubServer s, JSONObject req, String time, String order) throws JSONException {
		return newest(s, WarehouseRoutes.items(s, req, i -> within(i.getString(time), req.optString("starttime"), req.optString("endtime"))
				&& i.getString("out_no").contains(order)), time);
	}

	static JSONObject total(StubServer s, JSONObject req, String time, String key) throws JSONException {
		if (s.find("users", "id", req.optInt("user_id")) == null) {
			return StubServer.reply(1);
		}
		return StubServer.reply(0).put(key, WarehouseRoutes.items(s, req, i -> !i.getString(time).isEmpty()).size());
	}

	/** By month (from start_date to end_date: title, C, EquiValueSum) or by one day (end_date: sender, total). */
	static JSONObject report(StubServer s, JSONObject req, String time, String from, boolean daily) throws JSONException {
		JSONObject user = s.find("users", "id", req.optInt("user_id"));
		if (user == null || s.find("depts", "deptid", req.optInt("dept_id")) == null) {
			return StubServer.reply(1);
		}
		Map<Integer, List<JSONObject>> byDealer = new LinkedHashMap<>();
		for (JSONObject dealer : s.rows("depots")) {
			if (req.optInt("province_id") == 0 || dealer.getInt("province_id") == req.optInt("province_id")) {
				byDealer.put(dealer.getInt("id"), new ArrayList<>());
			}
		}
		JSONObject warehouse = new JSONObject().put("warehouse", user.getString("warehouse"));
		for (JSONObject item : WarehouseRoutes.items(s, warehouse, i -> within(i.getString(time), from, req.optString("end_date")))) {
			if (byDealer.containsKey(item.getInt("depot_id"))) {
				byDealer.get(item.getInt("depot_id")).add(item);
			}
		}
		JSONArray rows = new JSONArray();
		for (Map.Entry<Integer, List<JSONObject>> group : byDealer.entrySet()) {
			if (group.getValue().isEmpty()) {
				continue;
			}
			Set<String> orders = new HashSet<>();
			int pieces = 0;
			for (JSONObject item : group.getValue()) {
				orders.add(item.getString("out_no"));
				pieces += item.getInt("number");
			}
			String title = s.find("depots", "id", group.getKey()).getString("title");
			rows.put(daily ? new JSONObject().put("sender", title).put("total", orders.size())
					: new JSONObject().put("title", title).put("C", orders.size()).put("EquiValueSum", pieces));
		}
		return StubServer.ok(rows);
	}
}
