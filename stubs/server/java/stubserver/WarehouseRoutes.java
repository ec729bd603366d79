/*
 * Stand-in backend (see StubServer): the warehouse tasks (jobs B1-B8) and the data model of the physical items.
 *
 * Tables in seed.json:
 * - items: one row per physical piece. Its barcode is product_code + code_no (the seed's code_no are empty, so a
 *   piece's code is its 13-character product_code). product_name, tuhao, number, warehouse (the users' warehouse,
 *   "A区"), whcode (its location), join_id (the inbound task that brought it), depot_id (the dealer it is sold to,
 *   0 none), salse_depot_id (that dealer's order, the pick list), out_no (the order's number), ordertime, kdid (the
 *   carrier depot the order ships with), jiedan 1 = a borrow order, service 1 = a service part, dbid (the carrier's
 *   package, 0 none), and its life:
 *     flag 0 on an inbound task, not yet in;  1 in stock (with depot_id: waiting to go out to that dealer);
 *          3 out of the warehouse, waiting for the carrier;  4 received by the carrier, on its way to the dealer;
 *          5 received by the dealer.  (An update's "flag" is the stage it moves the piece to: 1, 3, 4, 5.)
 *     whscan 0 while its location still has to be scanned to finish its inbound task (updatejoinwhStatus), else 1;
 *     add_time (task created), intime, outtime, kdtime, jxstime (when it reached flag 1, 3, 4, 5; "" before).
 *   Stock of a location = its items in flag 1.
 * - joins: inbound tasks (product_name, tuhao, warehouse, service, out_no, add_time). The current task is the first
 *   one of the warehouse whose pieces are not all in and scanned to their locations (whscan 0).
 * - locations: whcode, whtitle, warehouse, warehousename, content (the location's description).
 * - depots: dealers (3-5), the carriers (1 of user 4, and 6) and the gate (2); a depot's title is a row's "company"
 *   (dealer) or "kdname" (carrier).
 * The seed's pieces (ids): 1-15 tasks 1-2 to come in, 16-21 service tasks 4-5 to come in, 22-23 in stock, 24-38 on
 * dealers 3 and 4's orders, 39-44 borrow orders (dealers 5, 4), 45-56 waiting for carrier 1 (55-56 for carrier 6),
 * 57-62 on their way, 63-65 received by dealer 3.
 * For the other areas' routes: byCode(s, code), items(s, req, test) (the request's warehouse), view(s, item) (a piece
 * as the replies show it: its fields plus company, kdname, flagname, warehousename, content, ordertype, ddlxname,
 * product_category_name and confirmtime = outtime), carrierOf(s, req), now().
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WarehouseRoutes {

	interface Test {
		boolean of(JSONObject item) throws JSONException;
	}

	static void register(final StubServer s) {
		// inbound tasks: the current one, its pieces, its locations, by location
		s.on("getJoinId", req -> currentJoin(s, req, 0));
		s.on("getServiceId", req -> currentJoin(s, req, 1));
		s.on("getTaskInfo", req -> joinItems(s, req, 0, false));
		s.on("getServiceInfo", req -> joinItems(s, req, 1, false));
		s.on("getTaskInfobywarehouse", req -> joinItems(s, req, 0, true));
		s.on("getTaskInfobywarehousebyservice", req -> joinItems(s, req, 1, true));
		s.on("getJoinwarehouse", req -> joinLocations(s, req, 0));
		s.on("getJoinwarehousebyservice", req -> joinLocations(s, req, 1));
		s.on("getjoinwh", req -> {
			List<JSONObject> places = new ArrayList<>();
			for (List<JSONObject> group : byLocation(items(s, req, i -> i.getInt("join_id") == req.optInt("join_id")
					&& i.getInt("whscan") == 0)).values()) {
				places.add(location(s, group));
			}
			return StubServer.list(places, req);
		});
		s.on("updatejoinwhStatus", req -> {
			List<JSONObject> placed = items(s, req, i -> i.getInt("join_id") == req.optInt("join_id")
					&& i.getString("whcode").equals(req.optString("whcode")) && i.getInt("flag") >= 1 && i.getInt("whscan") == 0);
			for (JSONObject item : placed) {
				item.put("whscan", 1);
			}
			return StubServer.reply(placed.isEmpty() ? 1 : 0);
		});

		// dealers' orders, ordinary and borrow: the current dealer, its pieces, its locations, a location's pieces
		s.on("getOrderDepotId", req -> currentDealer(s, req, 0));
		s.on("getJiedanDepotId", req -> currentDealer(s, req, 1));
		s.on("getSaleDepotInfo", req -> dealerItems(s, req, req.optInt("depot_id"), 0));
		s.on("getJiedanDepotInfo", req -> dealerItems(s, req, req.optInt("jiedandepot_id"), 1));
		s.on("getOrderWarehouse", req -> dealerLocations(s, req, 0));
		s.on("getOrderWarehousebyjiedan", req -> dealerLocations(s, req, 1));
		s.on("getSaleDepotInfobyWarehouse", req -> locationItems(s, req, 0));
		s.on("getSaleDepotInfobyWarehousebyjiedan", req -> locationItems(s, req, 1));

		// the carrier's pieces to receive, filtered by dealer name, location and the day they went out
		s.on("getSaleDepotInfobyKD", req -> {
			int carrier = carrierOf(s, req);
			String from = req.optString("StartDate"), to = req.optString("EndDate");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject item : items(s, req, i -> i.getInt("flag") == 3 && i.getInt("kdid") == carrier
					&& i.getString("whcode").contains(req.optString("kuwei")))) {
				JSONObject row = view(s, item);
				String day = item.getString("outtime").substring(0, 10);
				if (row.getString("company").contains(req.optString("depot_name"))
						&& (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
					rows.add(row);
				}
			}
			return StubServer.list(rows, req);
		});

		// one piece by its code, and the updates that move it on
		s.on("getProductInfo", req -> productInfo(s, req, 0));
		s.on("getProductInfobyKD", req -> productInfo(s, req, carrierOf(s, req)));
		s.on("updateStatus", req -> update(s, req, item -> req.optInt("flag") == 1 ? item.getInt("join_id") == req.optInt("join_id")
				: item.getInt(req.optInt("flag") == 3 ? "depot_id" : "kdid") == req.optInt("depot_id")));
		s.on("updateStatusbywarehouse", req -> update(s, req, item -> item.getInt("depot_id") > 0
				&& item.getString("whcode").equals(req.optString("whcode"))));
		s.on("updateStatusbyKD", req -> {
			JSONObject item = byCode(s, req.optString("product_code"));
			if (item != null && item.getInt("flag") == 3 && item.getInt("kdid") != carrierOf(s, req)) {
				return StubServer.reply(11);
			}
			return update(s, req, i -> true);
		});
	}

	// ---- the model, for every area's routes ----

	static final String[] TIMES = {"intime", "intime", "", "outtime", "kdtime", "jxstime"};
	static final String[] FLAGNAMES = {"未入库", "已入库", "", "已出库", "承运商已收货", "经销商已收货"};

	/** The piece whose barcode (product_code + code_no) is the code, or null. */
	static JSONObject byCode(StubServer s, String code) throws JSONException {
		for (JSONObject item : s.rows("items")) {
			if ((item.getString("product_code") + item.getString("code_no")).equals(code)) {
				return item;
			}
		}
		return null;
	}

	/** The pieces of the request's warehouse that pass the test, in id order. */
	static List<JSONObject> items(StubServer s, JSONObject req, Test test) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject item : s.rows("items")) {
			if (item.getString("warehouse").equals(req.optString("warehouse")) && test.of(item)) {
				found.add(item);
			}
		}
		return found;
	}

	static JSONObject view(StubServer s, JSONObject item) throws JSONException {
		JSONObject row = new JSONObject(item.toString());
		JSONObject dealer = s.find("depots", "id", item.getInt("depot_id"));
		JSONObject carrier = s.find("depots", "id", item.getInt("kdid"));
		JSONObject place = s.find("locations", "whcode", item.getString("whcode"));
		int flag = item.getInt("flag");
		row.put("company", dealer == null ? JSONObject.NULL : dealer.getString("title"));
		row.put("kdname", carrier == null ? "" : carrier.getString("title"));
		row.put("flagname", flag == 1 && dealer != null ? "未出库" : FLAGNAMES[flag]);
		row.put("warehousename", place == null ? "" : place.getString("warehousename"));
		row.put("content", place == null ? "" : place.getString("content"));
		row.put("ordertype", dealer == null ? "入库" : "出库");
		row.put("ddlxname", item.getInt("jiedan") == 1 ? "借单" : "正常订单");
		row.put("product_category_name", item.getInt("service") == 1 ? "服务件" : "整机");
		row.put("confirmtime", item.getString("outtime"));
		return row;
	}

	/** The carrier depot of the requesting user (role 4), 0 for others. */
	static int carrierOf(StubServer s, JSONObject req) throws JSONException {
		JSONObject user = s.find("users", "id", req.optInt("user_id"));
		return user == null || user.getInt("role_id") != 4 ? 0 : user.getInt("depot_id");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- replies ----

	static List<JSONObject> views(StubServer s, List<JSONObject> items) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject item : items) {
			rows.add(view(s, item));
		}
		return rows;
	}

	/** Rows of a list whose key names something: returncode 0 even when empty, 1 when the key names nothing. */
	static JSONObject rows(boolean known, List<JSONObject> rows, JSONObject req) throws JSONException {
		return known ? StubServer.ok(StubServer.page(rows, req)) : StubServer.reply(1).put("daya", new JSONArray());
	}

	static Map<String, List<JSONObject>> byLocation(List<JSONObject> items) throws JSONException {
		Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
		for (JSONObject item : items) {
			groups.computeIfAbsent(item.getInt("join_id") + " " + item.getString("whcode"), k -> new ArrayList<>()).add(item);
		}
		return groups;
	}

	/** A location of an inbound task with the number of its pieces: whcode, id (the task), product_name, tuhao. */
	static JSONObject location(StubServer s, List<JSONObject> group) throws JSONException {
		JSONObject join = s.find("joins", "id", group.get(0).getInt("join_id"));
		return new JSONObject().put("whcode", group.get(0).getString("whcode")).put("id", join.getInt("id"))
				.put("product_name", join.getString("product_name")).put("tuhao", join.getString("tuhao"))
				.put("product_num", String.valueOf(group.size()));
	}

	static JSONObject currentJoin(StubServer s, JSONObject req, int service) throws JSONException {
		for (JSONObject join : s.rows("joins")) {
			if (join.getString("warehouse").equals(req.optString("warehouse")) && join.getInt("service") == service
					&& !items(s, req, i -> i.getInt("join_id") == join.getInt("id") && i.getInt("whscan") == 0).isEmpty()) {
				return StubServer.ok(new JSONObject().put("id", join.getInt("id")).put("product_name", join.getString("product_name")));
			}
		}
		return StubServer.reply(1);
	}

	/** The pieces still to come in of an ordinary (service 0) or service-part (1) task, or of its location. */
	static JSONObject joinItems(StubServer s, JSONObject req, int service, boolean atLocation) throws JSONException {
		JSONObject join = s.find("joins", "id", req.optInt("join_id"));
		return rows(join != null && join.getInt("service") == service, views(s, items(s, req, i -> i.getInt("join_id") == req.optInt("join_id") && i.getInt("flag") == 0
				&& (!atLocation || i.getString("whcode").equals(req.optString("whcode"))))), req);
	}

	static JSONObject joinLocations(StubServer s, JSONObject req, int service) throws JSONException {
		List<JSONObject> places = new ArrayList<>();
		for (List<JSONObject> group : byLocation(items(s, req, i -> i.getInt("flag") == 0 && i.getInt("service") == service)).values()) {
			places.add(location(s, group));
		}
		return StubServer.list(places, req);
	}

	/** The pieces waiting to go out on dealers' orders, ordinary (jiedan 0) or borrow (1), in order of the orders. */
	static List<JSONObject> outgoing(StubServer s, JSONObject req, int jiedan, Test test) throws JSONException {
		List<JSONObject> found = items(s, req, i -> i.getInt("flag") == 1 && i.getInt("depot_id") > 0
				&& i.getInt("jiedan") == jiedan && test.of(i));
		found.sort((a, b) -> a.optInt("salse_depot_id") != b.optInt("salse_depot_id")
				? a.optInt("salse_depot_id") - b.optInt("salse_depot_id") : a.optInt("id") - b.optInt("id"));
		return found;
	}

	/** The dealer of the first order still to pick; when none is left, returncode 1 (the borrow path: with the last one's dealer). */
	static JSONObject currentDealer(StubServer s, JSONObject req, int jiedan) throws JSONException {
		List<JSONObject> left = outgoing(s, req, jiedan, i -> true);
		JSONObject item = left.isEmpty() ? null : left.get(0);
		if (item == null && jiedan == 1) {
			for (JSONObject gone : items(s, req, i -> i.getInt("jiedan") == 1 && i.getInt("flag") >= 3)) {
				if (item == null || gone.getString("outtime").compareTo(item.getString("outtime")) > 0) {
					item = gone;
				}
			}
		}
		JSONObject dealer = item == null ? null : s.find("depots", "id", item.getInt("depot_id"));
		JSONObject daya = new JSONObject().put("depot_id", dealer == null ? 0 : dealer.getInt("id"))
				.put("company", dealer == null ? "" : dealer.getString("title"));
		return left.isEmpty() ? (jiedan == 1 ? StubServer.reply(1).put("daya", daya) : StubServer.reply(1)) : StubServer.ok(daya);
	}

	static JSONObject dealerItems(StubServer s, JSONObject req, int depot, int jiedan) throws JSONException {
		return rows(s.find("depots", "id", depot) != null, views(s, outgoing(s, req, jiedan, i -> i.getInt("depot_id") == depot)), req);
	}

	static JSONObject dealerLocations(StubServer s, JSONObject req, int jiedan) throws JSONException {
		Map<String, JSONObject> places = new LinkedHashMap<>();
		for (JSONObject item : outgoing(s, req, jiedan, i -> i.getInt("depot_id") == req.optInt("whdepot_id")
				&& i.getString("whcode").contains(req.optString("whcode")))) {
			places.putIfAbsent(item.getString("whcode"), new JSONObject().put("whcode", item.getString("whcode")));
		}
		return StubServer.list(new ArrayList<>(places.values()), req);
	}

	static JSONObject locationItems(StubServer s, JSONObject req, int jiedan) throws JSONException {
		String whcode = req.optString("whcode");
		return rows(s.find("locations", "whcode", whcode) != null,
				views(s, outgoing(s, req, jiedan, i -> i.getString("whcode").equals(whcode))), req);
	}

	/**
	 * getProductInfo(.byKD): 1 no such code, 11 not in this warehouse (byKD: another carrier's), 111 not at the stage the
	 * flag asks for (1 inbound: 0; 2 outbound: 1; else the flag itself).
	 */
	static JSONObject productInfo(StubServer s, JSONObject req, int carrier) throws JSONException {
		JSONObject item = byCode(s, req.optString("product_code"));
		int flag = req.optInt("flag", -1);
		int code = item == null ? 1
				: carrier == 0 ? (item.getString("warehouse").equals(req.optString("warehouse")) ? 0 : 11)
				: (item.getInt("kdid") == carrier ? 0 : 11);
		if (code == 0 && flag >= 0 && item.getInt("flag") != (flag == 1 ? 0 : flag == 2 ? 1 : flag)) {
			code = 111;
		}
		return code == 0 ? StubServer.ok(new JSONArray().put(view(s, item))) : StubServer.reply(code).put("daya", new JSONArray());
	}

	/** Moves the piece to the request's flag (1 in, 3 out, 4 carrier received) from the stage before, if the test holds. */
	static JSONObject update(StubServer s, JSONObject req, Test test) throws JSONException {
		JSONObject item = byCode(s, req.optString("product_code"));
		int flag = req.optInt("flag");
		if (item == null || (flag != 1 && flag != 3 && flag != 4) || item.getInt("flag") != (flag == 1 ? 0 : flag == 3 ? 1 : 3)
				|| !item.getString("warehouse").equals(req.optString("warehouse")) || !test.of(item)) {
			return StubServer.reply(1);
		}
		item.put("flag", flag).put(TIMES[flag], now());
		return StubServer.ok(new JSONObject().put("company", view(s, item).get("company")));
	}
}
