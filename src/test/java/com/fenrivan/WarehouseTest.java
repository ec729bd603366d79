/*
 * Drives the warehouse screens against server rows that tests read and edit through item(id) and
 * server.rows("items"). A flag of 1 marks an item as inbound, 3 as outbound and 4 as received by
 * the carrier, and whscan marks a scanned location. Tests often change rows directly on the
 * server, then return to or resume a screen and expect it to reload. The confirm helper runs the
 * two-pass detail flow: open unscanned, scan the code, then confirm on the scanned screen, which
 * must finish. Other helpers feed scanner results back to callers and check the latest alert
 * dialog.
 */
package com.fenrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs B1-B8 of shared/JOBS.md: warehouse tasks, from the lists the home tiles open to the item confirm. */
public class WarehouseTest extends ServerTest {

	/**
	 * Signs in with 1 and opens the inbound list (status 1). Item 1 is confirmed through its
	 * detail screen and item 2 through quick scan. After the return both drop out of the ten-row
	 * list and item 11 moves in.
	 */
	@Test
	public void B1_inboundTaskListConfirmsAnItemAndQuickScansAnother() throws Exception {
		signIn(1);
		Activity undone = start(UndoneActivity.class, new Intent().putExtra("status", 1));
		waitUntil(() -> text(undone, R.id.tv_ud_top).equals("未入库列表(10)"));
		assertEquals("当前产品名称：发动机总成", text(undone, R.id.tv_ud_company));
		ListView list = list(undone, R.id.lv_ud_pullrefresh);
		// The row text joins the bar code, a label padded with a full-width space, and the
		// location, each separated by a newline.
		assertTrue(shown(list).contains(code(1) + "\n库　　　位：\nA-01-01"));
		tap(list, 1);
		confirm(follow(undone), code(1), "入库成功");
		assertEquals(1, item(1).getInt("flag"));

		click(undone, R.id.tv_ud_bottom);
		Activity scanner = follow(undone);
		scan(scanner, code(2));
		waitUntil(() -> "快速扫码成功！".equals(toast()));
		assertEquals(1, item(2).getInt("flag"));
		returnTo(undone, scanner);
		// Code 2 disappearing is the sign that the list reloaded after returnTo, so the following
		// assertions read fresh rows.
		waitUntil(() -> !shown(list).contains(code(2)));
		assertFalse(shown(list).contains(code(1)));
		assertTrue(shown(list).contains(code(11)));
	}

	/**
	 * Every item is made inbound, but only items 1 to 7 have scanned locations. An empty inbound
	 * list therefore asks for the remaining location, and the location screen lists exactly one.
	 * After every row is given whscan 1, the same list reports scanning done and OK leads to
	 * MainActivity.
	 */
	@Test
	public void inboundAnEmptyTaskAsksForItsLocationsAndWithNoTaskLeftTheInboundIsDone() throws Exception {
		for (int id = 1; id <= 12; id++) {
			item(id).put("flag", 1).put("whscan", id <= 7 ? 1 : 0);
		}
		signIn(2);
		Activity undone = start(UndoneActivity.class, new Intent().putExtra("status", 1));
		waitUntil(() -> dialog("请扫描库位条码完成入库"));
		ok();
		Activity places = follow(undone);
		assertEquals("当前产品名称：发动机总成", text(places, R.id.tv_company));
		waitUntil(() -> text(places, R.id.tv_title).equals("当前库位(1)"));
		assertEquals("库　　位：\nA-01-02\n", shown(list(places, R.id.lv_currentlib_pullrefresh)));

		for (JSONObject item : server.rows("items")) {
			// Math.max keeps flags already at 3 or 4 instead of lowering them to 1, while 0
			// becomes 1.
			item.put("flag", Math.max(1, item.getInt("flag"))).put("whscan", 1);
		}
		Activity again = start(UndoneActivity.class, new Intent().putExtra("status", 1));
		waitUntil(() -> dialog("库位扫描已完成"));
		ok();
		next(again, MainActivity.class);
	}

	/**
	 * Opens the outbound list (status 2) for the first dealer. A quick scan of code 36 is refused
	 * and its flag stays 1, while code 24 is taken and becomes 3.
	 */
	@Test
	public void B2_outboundListOfTheCurrentDealerTakesItsItemsAndWarnsWhenTheDealerChanges() throws Exception {
		signIn(1);
		Activity undone = start(UndoneActivity.class, new Intent().putExtra("status", 2));
		waitUntil(() -> text(undone, R.id.tv_ud_top).equals("经销商未出库列表(10)"));
		assertEquals("当前经销商：\n杭州经销商", text(undone, R.id.tv_ud_company));
		click(undone, R.id.tv_ud_bottom);
		Activity scanner = follow(undone);
		scan(scanner, code(36));
		waitUntil(() -> "快速扫描产品与当前列表产品不符，请重新扫描！".equals(toast()));
		scan(scanner, code(24));
		waitUntil(() -> "快速扫码成功！".equals(toast()));
		assertEquals(3, item(24).getInt("flag"));
		assertEquals(1, item(36).getInt("flag"));

		// Marking items 25 to 35 as outbound on the server empties the current dealer's list, so
		// the next reload must show the picking reminder and move to the next dealer with 3 rows.
		for (int id = 25; id <= 35; id++) {
			item(id).put("flag", 3);
		}
		returnTo(undone, scanner);
		waitUntil(() -> dialog("拣货提醒"));
		assertEquals("经销商\"杭州经销商\"的货物已拣完！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("当前经销商：\n苏州经销商", text(undone, R.id.tv_ud_company));
		assertEquals("经销商未出库列表(3)", text(undone, R.id.tv_ud_top));
	}

	/**
	 * Opens the carrier list (status 3) and filters it by dealer text, which narrows 10 rows to 3.
	 * A detail confirm sets flag 4 and fills kdtime. Quick scan refuses code 55, whose flag stays
	 * 3, and accepts code 53.
	 */
	@Test
	public void B3_carrierReceivesItsItemsOnTheDetailOrByQuickScan() throws Exception {
		signIn(4);
		Activity undone = start(UndoneActivity.class, new Intent().putExtra("status", 3));
		waitUntil(() -> text(undone, R.id.tv_ud_top).equals("承运商收货列表(10)"));
		((EditText) undone.findViewById(R.id.ed_dealer)).setText("宁波");
		click(undone, R.id.tv_kuwei_chaxun);
		waitUntil(() -> text(undone, R.id.tv_ud_top).equals("承运商收货列表(3)"));
		ListView list = list(undone, R.id.lv_ud_pullrefresh);
		assertTrue(shown(list).contains("顺达承运"));
		tap(list, 1);
		Activity detail = follow(undone);
		waitUntil(() -> text(detail, R.id.tv_detail_jxs).equals("宁波经销商"));
		assertEquals("已出库", text(detail, R.id.tv_detail_ddzt));
		confirm(detail, code(52), "收货成功");
		assertEquals(4, item(52).getInt("flag"));
		assertFalse(item(52).getString("kdtime").isEmpty());

		click(undone, R.id.tv_ud_bottom);
		Activity scanner = follow(undone);
		scan(scanner, code(55));
		waitUntil(() -> "快速扫码失败，请重新扫描！".equals(toast()));
		scan(scanner, code(53));
		// This step waits on the server row rather than a toast, because success is asserted by
		// the row reaching 4.
		waitUntil(() -> item(53).optInt("flag") == 4);
		assertEquals(3, item(55).getInt("flag"));

		// Opening the carrier detail directly by bar code shows the item's outbound location code
		// and description.
		Activity older = start(KdDeatilActivity.class, new Intent().putExtra("tiaoxingma", code(54)).putExtra("status", 3));
		waitUntil(() -> text(older, R.id.tv_detail_cktm).equals("A-02-02"));
		assertEquals("发货区B排2层", text(older, R.id.tv_detail_ckwz));

		Activity scanned = start(DeatilActivityByKD.class, new Intent().putExtra("tiaoxingma", code(54)).putExtra("status", 3)
				.putExtra("scaned", true));
		waitUntil(() -> text(scanned, R.id.tv_detail_txm).equals(code(54)));
		server.stop(); // the server can't be reached
		click(scanned, R.id.tv_socketin_bottom);
		waitUntil(() -> "网络不给力，请稍后再试！".equals(toast()));
		// After a network failure the scanned screen stays open, unlike a successful confirm,
		// which confirm() requires to finish.
		assertFalse(scanned.isFinishing());
	}

	/**
	 * Items 1 to 11 are made inbound, so only item 12 is left, and it is confirmed through the
	 * by-location screens. The task's locations are then finished by quick scan, and the test
	 * requires whscan 1 on all twelve items.
	 */
	@Test
	public void B4_inboundByLocationIsFinishedByScanningTheTasksLocations() throws Exception {
		for (int id = 1; id <= 11; id++) {
			item(id).put("flag", 1);
		}
		signIn(1);
		Activity undone = start(UndoneActivity.class, new Intent().putExtra("status", 1));
		waitUntil(() -> text(undone, R.id.tv_ud_top).equals("未入库列表(1)"));
		click(undone, R.id.tv_kwms);
		Activity places = follow(undone);
		ListView placeList = list(places, R.id.lv_rkkw);
		waitUntil(() -> rows(placeList) == 2);
		assertTrue(shown(placeList).startsWith("库　　位：\nA-01-02\n产品名称：\n发动机总成\n图　　号：\nFDJ-100\n数　　量：\n1\n"));
		tap(placeList, 1);
		Activity lines = follow(places);
		waitUntil(() -> text(lines, R.id.tv_title_rkkwms).equals("库位入库列表(1)"));
		tap(list(lines, R.id.lv_rkkwms), 1);
		confirm(follow(lines), code(12), "入库成功");
		assertEquals(1, item(12).getInt("flag"));

		// Resuming the line list makes it reload. With no inbound item left, it asks for the
		// location scan.
		resume(lines);
		waitUntil(() -> dialog("请扫描库位条码完成入库"));
		ok();
		Activity current = follow(lines);
		waitUntil(() -> text(current, R.id.tv_title).equals("当前库位(2)"));
		click(current, R.id.tv_kssm);
		Activity scanner = follow(current);
		// A-01-09 is refused as not one of the current locations. A-01-01 is accepted, and the
		// last one, A-01-02, is awaited through item 12's whscan because that row changes only
		// then.
		scan(scanner, "A-01-09");
		waitUntil(() -> "当前库位快速扫码失败，请重新扫描！".equals(toast()));
		scan(scanner, "A-01-01");
		waitUntil(() -> "当前库位快速扫码成功！".equals(toast()));
		scan(scanner, "A-01-02");
		waitUntil(() -> item(12).optInt("whscan") == 1);
		returnTo(current, scanner);
		waitUntil(() -> dialog("库位扫描已完成"));
		for (int id = 1; id <= 12; id++) {
			assertEquals(1, item(id).getInt("whscan"));
		}
	}

	/**
	 * Signs in with 3 and works the outbound list by location, picking the second location,
	 * A-02-02, with 8 lines. Confirming item 30 drops the count to 7 and quick scan takes item 31.
	 * Once items 32 to 35 are marked outbound, the reload shows the dealer-finished dialog and 2
	 * lines.
	 */
	@Test
	public void B5_outboundByLocationConfirmsAndQuickScansAndWarnsWhenTheDealerChanges() throws Exception {
		signIn(3);
		Activity undone = start(UndoneActivity.class, new Intent().putExtra("status", 2));
		waitUntil(() -> text(undone, R.id.tv_ud_top).equals("经销商未出库列表(10)"));
		click(undone, R.id.tv_kwms);
		Activity places = follow(undone);
		ListView placeList = list(places, R.id.lv_ckkw);
		waitUntil(() -> rows(placeList) == 2);
		assertEquals("库　　位：\nA-02-01\n库　　位：\nA-02-02\n", shown(placeList));
		tap(placeList, 2);
		Activity lines = follow(places);
		waitUntil(() -> text(lines, R.id.tv_title_ckkwms).equals("库位出库列表(8)"));
		ListView list = list(lines, R.id.lv_ckkwms);
		assertTrue(shown(list).startsWith("经　销　商：杭州经销商\n外部订单号：XS2026120001\n零件中文名：驱动桥\n条　形　码：" + code(30)));
		tap(list, 1);
		confirm(follow(lines), code(30), "出库成功");
		assertEquals(3, item(30).getInt("flag"));

		resume(lines);
		waitUntil(() -> text(lines, R.id.tv_title_ckkwms).equals("库位出库列表(7)"));
		click(lines, R.id.tv_kssm);
		Activity scanner = follow(lines);
		scan(scanner, code(31));
		waitUntil(() -> "快速扫码成功！".equals(toast()));
		assertEquals(3, item(31).getInt("flag"));

		for (int id = 32; id <= 35; id++) {
			item(id).put("flag", 3);
		}
		resume(lines);
		waitUntil(() -> dialog("拣货提醒"));
		assertEquals("经销商\"杭州经销商\"的货物已拣完！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("库位出库列表(2)", text(lines, R.id.tv_title_ckkwms));
	}

	/**
	 * A location with no outbound lines shows the empty view. Its quick-scan button still opens
	 * the next screen and passes the same whcode on.
	 */
	@Test
	public void B5_quickScanOnALocationWithNoLinesOpensTheScannerForThatLocation() throws Exception {
		signIn(3);
		Activity lines = start(UndoneOutActivity.class, new Intent().putExtra("whcode", "A-01-01").putExtra("depotid", 3));
		waitUntil(() -> lines.findViewById(R.id.rl_ckkwms_noinfo).getVisibility() == android.view.View.VISIBLE);
		click(lines, R.id.tv_kssm);
		assertEquals("A-01-01", next(lines).getStringExtra("whcode"));
	}

	/**
	 * Borrow orders: one is confirmed from the list (item 39) and another is quick-scanned from
	 * the only location (item 40). The back button of the location lines opens the place list
	 * again with depot_id 5.
	 */
	@Test
	public void B6_borrowOrdersAreTakenFromTheListAndByLocation() throws Exception {
		signIn(1);
		Activity jiedan = start(JieDanActivity.class, new Intent());
		waitUntil(() -> text(jiedan, R.id.tv_datas).equals("借单列表(4)"));
		assertEquals("当前经销商：\n宁波经销商", text(jiedan, R.id.tv_company));
		tap(list(jiedan, R.id.lv_jiedan), 1);
		confirm(follow(jiedan), code(39), "出库成功");
		assertEquals(3, item(39).getInt("flag"));

		click(jiedan, R.id.tv_kwms);
		Activity places = follow(jiedan);
		ListView placeList = list(places, R.id.lv_ckkw);
		waitUntil(() -> rows(placeList) == 1);
		tap(placeList, 1);
		Activity lines = follow(places);
		waitUntil(() -> text(lines, R.id.tv_title_ckkwms).equals("借单库位出库列表(3)"));
		click(lines, R.id.tv_kssm);
		Activity scanner = follow(lines);
		scan(scanner, code(40));
		waitUntil(() -> "快速扫码成功！".equals(toast()));
		assertEquals(3, item(40).getInt("flag"));
		click(lines, R.id.back_ckkwms);
		Activity back = follow(lines);
		// getIntExtra returns 0 when depot_id is absent, so 5 proves the back screen was given the
		// depot explicitly.
		assertEquals(5, back.getIntent().getIntExtra("depot_id", 0));
		waitUntil(() -> rows(list(back, R.id.lv_ckkw)) == 1);
	}

	/**
	 * Service parts: the fourth row is item 19, which is confirmed inbound. The two locations show
	 * 2 and 3 lines, and going back and choosing the other location reloads the line list. A
	 * second sign-in with 4 switches the same test to the carrier's receipt list, whose sixth row
	 * opens item 50.
	 */
	@Test
	public void B7_servicePartsListTheirLocationsAndTheCarrierReceivesThem() throws Exception {
		signIn(1);
		Activity fwj = start(FuWuJianActivity.class, new Intent());
		waitUntil(() -> text(fwj, R.id.tv_cp).equals("当前产品名称：刹车片"));
		ListView list = list(fwj, R.id.lv_fwj);
		waitUntil(() -> rows(list) == 4);
		tap(list, 4);
		confirm(follow(fwj), code(19), "入库成功");
		assertEquals(1, item(19).getInt("flag"));

		click(fwj, R.id.tv_kwms);
		Activity places = follow(fwj);
		ListView placeList = list(places, R.id.lv_rkkw);
		waitUntil(() -> rows(placeList) == 2);
		assertTrue(shown(placeList).contains("S-01-03\n产品名称：\n滤清器"));
		tap(placeList, 2);
		Activity lines = follow(places);
		waitUntil(() -> text(lines, R.id.tv_title_rkkwms).equals("库位入库列表(2)"));
		click(lines, R.id.back_rkkwms);
		Activity back = follow(lines);
		ListView again = list(back, R.id.lv_rkkw);
		waitUntil(() -> rows(again) == 2);
		tap(again, 1);
		Activity lines2 = follow(back);
		waitUntil(() -> text(lines2, R.id.tv_title_rkkwms).equals("库位入库列表(3)"));

		signIn(4);
		Activity receipts = start(FwjShouHuoActivity.class, new Intent());
		waitUntil(() -> text(receipts, R.id.tv_top).equals("服务件收货列表 (10)"));
		tap(list(receipts, R.id.lv_fwjsh), 6);
		Activity detail = follow(receipts);
		assertEquals("服务件收货详情", text(detail, R.id.tv_socketin_title));
		waitUntil(() -> text(detail, R.id.tv_detail_txm).equals(code(50)));
	}

	/**
	 * An outbound detail (status 2) for item 24 relabels its type and time rows for orders.
	 * Scanning item 1's code on it is refused: the next screen keeps the unscanned button, and
	 * neither row's flag changes.
	 */
	@Test
	public void B8_itemDetailShowsTheItemAndAWrongScanIsRefused() throws Exception {
		signIn(1);
		Activity detail = start(DetailActivity.class, new Intent().putExtra("tiaoxingma", code(24)).putExtra("status", 2)
				.putExtra("scaned", false).putExtra("joinid", 0).putExtra("depotid", 3).putExtra("salse_depot_id", 1));
		waitUntil(() -> text(detail, R.id.tv_detail_jxs).equals("杭州经销商"));
		assertEquals("确认出库", text(detail, R.id.tv_socketin_title));
		assertEquals("XS2026120001", text(detail, R.id.tv_detail_ddh));
		assertEquals("订单　类型：", text(detail, R.id.tv_lb_fs));
		assertEquals("正常订单", text(detail, R.id.tv_detail_splb));
		assertEquals("下单　时间：", text(detail, R.id.my_cksj));
		assertEquals("2026-12-03 09:00:00", text(detail, R.id.tv_detail_rksj));
		assertEquals("A-02-01", text(detail, R.id.tv_detail_cktm));
		assertEquals("未出库", text(detail, R.id.tv_status));

		click(detail, R.id.tv_socketin_bottom);
		Activity scanner = follow(detail);
		scan(scanner, code(1));
		assertEquals("条形码和选择的货品不符", toast());
		Activity wrong = follow(scanner);
		waitUntil(() -> "查无此码111".equals(toast()));
		assertEquals("扫码确认", text(wrong, R.id.tv_socketin_bottom));
		assertEquals(1, item(24).getInt("flag"));
		assertEquals(0, item(1).getInt("flag"));
	}

	/**
	 * With the server stopped, the scanned inbound confirm reports failure and item 1's flag stays
	 * 0.
	 */
	@Test
	public void B8_aConfirmThatCannotReachTheServerIsReportedAsFailed() throws Exception {
		signIn(1);
		Activity detail = start(DetailActivity.class, new Intent().putExtra("tiaoxingma", code(1)).putExtra("status", 1)
				.putExtra("scaned", true).putExtra("joinid", 1).putExtra("depotid", 0).putExtra("salse_depot_id", 0));
		waitUntil(() -> text(detail, R.id.tv_detail_txm).equals(code(1)));
		server.stop(); // the server can't be reached
		click(detail, R.id.tv_socketin_bottom);
		waitUntil(() -> "入库失败".equals(toast()));
		assertEquals(0, item(1).getInt("flag"));
	}

	// ---- helpers ----

	/** On a detail screen not yet scanned: waits for the item, scans its code, confirms, expects the toast. */
	private void confirm(Activity detail, String code, String done) throws Exception {
		waitUntil(() -> text(detail, R.id.tv_detail_txm).equals(code));
		// The button reads 扫码确认 before a scan and 确认 after one, which is how the two passes are
		// told apart.
		assertEquals("扫码确认", text(detail, R.id.tv_socketin_bottom));
		click(detail, R.id.tv_socketin_bottom);
		Activity scanner = follow(detail);
		scan(scanner, code);
		Activity scanned = follow(scanner);
		waitUntil(() -> text(scanned, R.id.tv_detail_txm).equals(code));
		assertEquals("确认", text(scanned, R.id.tv_socketin_bottom));
		click(scanned, R.id.tv_socketin_bottom);
		waitUntil(() -> done.equals(toast()));
		// Only a successful confirm finishes the scanned screen. The failing cases above assert
		// the opposite.
		assertTrue(scanned.isFinishing());
	}

	/** The started screen closes: the caller gets its result. */
	private static void returnTo(Activity caller, Activity started) {
		// The result is RESULT_CANCELED with no data, so the caller can rely only on the request
		// intent. Idling the main looper runs work posted by the caller's result handling, such as
		// a reload, before the test continues.
		shadowOf(caller).receiveResult(started.getIntent(), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean dialog(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The result is false when no dialog exists, when the latest one is hidden, or when its
		// title differs. contentEquals compares the String with the CharSequence title.
		return dialog != null && dialog.isShowing() && title.contentEquals(shadowOf(dialog).getTitle());
	}
}
