/*
 * Stand-in backend (see StubServer): logistics and dealer receiving (jobs E1-E4, F5's destination).
 *
 * Tables in seed.json:
 * - waybills: a logistics order carrying pieces (WarehouseRoutes' items) from the warehouse to one dealer. id (the
 *   app's "Id" / "MastId"), VouNo (its barcode, "WL..."), depot_id (the dealer, 到货单位), kdid (the carrier, 委运单位),
 *   ArriProvName, ArriCityName, ArriUnitAddr (where it goes), SendUnitName, SendTel (the warehouse), LogistWayName,
 *   MakeDate, RealSendDate, PreArriDate, LogistStatusId / LogistStatusName: 2 已发货 (shipped: the lists show it),
 *   3 已到货 (all its pieces received; updateXLogistEquiStatus sets both fields).
 *   A piece rides on the waybill its own field waybill_id names (items; 0 none); its price adds up to the order's
 *   value. An order of a waybill is its pieces of one dealer's order (order_id = salse_depot_id, EquiBillNo = out_no).
 *   The dealer receives a piece (flag 4 -> 5, jxstime) with updateStatusbyJXS.
 * - chumen: a waybill's trip out of the gate: VouNo, user_id, user_name, user_realname, add_time (the gate let it out,
 *   addchumen); driver_id, driver_name, driver_realname, start_time (the driver set off, updatechumenfahuo); end_time
 *   (arrived, updatechumendaohuo). What has not happened yet is null (the app reads "null"). One trip a waybill.
 * - gps (AttendanceRoutes): addAndroidGpsInfo appends the positions LocalService reports.
 * For the other areas' routes: waybill(s, row) is a waybill as the lists show it (its fields and Id, ArriUnitName,
 * ArriTel, EntrUnitName, EntrUnitTel, chumencount), piece(s, item) a piece with its waybill's fields.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LogisticsRoutes {

	static void register(final StubServer s) {
		// shipped waybills: all, a dealer's own, or the one scanned (by the gate or the driver)
		s.on("getXLogistEquiManage", req -> waybills(s, req, req.optInt("role_id") == 6 ? dealerOf(s, req) : -1));
		// the home counter: the dealer's shipped waybills
		s.on("getEquiOrderCodeTotal", req -> StubServer.reply(0).put("num", waybills(s, new JSONObject().put("LogistStatusId", 2), dealerOf(s, req))
				.getJSONArray("daya").length()));
		s.on("getXLogistEquiManagebymenwei", req -> waybills(s, req, -1));
		s.on("getXLogistEquiManageDetail", req -> waybills(s, req, -1));
		s.on("getXLogistAddressbyscan", req -> {
			JSONObject w = s.find("waybills", "VouNo", req.optString("VouNo"));
			return w == null ? StubServer.reply(1)
					: StubServer.ok(new JSONArray().put(AttendanceRoutes.pick(w, "ArriProvName", "ArriCityName", "ArriUnitAddr")));
		});

		// a waybill's orders, with the number of pieces still to receive (sumEqui)
		s.on("getXLogistEquiOrderDetail", req -> {
			Map<Integer, List<JSONObject>> orders = new LinkedHashMap<>();
			for (JSONObject item : s.where("items", "waybill_id", req.optString("MastId"))) {
				orders.computeIfAbsent(item.getInt("salse_depot_id"), k -> new ArrayList<>()).add(item);
			}
			List<JSONObject> rows = new ArrayList<>();
			for (List<JSONObject> order : orders.values()) {
				double value = 0;
				int left = 0;
				for (JSONObject item : order) {
					value += item.getDouble("price");
					left += item.getInt("flag") == 4 ? 1 : 0;
				}
				rows.add(new JSONObject().put("order_id", String.valueOf(order.get(0).getInt("salse_depot_id")))
						.put("EquiBillNo", order.get(0).getString("out_no")).put("EquiValue", String.format("%.2f", value))
						.put("sumEqui", String.valueOf(left)));
			}
			return StubServer.list(rows, req);
		});

		// the pieces of an order (order_id) or of a waybill (MastId) at flag 4 (to receive) or 5 (received)
		StubServer.Route pieces = req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject item : s.rows("items")) {
				if (item.getInt("waybill_id") > 0 && item.getInt("flag") == req.optInt("flag")
						&& (!req.has("order_id") || req.optString("order_id").equals(item.optString("salse_depot_id")))
						&& (!req.has("MastId") || req.optString("MastId").equals(item.optString("waybill_id")))) {
					rows.add(piece(s, item));
				}
			}
			return StubServer.list(rows, req);
		};
		s.on("getXLogistEquiDetail", pieces);
		s.on("getXLogistEquiDetailHistory", pieces);

		// One piece on a waybill (of the VouNo when sent). Info and InfoHistory answer it at any stage:
		// WLProductDetailActivity asks both when no list sent it and takes a refusal for an unknown code.
		// byscan answers only a piece still on its way; the dealer's scan screen then asks InfoHistory.
		s.on("getXLogistEquiInfo", req -> onWaybill(s, req, 5));
		s.on("getXLogistEquiInfoHistory", req -> onWaybill(s, req, 5));
		s.on("getXLogistEquiInfobyscan", req -> onWaybill(s, req, 4));

		// the gate lets a shipped waybill out once; the driver sets off on that trip, then arrives
		s.on("addchumen", req -> {
			JSONObject w = s.find("waybills", "VouNo", req.optString("VouNo"));
			if (w == null || w.getInt("LogistStatusId") != 2 || s.find("chumen", "VouNo", w.getString("VouNo")) != null) {
				return StubServer.reply(1);
			}
			s.insert("chumen", AttendanceRoutes.pick(req, "VouNo", "user_id", "user_name", "user_realname")
					.put("add_time", WarehouseRoutes.now()).put("driver_id", JSONObject.NULL).put("driver_name", JSONObject.NULL)
					.put("driver_realname", JSONObject.NULL).put("start_time", JSONObject.NULL).put("end_time", JSONObject.NULL));
			return StubServer.reply(0);
		});
		s.on("updatechumenfahuo", req -> {
			JSONObject trip = trip(s, req);
			if (trip == null || !trip.isNull("start_time")) {
				return StubServer.reply(1);
			}
			trip.put("driver_id", req.optInt("user_id")).put("driver_name", req.optString("user_name"))
					.put("driver_realname", req.optString("driver_realname")).put("start_time", WarehouseRoutes.now());
			return StubServer.reply(0);
		});
		s.on("updatechumendaohuo", req -> {
			JSONObject trip = trip(s, req);
			if (trip == null || trip.isNull("start_time") || !trip.isNull("end_time") || trip.optInt("driver_id") != req.optInt("user_id")) {
				return StubServer.reply(1);
			}
			trip.put("end_time", WarehouseRoutes.now());
			return StubServer.reply(0);
		});
		// the user's trips (as gate or driver) after message_id, with status 1 those under way, newest first
		s.on("getMessage", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject trip : s.rows("chumen")) {
				if ((trip.optInt("user_id") == req.optInt("user_id") || trip.optInt("driver_id") == req.optInt("user_id"))
						&& trip.getInt("id") > req.optInt("message_id") && (req.optInt("status") != 1 || !trip.isNull("start_time"))) {
					JSONObject w = waybill(s, s.find("waybills", "VouNo", trip.getString("VouNo")));
					rows.add(0, new JSONObject(trip.toString()).put("company", w.getString("ArriUnitName")));
				}
			}
			return StubServer.list(rows, req);
		});

		// the dealer's pieces at flag 4 (to receive) or 5 (received), one of them, and its receipt
		s.on("getSaleDepotInfobyJXS", req -> {
			int dealer = dealerOf(s, req);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject item : s.rows("items")) {
				if (item.getInt("depot_id") == dealer && item.getInt("flag") == req.optInt("flag")) {
					found.add(item);
				}
			}
			return StubServer.list(WarehouseRoutes.views(s, found), req);
		});
		s.on("getProductInfobyJXS", req -> {
			JSONObject item = WarehouseRoutes.byCode(s, req.optString("product_code"));
			int depot = dealerOf(s, req);
			if (item == null || item.getInt("flag") != req.optInt("flag") || item.getInt("depot_id") != depot && item.getInt("kdid") != depot) {
				return StubServer.reply(1).put("daya", new JSONArray());
			}
			return StubServer.ok(new JSONArray().put(WarehouseRoutes.view(s, item)));
		});
		// the dealer screens' receipt and the scanners' quick receipt (mode 7, the waybill's mode 4), which take any
		// code but 0 as a refusal. 1: no such piece or not with the carrier; 11: another dealer's piece (checked only
		// when the asker is a dealer: the warehouse's arrival scan takes any piece the carrier holds)
		s.on("updateStatusbyJXS", req -> {
			JSONObject item = WarehouseRoutes.byCode(s, req.optString("product_code"));
			if (item == null || req.optInt("flag") != 5 || item.getInt("flag") != 4) {
				return StubServer.reply(1);
			}
			int dealer = dealerOf(s, req);
			if (dealer != 0 && item.getInt("depot_id") != dealer) {
				return StubServer.reply(11);
			}
			item.put("flag", 5).put("jxstime", WarehouseRoutes.now());
			return StubServer.ok(new JSONObject().put("company", WarehouseRoutes.view(s, item).get("company")));
		});

		s.on("addAndroidGpsInfo", req -> {
			if (s.find("users", "id", req.optInt("user_id")) == null) {
				return StubServer.reply(1);
			}
			JSONObject point = new JSONObject().put("real_name", req.optString("real_name")).put("add_time", req.optString("add_time"));
			for (String key : new String[] {"user_id", "latitude", "longitude"}) {
				point.put(key, req.optString(key));
			}
			s.insert("gps", point);
			return StubServer.reply(0);
		});
	}

	/** The dealer asking: the depot_id sent (the home screen stores the dealer's), else the dealer user's depot. */
	static int dealerOf(StubServer s, JSONObject req) throws JSONException {
		if (req.optInt("depot_id") > 0) {
			return req.optInt("depot_id");
		}
		JSONObject user = s.find("users", "id", req.optInt("user_id"));
		return user != null && user.getInt("role_id") == 6 ? user.getInt("depot_id") : 0;
	}

	static JSONObject waybill(StubServer s, JSONObject w) throws JSONException {
		JSONObject dealer = s.find("depots", "id", w.getInt("depot_id"));
		JSONObject carrier = s.find("depots", "id", w.getInt("kdid"));
		return new JSONObject(w.toString()).put("Id", w.getInt("id")).put("ArriUnitName", dealer.getString("title"))
				.put("ArriTel", dealer.getString("contact_tel")).put("EntrUnitName", carrier.getString("title"))
				.put("EntrUnitTel", carrier.getString("contact_tel")).put("chumencount", s.where("chumen", "VouNo", w.getString("VouNo")).size());
	}

	static JSONObject piece(StubServer s, JSONObject item) throws JSONException {
		JSONObject row = WarehouseRoutes.view(s, item);
		JSONObject w = waybill(s, s.find("waybills", "id", item.getInt("waybill_id")));
		for (String key : new String[] {"VouNo", "ArriTel", "SendUnitName", "SendTel", "EntrUnitName", "EntrUnitTel",
				"LogistWayName", "MakeDate", "RealSendDate", "PreArriDate"}) {
			row.put(key, w.get(key));
		}
		return row;
	}

	/** The shipped waybills of the VouNo sent (all when none) and of the dealer (all when below 0). */
	static JSONObject waybills(StubServer s, JSONObject req, int dealer) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject w : s.rows("waybills")) {
			if (w.getInt("LogistStatusId") == req.optInt("LogistStatusId") && (dealer < 0 || w.getInt("depot_id") == dealer)
					&& (req.optString("VouNo").isEmpty() || w.getString("VouNo").equals(req.optString("VouNo")))) {
				rows.add(waybill(s, w));
			}
		}
		return StubServer.list(rows, req);
	}

	/** The piece of the code on a waybill (of the VouNo, when sent) at a flag up to the last one given, as a list reply. */
	static JSONObject onWaybill(StubServer s, JSONObject req, int last) throws JSONException {
		JSONObject item = WarehouseRoutes.byCode(s, req.optString("Equi_code"));
		if (item == null || item.getInt("waybill_id") == 0 || item.getInt("flag") > last) {
			return StubServer.reply(1);
		}
		JSONObject row = piece(s, item);
		return req.optString("VouNo").isEmpty() || row.getString("VouNo").equals(req.optString("VouNo"))
				? StubServer.ok(new JSONArray().put(row)) : StubServer.reply(1);
	}

	/** The gate trip of the request's chumenid, when it is the VouNo's. */
	static JSONObject trip(StubServer s, JSONObject req) throws JSONException {
		JSONObject trip = s.find("chumen", "id", req.optInt("chumenid"));
		return trip != null && trip.getString("VouNo").equals(req.optString("VouNo")) ? trip : null;
	}
}
