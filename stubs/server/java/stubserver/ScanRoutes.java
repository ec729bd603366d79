/*
 * Stand-in backend (see StubServer): what the scanners look up and post besides the warehouse tasks, and the stock
 * screens (jobs C1-C6). Pieces are WarehouseRoutes' items.
 *
 * Tables in seed.json:
 * - waybills and chumen (gate trips): LogisticsRoutes' tables. The dealer receives a piece with LogisticsRoutes'
 *   updateStatusbyJXS; the quick scan then closes the waybill when none of its pieces is left.
 * - tempproducts: the temporary products of 7-character codes: id, product_code, product_name, tuhao, kuwei (their
 *   location), warehouse, add_time.
 * - batches: their temporary in (note_no "LR...") and out (note_no "LC...") batches: product_id, out_no, caigouno
 *   (purchase order, LR), depot_id (the dealer, LC), number (the smallest unit), quantity, add_time, username, demo.
 *   A product's ledger is its batches in time order, number x quantity in or out; its stock is the ledger's balance.
 * - pankus: stock-takes (addpanku): warehouse, product_code, product_num (counted), before (the stock shown then),
 *   user_name, add_time. The stock of a product at a location = its pieces in stock there (flag 1) plus the
 *   difference each stock-take found.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ScanRoutes {

	static void register(final StubServer s) {
		// packing: the dealer of a piece waiting for its carrier, and a piece into a package
		s.on("getcompanyname", req -> {
			JSONObject item = WarehouseRoutes.byCode(s, req.optString("product_code"));
			if (item == null || item.getInt("flag") != 3) {
				return StubServer.reply(11);
			}
			JSONObject dealer = s.find("depots", "id", item.getInt("depot_id"));
			return StubServer.reply(0).put("company", dealer.getString("title")).put("depotid", String.valueOf(dealer.getInt("id")));
		});
		// 1 no such piece or package, 2 already packed, 11 not waiting for a carrier or another dealer's
		s.on("updatecodedabaoidbyscan", req -> {
			JSONObject item = WarehouseRoutes.byCode(s, req.optString("product_code"));
			int dbid = req.optInt("dbid");
			if (item == null || dbid <= 0) {
				return StubServer.reply(1);
			}
			if (item.getInt("dbid") != 0) {
				return StubServer.reply(2);
			}
			if (item.getInt("flag") != 3 || item.getInt("depot_id") != req.optInt("cysdepot_id")) {
				return StubServer.reply(11);
			}
			item.put("dbid", dbid);
			return StubServer.reply(0);
		});

		// a waybill's pieces still to receive, and the waybill arrived
		s.on("getEquiCodeTotalbyEqui", req -> {
			if (s.find("waybills", "id", req.optString("MastId")) == null) {
				return StubServer.reply(1);
			}
			int left = 0;
			for (JSONObject item : s.where("items", "waybill_id", req.optString("MastId"))) {
				left += item.getInt("flag") < 5 ? 1 : 0;
			}
			return StubServer.reply(0).put("codenum", left);
		});
		s.on("updateXLogistEquiStatus", req -> {
			JSONObject waybill = s.find("waybills", "id", req.optString("MastId"));
			if (waybill == null) {
				return StubServer.reply(1);
			}
			waybill.put("LogistStatusId", req.optInt("LogistStatusId")).put("LogistStatusName", req.optString("LogistStatusName"));
			return StubServer.reply(0);
		});

		// the driver's scan: the waybill's gate trip
		s.on("searchchumen", req -> {
			JSONObject trip = s.find("chumen", "VouNo", req.optString("VouNo"));
			return trip == null ? StubServer.reply(1) : StubServer.ok(new JSONArray().put(trip));
		});

		// one piece by its code, for anyone
		s.on("getIndexProductInfo", req -> {
			JSONObject item = WarehouseRoutes.byCode(s, req.optString("product_code"));
			return item == null ? StubServer.reply(1) : StubServer.ok(new JSONArray().put(WarehouseRoutes.view(s, item)));
		});

		// temporary products: a batch by its code, a product of the warehouse by its code, a product's ledger
		s.on("getProductInfobylr", req -> batch(s, req, "LR"));
		s.on("getProductInfobylc", req -> batch(s, req, "LC"));
		s.on("getProductInfotemp", req -> {
			for (JSONObject product : s.where("tempproducts", "product_code", req.optString("product_code"))) {
				if (product.getString("warehouse").equals(req.optString("warehouse"))) {
					List<JSONObject> ledger = ledger(s, product);
					String stock = ledger.isEmpty() ? "0" : ledger.get(ledger.size() - 1).getString("jieyu");
					return StubServer.ok(new JSONArray().put(new JSONObject(product.toString()).put("product_num_temp", stock)));
				}
			}
			return StubServer.reply(1);
		});
		s.on("getliushuikainfo", req -> {
			JSONObject product = s.find("tempproducts", "id", req.optInt("productid"));
			return StubServer.list(product == null ? new ArrayList<>() : ledger(s, product), req);
		});

		// locations and their stock: getWarehouse (logged in) keeps to the user's warehouse
		s.on("getWarehouseInfo", req -> StubServer.list(s.where("locations", "warehouse", req.optString("warehouse")), req));
		s.on("getProductbyWarehouse", req -> stock(s, req, null));
		s.on("getIndexWarehouse", req -> stock(s, req, null));
		s.on("getWarehouse", req -> stock(s, req, req.optString("warehouse")));
		s.on("addpanku", req -> {
			String code = req.optString("product_code");
			JSONObject item = null;
			for (JSONObject piece : s.where("items", "product_code", code)) {
				item = piece.getInt("flag") == 1 && piece.getString("warehouse").equals(req.optString("warehouse")) ? piece : item;
			}
			if (item == null || !req.optString("product_num").matches("[0-9]+")) {
				return StubServer.reply(1);
			}
			s.insert("pankus", new JSONObject().put("warehouse", item.getString("warehouse")).put("product_code", code)
					.put("product_num", Integer.parseInt(req.optString("product_num")))
					.put("before", stockOf(s, item.getString("warehouse"), code, item.getString("whcode")))
					.put("user_name", req.optString("user_name")).put("add_time", WarehouseRoutes.now()));
			return StubServer.reply(0);
		});
	}

	/** An LR (in) or LC (out) batch by its code, with its product; 1 (and an empty daya, which the screens read) if none. */
	static JSONObject batch(StubServer s, JSONObject req, String kind) throws JSONException {
		JSONObject batch = s.find("batches", "note_no", req.optString("product_code"));
		if (batch == null || !batch.getString("note_no").startsWith(kind)) {
			return StubServer.reply(1).put("daya", new JSONArray());
		}
		JSONObject product = s.find("tempproducts", "id", batch.getInt("product_id"));
		JSONObject dealer = s.find("depots", "id", batch.getInt("depot_id"));
		JSONObject row = new JSONObject(batch.toString()).put("tuhao", product.getString("tuhao"))
				.put("product_name", product.getString("product_name")).put("product_num", batch.getString("quantity"))
				.put("company", dealer == null ? "" : dealer.getString("title"));
		return StubServer.ok(new JSONArray().put(row));
	}

	/** A temporary product's ledger lines, oldest first, with the balance after each. */
	static List<JSONObject> ledger(StubServer s, JSONObject product) throws JSONException {
		List<JSONObject> batches = s.where("batches", "product_id", product.getInt("id"));
		batches.sort((a, b) -> a.optString("add_time").compareTo(b.optString("add_time")));
		List<JSONObject> lines = new ArrayList<>();
		int balance = 0;
		for (JSONObject batch : batches) {
			int amount = Integer.parseInt(batch.getString("number")) * Integer.parseInt(batch.getString("quantity"));
			boolean in = batch.getString("note_no").startsWith("LR");
			balance += in ? amount : -amount;
			lines.add(new JSONObject().put("add_time", batch.getString("add_time")).put("tuhao", product.getString("tuhao"))
					.put("product_name", product.getString("product_name")).put("out_no", batch.getString("out_no"))
					.put("ru_num", String.valueOf(in ? amount : 0)).put("chu_num", String.valueOf(in ? 0 : amount))
					.put("jieyu", String.valueOf(balance)).put("username", batch.getString("username"))
					.put("demo", batch.getString("demo")));
		}
		return lines;
	}

	/** The products in stock at the request's location (within the warehouse, if given); 1 if no such location. */
	static JSONObject stock(StubServer s, JSONObject req, String warehouse) throws JSONException {
		String whcode = req.optString("whcode");
		JSONObject place = s.find("locations", "whcode", whcode);
		if (place == null || warehouse != null && !place.getString("warehouse").equals(warehouse)) {
			return StubServer.reply(1).put("daya", new JSONArray());
		}
		Map<String, JSONObject> products = new LinkedHashMap<>();
		for (JSONObject item : s.where("items", "whcode", whcode)) {
			if (item.getInt("flag") == 1 && !products.containsKey(item.getString("product_code"))) {
				products.put(item.getString("product_code"), new JSONObject().put("tuhao", item.getString("tuhao"))
						.put("product_name", item.getString("product_name")).put("product_code", item.getString("product_code"))
						.put("content", place.getString("content")).put("kuwei", whcode).put("number", item.getString("number"))
						.put("warehousename", place.getString("warehousename")).put("add_time", item.getString("intime"))
						.put("product_num", String.valueOf(stockOf(s, place.getString("warehouse"), item.getString("product_code"), whcode))));
			}
		}
		return StubServer.ok(StubServer.page(new ArrayList<>(products.values()), req));
	}

	static int stockOf(StubServer s, String warehouse, String code, String whcode) throws JSONException {
		int stock = 0;
		for (JSONObject item : s.where("items", "product_code", code)) {
			stock += item.getInt("flag") == 1 && item.getString("whcode").equals(whcode) ? 1 : 0;
		}
		for (JSONObject take : s.where("pankus", "product_code", code)) {
			stock += take.getString("warehouse").equals(warehouse) ? take.getInt("product_num") - take.getInt("before") : 0;
		}
		return stock;
	}
}
