/*
 * Drives the history tab of MainActivity and the warehouse, carrier, package, gate-trip,
 * dealer-receipt and report screens for several signed-in users. The tests check screen texts,
 * started intents and the server rows that packing, removal and rescans change. Each test signs in
 * by user number, opens a screen with start or through a click and follow, and waits on
 * asynchronous replies with waitUntil before it taps rows or buttons. The helpers at the end send
 * raw touches, check-box clicks and date picks where tapping a row is not enough.
 */
package com.fenrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs D1-D6 of shared/JOBS.md: the 历史 tab, the history screens, packages, gate trips and reports. */
public class HistoryTest extends ServerTest {

	@Test
	public void D1_historyTabListsInOutAndLogisticsAndItsSearchesAskTheServer() throws Exception {
		signIn(1);
		Activity main = start(MainActivity.class, new Intent());
		click(main, R.id.nav_bottom_1);
		ListView list = list(main, R.id.lv_his_pullrefresh);
		// Waits for the first load of ten rows before reading their texts.
		waitUntil(() -> rows(list) == 10);
		assertTrue(shown(list).startsWith("外部订单号：\nXS2026120001\n零件中文名：\n驱动桥\n条　形　码：\n" + code(35) + "\n库　　　位：\nA-02-02\n"));
		// Position 1 is the first row after the header; its detail intent must carry that row's
		// barcode.
		tap(list, 1);
		assertEquals(code(35), next(main).getStringExtra("BarCodeNum"));

		click(main, R.id.tv_his_wl);
		waitUntil(() -> shown(list).startsWith("单据编号：WL2026111501\n到货单位：杭州经销商\n到货省份：浙江省\n实发日期：2026-11-15\n"));
		// The waybill tab lists one row here.
		assertEquals(1, rows(list)); // the arrived waybill, not the two shipped ones
		assertEquals("单据编号：", text(main, R.id.tv_left));
		((EditText) main.findViewById(R.id.ed_result)).setText("112801");
		click(main, R.id.tv_chaxun);
		waitUntil(() -> main.findViewById(R.id.fl_his).getVisibility() == View.VISIBLE);
		((EditText) main.findViewById(R.id.ed_result)).setText("111501");
		click(main, R.id.tv_chaxun);
		waitUntil(() -> main.findViewById(R.id.fl_his).getVisibility() == View.GONE && rows(list) == 1);
		tap(list, 1);
		Intent waybill = next(main);
		assertEquals(WlHisActivity.class.getName(), waybill.getComponent().getClassName());
		// MastId is passed as a string holding the waybill id.
		assertEquals("3", waybill.getStringExtra("MastId"));

		click(main, R.id.tv_his_out);
		waitUntil(() -> shown(list).contains(code(54)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.container_his_chacun).getVisibility());
		((EditText) main.findViewById(R.id.ed_result)).setText("XS2026111002");
		click(main, R.id.tv_chaxun);
		// Searching by order number narrows the out list to two rows.
		waitUntil(() -> rows(list) == 2);
		assertTrue(shown(list).contains(code(61)));
		// Leaving for the in tab and coming back to out sets up the refresh below.
		click(main, R.id.tv_his_in);
		click(main, R.id.tv_his_out);
		pull(main, R.id.lv_his_pullrefresh, true); // a tab chosen after the search refreshes without its order number
		waitUntil(() -> shown(list).contains(code(54)));
		click(main, R.id.tv_his_wl); // the cached waybill list, after the out tab's replies
		tap(list, 1);
		// next with a class asserts that the started intent targets WlHisActivity.
		assertEquals("3", next(main, WlHisActivity.class).getStringExtra("MastId"));

		click(main, R.id.tv_his_out);
		((EditText) main.findViewById(R.id.ed_result)).setText("XS0000000000");
		click(main, R.id.tv_chaxun);
		// An order number with no match brings the overlay back.
		View none = main.findViewById(R.id.fl_his);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(0xFF, ((ColorDrawable) none.getBackground()).getAlpha()); // the old rows lie under it
	}

	@Test
	public void historyTabOfACarrierPacksTicksOfOneDealerAndADealerSeesWhatItReceived() throws Exception {
		signIn(7);
		Activity main = start(MainActivity.class, new Intent());
		click(main, R.id.nav_bottom_1);
		// Carrier user 7 sees four received records; the in/out tab bar is hidden for this user.
		waitUntil(() -> text(main, R.id.tv_shanghu_sh).equals("承运商收货记录 (4)"));
		assertEquals(View.GONE, main.findViewById(R.id.container_his_top).getVisibility());
		ListView list = list(main, R.id.lv_his_pullrefresh);
		assertTrue(shown(list).startsWith("经　销　商：\n宁波经销商\n外部订单号：\nXS2026111002\n零件中文名：\n驱动桥\n条　形　码：\n" + code(62)));
		// Rows 1 and 3 belong to different dealers, so packing them is refused; unticking 3 and
		// ticking 2 leaves a pair from one dealer.
		tick(list, 1);
		tick(list, 3);
		assertEquals("已选中：2个", text(main, R.id.tv_num));
		click(main, R.id.tv_sure);
		assertEquals("选择的打包产品有不同经销商，请检查！", toast());
		tick(list, 3);
		tick(list, 2);
		click(main, R.id.tv_sure);
		ok("打包提示：");
		// The two packed rows leave the list: 4 − 2 = 2 in the header.
		waitUntil(() -> "打包更新成功".equals(toast()) && text(main, R.id.tv_shanghu_sh).equals("承运商收货记录 (2)"));
		JSONObject pack = row("packages", "user_id", 7);
		assertEquals("宁波经销商", pack.getString("company"));
		// Both ticked items now point at the new package through dbid.
		assertEquals(pack.getInt("id"), row("items", "id", 61).getInt("dbid"));
		assertEquals(pack.getInt("id"), row("items", "id", 62).getInt("dbid"));
		// Packing clears the selection count.
		assertEquals("已选中：0个", text(main, R.id.tv_num));
		tap(list, 1);
		Intent detail = next(main);
		// After packing, row 1 is item 60, and its detail intent carries index 2.
		assertEquals(code(60), detail.getStringExtra("tiaoxingma"));
		assertEquals(2, detail.getIntExtra("index", 0));

		signIn(6);
		Activity dealer = start(MainActivity.class, new Intent());
		// The dealer's depot id 3 is set once MainActivity has loaded it, so the wait precedes the
		// tab click.
		waitUntil(() -> DHCCApp.getDepot_id() == 3);
		click(dealer, R.id.nav_bottom_1);
		ListView received = list(dealer, R.id.lv_his_pullrefresh);
		waitUntil(() -> rows(received) == 3);
		assertEquals(View.VISIBLE, dealer.findViewById(R.id.tv_jxsHis).getVisibility());
		assertTrue(shown(received).contains(code(65)));
		tap(received, 1);
		assertEquals(code(65), next(dealer).getStringExtra("BarCodeNum"));
	}

	@Test
	public void D2_warehouseHistoryCountsAndListsInAndOutByTimeRangeAndOrder() throws Exception {
		signIn(2);
		Activity main = start(MainActivity.class, new Intent());
		click(main, R.id.nav_bottom_4);
		click(main, R.id.rl_his);
		Activity hub = follow(main);
		// Both hub counts come from the server; out is awaited and in read once the same reply has
		// landed.
		waitUntil(() -> text(hub, R.id.num_yi_ck).equals("21"));
		assertEquals("44", text(hub, R.id.num_yi_rk));

		click(hub, R.id.rl_yi_rk);
		Activity in = follow(hub);
		waitUntil(() -> text(in, R.id.tv_title).equals("已入库列表 (10)"));
		click(in, R.id.tv_search);
		// range enters a start, an end and an optional order number; this one-day window leaves
		// two in-records.
		range("2026年11月18日 00:00", "2026年11月18日 23:59", null);
		waitUntil(() -> text(in, R.id.tv_title).equals("已入库列表 (2)"));
		ListView inList = list(in, R.id.lv_his_ruku);
		assertTrue(shown(inList).startsWith("外部订单号:XS2026111101\n零件中文名:空气滤芯\n条\u3000形\u3000码:" + code(51) + "\n"));
		// Position 2 is the second record, item 50, after item 51 in row 1.
		tap(inList, 2);
		assertEquals(code(50), next(in).getStringExtra("BarCodeNum"));

		click(hub, R.id.rl_yi_ck);
		Activity out = follow(hub);
		waitUntil(() -> text(out, R.id.tv_title).equals("已出库列表 (10)"));
		click(out, R.id.tv_search);
		range("2026年12月05日 00:00", "2026年12月06日 23:59", "XS2026111101");
		waitUntil(() -> text(out, R.id.tv_title).equals("已出库列表 (7)"));
		click(out, R.id.tv_search);
		range("2026年12月07日 00:00", "2026年12月08日 00:00", "XS2026111101");
		// A window with no match shows noinfo and a zero count.
		waitUntil(() -> out.findViewById(R.id.noinfo).getVisibility() == View.VISIBLE);
		assertEquals("已出库列表 (0)", text(out, R.id.tv_title));
	}

	@Test
	public void D2_pullingTheInListDownReloadsItsFirstPageAndPullingUpStillPages() throws Exception {
		signIn(2);
		Activity in = start(HisRuKuActivity.class, new Intent());
		waitUntil(() -> text(in, R.id.tv_title).equals("已入库列表 (10)"));
		((android.widget.TextView) in.findViewById(R.id.tv_title)).setText("");
		pull(in, R.id.lv_his_ruku, true);
		waitUntil(() -> !text(in, R.id.tv_title).isEmpty());
		assertEquals("已入库列表 (10)", text(in, R.id.tv_title));
		// Pulling up appends the second page: 10 + 10 = 20.
		pull(in, R.id.lv_his_ruku, false);
		waitUntil(() -> text(in, R.id.tv_title).equals("已入库列表 (20)"));
	}

	@Test
	public void D3_carrierHistoryPacksTheTickedItemsAndTheDetailShowsAndRescans() throws Exception {
		signIn(4);
		Activity his = start(HisCysActivity.class, new Intent());
		waitUntil(() -> text(his, R.id.tv_title).equals("承运商历史记录 (4)"));
		ListView list = list(his, R.id.lv_his_cys);
		// Packing with nothing ticked is refused.
		click(his, R.id.tv_sure);
		assertEquals("打包数量不能为空！", toast());
		tap(list, 4);
		Activity detail = follow(his);
		waitUntil(() -> text(detail, R.id.tv_detail_txm).equals(code(59)));
		assertEquals("杭州经销商", text(detail, R.id.tv_detail_jxs));
		assertEquals("承运商已收货", text(detail, R.id.tv_detail_ddzt));
		assertEquals("2026-11-28 16:02:00", text(detail, R.id.tv_shouhuo_time));
		// A record already received by the carrier offers no rescan button.
		assertEquals(View.GONE, detail.findViewById(R.id.pro_chongxinsm).getVisibility());

		tick(list, 1);
		tick(list, 2);
		click(his, R.id.tv_sure);
		ok("打包提示：");
		// A successful pack finishes the screen.
		waitUntil(his::isFinishing);
		assertEquals("打包更新成功", toast());
		// Package 2 belongs to user 4 and depot 5; ticked item 62 got dbid 2 while item 60 kept 0.
		JSONObject pack = row("packages", "id", 2);
		assertEquals(4, pack.getInt("user_id"));
		assertEquals(5, pack.getInt("depot_id"));
		assertEquals(2, row("items", "id", 62).getInt("dbid"));
		assertEquals(0, row("items", "id", 60).getInt("dbid"));

		// Opened directly with index 1 for an item already out: no receive time, and the rescan
		// button leads to the scanner.
		Activity scanned = start(CysHisDetailActivity.class, new Intent().putExtra("tiaoxingma", code(45)).putExtra("index", 1));
		waitUntil(() -> text(scanned, R.id.tv_detail_ddzt).equals("已出库"));
		assertEquals(View.GONE, scanned.findViewById(R.id.ll_shouhuotime).getVisibility());
		click(scanned, R.id.pro_chongxinsm);
		Activity scanner = follow(scanned);
		scan(scanner, code(46));
		Activity again = follow(scanner);
		// Scanning item 46 there opens a detail screen for that code.
		waitUntil(() -> text(again, R.id.tv_detail_txm).equals(code(46)));
	}

	@Test
	public void D4_packagesAreListedCreatedAndFilledAndEmptiedItemByItem() throws Exception {
		signIn(4);
		Activity packs = start(DaBaoInfoActivity.class, new Intent());
		waitUntil(() -> text(packs, R.id.tv_title).equals("打包信息 (1)"));
		ListView list = list(packs, R.id.lv_dabaoinfo);
		// The single package with its dealer, code and packing time.
		assertEquals("经销商：杭州经销商\n条形码：20261128170000\n打包时间：2026-11-28 17:00:00\n", shown(list));
		tap(list, 1);
		Activity detail = follow(packs);
		waitUntil(() -> text(detail, R.id.tv_title).equals("打包信息详情 (2)"));
		ListView items = detail.findViewById(R.id.lv_dbdetail);
		// The left swipe opens a popup whose content view, when clicked, removes row 1's item from
		// the package.
		swipeLeft(items, 1);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
		waitUntil(() -> "移除成功!".equals(toast()));
		assertEquals("打包信息详情 (1)", text(detail, R.id.tv_title));
		// The removed item 58 goes back to dbid 0.
		assertEquals(0, row("items", "id", 58).getInt("dbid"));

		click(detail, R.id.rl_smrb);
		Activity scanner = follow(detail);
		// Item 52 belongs to another carrier and item 57 is already packed, so both are refused;
		// item 45 joins package 1 with flag 4.
		scan(scanner, code(52));
		waitUntil(() -> "条形码与当前承运商不符!".equals(toast()));
		scan(scanner, code(57));
		waitUntil(() -> "条形码已入包!".equals(toast()));
		scan(scanner, code(45));
		waitUntil(() -> row("items", "id", 45).optInt("flag") == 4);
		assertEquals(1, row("items", "id", 45).getInt("dbid"));
		// Resuming the detail reloads it: 1 + 1 = 2 items.
		resume(detail);
		waitUntil(() -> text(detail, R.id.tv_title).equals("打包信息详情 (2)"));

		click(packs, R.id.tv_add);
		Activity add = follow(packs);
		// Committing a new package before a dealer is scanned is refused.
		click(add, R.id.tv_commit);
		assertEquals("请扫描经销商", toast());
		click(add, R.id.rl_jxs);
		Activity dealerScan = follow(add);
		scan(dealerScan, code(1));
		// Item 1 is not one the carrier still holds, so it is rejected; item 46 is accepted, and
		// the next screen starts only after the reply, hence the wait.
		waitUntil(() -> "条形码错误，请扫描承运商未收货条形码！".equals(toast()));
		scan(dealerScan, code(46));
		waitUntil(() -> shadowOf(dealerScan).peekNextStartedActivity() != null);
		Activity added = follow(dealerScan);
		assertEquals("经销商：杭州经销商", text(added, R.id.tv_jxs));
		click(added, R.id.tv_commit);
		waitUntil(() -> "打包成功".equals(toast()));
		Activity all = follow(added);
		waitUntil(() -> text(all, R.id.tv_title).equals("打包信息 (2)"));
		// The new package takes depot 3 from the scanned item's dealer.
		assertEquals(3, row("packages", "id", 2).getInt("depot_id"));

		// The home scanner (index 1) opens a scanned package code as that package's info list.
		Activity home = start(CaptureActivity.class, new Intent().putExtra("index", 1));
		scan(home, "DB20261128170000");
		Activity one = follow(home);
		waitUntil(() -> text(one, R.id.tv_title).equals("打包信息 (1)"));
		assertTrue(start(PackingActivity.class, new Intent()).getWindow().getDecorView().isShown());
	}

	@Test
	public void D5_gateTripsDealersReceiptsAndOneReceiptRecord() throws Exception {
		signIn(5);
		Activity trips = start(HisJsyActivity.class, new Intent());
		// The trip not yet driven prints null for its driver and times and offers a
		// continue-locating action.
		waitUntil(() -> text(trips, R.id.tv_title).equals("历史记录(2)"));
		ListView list = list(trips, R.id.lv_jsy_fahuo);
		assertTrue(shown(list).startsWith("物流条码：WL2026112801\n门卫：13700000005\n门卫扫描时间：2026-11-28 18:00:00\n驾驶员：null\n"
				+ "发货时间：null\n到货时间：null\n继续定位\n物流条码：WL2026111501\n"));
		tap(list, 1);
		// Tapping that trip only shows a toast.
		assertEquals("请继续定位", toast());
		tap(list, 2);
		// The finished trip opens GeometryDemo with its end time and id.
		Intent track = next(trips);
		assertEquals(GeometryDemo.class.getName(), track.getComponent().getClassName());
		assertEquals("2026-11-17 09:00:00", track.getStringExtra("end"));
		assertEquals(5, track.getIntExtra("id", 0));

		signIn(6);
		Activity main = start(MainActivity.class, new Intent());
		waitUntil(() -> DHCCApp.getDepot_id() == 3);
		click(main, R.id.rl_jxs_yi);
		Activity received = follow(main);
		waitUntil(() -> text(received, R.id.tv_title).equals("经销商已收货列表(3)"));
		tap(list(received, R.id.lv_his_jxs), 3);
		Intent one = next(received);
		assertEquals(code(63), one.getStringExtra("product_code"));
		// The dealer's third received row passes the item's code with isHis 1.
		assertEquals(1, one.getIntExtra("isHis", 0));

		Activity record = start(ShouHuoHisActivity.class, new Intent().putExtra("company", "杭州经销商").putExtra("note_no", "XS2026110901")
				.putExtra("tuhao", "QDQ-300").putExtra("product_name", "驱动桥").putExtra("product_code", code(63)).putExtra("number", "1"));
		// ShouHuoHisActivity shows the extras it was started with.
		assertEquals("XS2026110901", text(record, R.id.tv_shouhuohis_ddh));
		assertEquals(code(63), text(record, R.id.tv_shouhuohis_txm));
		click(record, R.id.back);
		assertTrue(record.isFinishing());
	}

	@Test
	public void D6_reportsCountInAndOutByProvinceOverDatesAndDays() throws Exception {
		signIn(1);
		Activity main = start(MainActivity.class, new Intent());
		click(main, R.id.nav_bottom_4);
		click(main, R.id.user_monthreport);
		Activity month = follow(main);
		ListView provinces = month.findViewById(R.id.lv_report_province);
		ListView rows = month.findViewById(R.id.lv_report_detail);
		// Waits for three provinces and for the detail adapter, which starts empty.
		waitUntil(() -> rows(provinces) == 3 && rows.getAdapter() != null);
		// The start date defaults to the first day of the current month, formatted here the same
		// way.
		assertEquals(new SimpleDateFormat("yyyy-MM-01").format(new Date()), text(month, R.id.tv_report_starttime));
		assertEquals(0, rows(rows));
		click(month, R.id.ll_report_settime);
		// DatePicker months are zero-based, so 10 is the eleventh month; the range covers its days
		// 1 to 30.
		pick(R.id.datePickerStart, 2026, 10, 1);
		pick(R.id.datePickerEnd, 2026, 10, 30);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(rows) == 3);
		assertTrue(shown(rows).startsWith("部门：杭州经销商\n单数：4\n货值：26\n部门：苏州经销商\n"));
		// Province 1 narrows the detail to one dealer, and province 0 to the other two.
		tap(provinces, 1);
		waitUntil(() -> rows(rows) == 1);
		assertEquals("部门：苏州经销商\n单数：3\n货值：7\n", shown(rows));
		tap(provinces, 0);
		waitUntil(() -> rows(rows) == 2);
		assertEquals("部门：杭州经销商\n单数：4\n货值：26\n部门：宁波经销商\n单数：3\n货值：9\n", shown(rows));
		// The status toggle switches to out counts, which differ from the in counts (货值 7 instead
		// of 26).
		click(month, R.id.tv_report_status);
		waitUntil(() -> shown(rows).contains("货值：7"));
		assertEquals("部门：杭州经销商\n单数：2\n货值：7\n部门：宁波经销商\n单数：1\n货值：2\n", shown(rows));

		click(main, R.id.user_ckbb); // 出库报表 opens on the out view
		Activity out = follow(main);
		ListView outRows = out.findViewById(R.id.lv_report_detail);
		assertEquals("出库", text(out, R.id.tv_report_status));
		click(out, R.id.ll_report_settime);
		pick(R.id.datePickerStart, 2026, 10, 1);
		pick(R.id.datePickerEnd, 2026, 10, 30);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(outRows) == 2);
		assertEquals("部门：杭州经销商\n单数：2\n货值：7\n部门：宁波经销商\n单数：1\n货值：2\n", shown(outRows));

		click(main, R.id.user_dailyreport);
		Activity day = follow(main);
		ListView dayRows = day.findViewById(R.id.lv_report_detail);
		waitUntil(() -> dayRows.getAdapter() != null);
		click(day, R.id.tv_report_status);
		click(day, R.id.tv_report_endtime);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, while the end-time text shows it one-based.
		date.getDatePicker().updateDate(2026, 11, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(dayRows) == 1);
		assertEquals("2026-12-05", text(day, R.id.tv_report_endtime));
		assertEquals("部门：杭州经销商\n单数：1\n", shown(dayRows));
	}

	// ---- helpers ----

	/** Taps the row's check box. */
	private static void tick(ListView list, int position) {
		// getView builds a fresh row, so the box's click reaches the adapter's listener without
		// the row being on screen; idling the main looper runs what the click posts.
		list.getAdapter().getView(position, null, list).findViewById(R.id.cb_carrier).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Swipes the row at the position to the left, as a finger does. */
	private static void swipeLeft(ListView list, int position) {
		// Subtracting the first visible position turns the adapter position into a child index.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down 10 px inside the right edge, then move and up at a third of the width within 60 ms:
		// a leftward drag of about two thirds of the row.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, row.getWidth() / 3f, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, row.getWidth() / 3f, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(int picker, int year, int month, int day) {
		((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(picker)).updateDate(year, month, day);
	}

	private static void ok(String title) {
		// Checks the latest alert's title before confirming it with ok().
		assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ok();
	}
}
