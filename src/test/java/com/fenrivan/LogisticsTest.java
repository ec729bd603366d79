/*
 * Drives the dealer, gate-keeper and driver flows around waybills, together with dealer receiving,
 * location uploads in transit and navigation. The tests check screens, toasts, started and stopped
 * services and the server rows that scans change. A Volley finished-request listener is added to
 * the app's request queue before each test and removed after it, so replies lets a test wait for a
 * given number of server answers. Locations are fed by advancing the system clock and simulating
 * GPS fixes; points kept offline are counted from the app's SQLite table. The Places shadow
 * answers Geocoder's name lookup with a set list and records the name asked for.
 */
package com.fenrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fenrivan.db.LocOffLineOpenHelper;
import com.update.service.LocalService;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** Jobs E1-E4 and F5 of shared/JOBS.md: waybills, gate trips, dealer receiving, positions in transit, navigation. */
public class LogisticsTest extends ServerTest {
	/**
	 * Title of the transit screen, compared both with the extra that set-off starts it with and
	 * with the screen's own title.
	 */
	private static final String TRIP = "物流定位中(物流途中，请勿关闭此页面)";
	/**
	 * Count of requests that finished, with success or error, since the listener was added.
	 */
	private final AtomicInteger replies = new AtomicInteger();
	private final RequestQueue.RequestFinishedListener<Object> counter = request -> replies.incrementAndGet();

	@Before
	public void countReplies() {
		// Added before each test on the app-wide queue; removed after it, so the listener does not
		// outlive the test.
		DHCCApp.getRequestQueue().addRequestFinishedListener(counter);
	}

	@After
	public void stopCounting() {
		DHCCApp.getRequestQueue().removeRequestFinishedListener(counter);
	}

	@Test
	public void E1_dealerFollowsItsWaybillToAnOrdersItemsAndSignsThemByScan() throws Exception {
		dealer();
		Activity waybills = start(LogisticalJxsActivity.class, new Intent());
		// The dealer sees one waybill, shipped and not yet arrived.
		waitUntil(() -> text(waybills, R.id.tv_wlTitle).equals("物流信息列表(1)"));
		ListView list = list(waybills, R.id.lv_logistical_pullrefresh);
		assertEquals("单据编号：WL2026112801\n到货单位：杭州经销商\n到货省份：浙江省\n实发日期：2026-11-28\n应到日期：2026-11-30\n物流状态：已发货\n",
				shown(list));
		tap(list, 1);
		Activity orders = follow(waybills);
		waitUntil(() -> text(orders, R.id.tv_title).equals("物流订单列表 (1)"));
		ListView orderList = list(orders, R.id.lv_wlorder);
		assertEquals("1\nXS2026111001\n12800.00\n未收完\n详情\n一键收货\n", shown(orderList));
		// press clicks the detail button of order row 1.
		press(orderList, 1, R.id.tv_detail);
		Activity items = follow(orders);
		waitUntil(() -> text(items, R.id.tv_title).equals("未签收(4)"));

		click(items, R.id.ll_ud_bottom);
		Activity quick = follow(items);
		scan(quick, code(57));
		// The quick scan of item 57 sets its flag to 5 and shows the custom toast layout that
		// toastKD reads.
		waitUntil(() -> item(57).optInt("flag") == 5);
		assertEquals("杭州经销商\n快速扫码成功！", toastKD());
		// Resuming reloads the unsigned list: 4 − 1 = 3.
		resume(items);
		waitUntil(() -> text(items, R.id.tv_title).equals("未签收(3)"));
		ListView itemList = list(items, R.id.lv_wlProduct_pullrefresh);
		assertTrue(shown(itemList).startsWith("到货单位：杭州经销商\n外部订单号：XS2026111001\n零件中文名：驱动桥\n条形码：" + code(58)));
		tap(itemList, 1);
		Activity detail = follow(items);
		waitUntil(() -> text(detail, R.id.tv_txm).equals(code(58)));
		assertEquals("物流单号：WL2026112801", text(detail, R.id.tv_wldh));
		assertEquals("委运单位：顺达承运", text(detail, R.id.tv_wydw));
		assertEquals("签收状态：承运商已收货", text(detail, R.id.tv_qszt));
		click(detail, R.id.ll_ud_bottom);
		Activity scanner = follow(detail);
		// Scanning the detail's own code signs it: flag 5, a dealer time, and the opened screen
		// finishes.
		scan(scanner, code(58));
		Activity signed = follow(scanner);
		waitUntil(() -> item(58).optInt("flag") == 5);
		waitUntil(signed::isFinishing);
		assertFalse(item(58).getString("jxstime").isEmpty());

		click(items, R.id.tv_yqs);
		// The signed tab now holds items 57 and 58.
		waitUntil(() -> text(items, R.id.tv_title).equals("已签收(2)"));
	}

	@Test
	public void signingByScanTakesTheScannedCodeAndOneKeyReceivesTheRestOfTheOrder() throws Exception {
		dealer();
		Activity detail = start(WLProductDetailActivity.class, new Intent().putExtra("BarCodeNum", code(59)).putExtra("yqs", 0)
				.putExtra("VouNo", "WL2026112801").putExtra("flags", "未签收"));
		waitUntil(() -> text(detail, R.id.tv_txm).equals(code(59)));
		click(detail, R.id.tv_ud_bottom);
		Activity scanner = follow(detail);
		// A code other than the detail's is refused with a toast, and both items keep flag 4.
		scan(scanner, code(61));
		follow(scanner);
		waitUntil(() -> ShadowToast.showedToast("扫码错误！"));
		assertEquals(4, item(59).getInt("flag"));
		assertEquals(4, item(61).getInt("flag"));

		Activity oneKey = start(WLOneKeyHarvestActivity.class, new Intent().putExtra("order_id", "8"));
		waitUntil(() -> text(oneKey, R.id.tv_title).equals("未签收(4)"));
		// The one-key action asks for confirmation first; confirming receives every item of order
		// 8 and finishes the screen.
		click(oneKey, R.id.rl_bottom);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认一键收货？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "一键收货成功！".equals(toast()));
		assertTrue(oneKey.isFinishing());
		// Items 57 to 60 are the order's four items.
		for (int id = 57; id <= 60; id++) {
			assertEquals(5, item(id).getInt("flag"));
		}
		Activity orders = start(WLOderActivity.class, new Intent().putExtra("MastId", "1").putExtra("VouNo", "WL2026112801"));
		// The order row now shows it fully received.
		waitUntil(() -> shown(list(orders, R.id.lv_wlorder)).contains("\n已收完\n"));
	}

	@Test
	public void gateLetsAShippedWaybillOutOnceAndItsDriverSetsOffAndArrives() throws Exception {
		signIn(5);
		// Scanner index 7 is the gate's scan.
		Activity gate = start(CaptureActivity.class, new Intent().putExtra("index", 7));
		// A waybill that has already arrived is refused, and its list shows the empty overlay.
		scan(gate, "WL2026111501");
		Activity arrived = follow(gate);
		waitUntil(() -> "请扫描已发货物流条码".equals(toast()));
		assertEquals(View.VISIBLE, arrived.findViewById(R.id.fl_logistical).getVisibility());

		gate = start(CaptureActivity.class, new Intent().putExtra("index", 7));
		scan(gate, "WL2026112901");
		Activity out = follow(gate);
		waitUntil(() -> text(out, R.id.tv_wlTitle).equals("物流信息列表(1)"));
		ListView list = list(out, R.id.lv_logistical_pullrefresh);
		// A shipped waybill offers the exit button.
		assertTrue(shown(list).endsWith("物流状态：已发货\n出门\n"));
		press(list, 1, R.id.tv_chumen);
		waitUntil(() -> "出门成功".equals(toast()));
		assertTrue(out.isFinishing());
		// Letting it out records the gate user, with no start time until the driver sets off.
		JSONObject trip = row("chumen", "VouNo", "WL2026112901");
		assertEquals("李门卫", trip.getString("user_realname"));
		assertTrue(trip.isNull("start_time"));
		// Scanning it again at the gate (isMW 1) no longer offers the exit.
		Activity again = start(LogisticalJxsActivity.class, new Intent().putExtra("BarCodeNum", "WL2026112901").putExtra("isMW", 1));
		waitUntil(() -> text(again, R.id.tv_wlTitle).equals("物流信息列表(1)"));
		assertFalse(shown(list(again, R.id.lv_logistical_pullrefresh)).contains("出门"));

		// the driver's scan finds the trip (searchchumen) and opens the waybill with its next step
		Activity setOff = start(LogisticalJxsActivity.class, driver(trip, "确认发货"));
		ListView setOffList = list(setOff, R.id.lv_logistical_pullrefresh);
		waitUntil(() -> shown(setOffList).endsWith("确认发货\n"));
		// Setting off starts LocalService, opens the transit screen, marks the app as locating and
		// stamps the trip's driver and start time.
		press(setOffList, 1, R.id.tv_fahuo);
		waitUntil(() -> "发货成功".equals(toast()));
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(LocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(TRIP, shadowOf(setOff).getNextStartedActivity().getStringExtra("title"));
		assertEquals("正在定位", DHCCApp.getIsLocation());
		assertEquals("李门卫", trip.getString("driver_realname"));
		assertFalse(trip.isNull("start_time"));

		Activity arrive = start(LogisticalJxsActivity.class, driver(trip, "确认到货"));
		ListView arriveList = list(arrive, R.id.lv_logistical_pullrefresh);
		waitUntil(() -> shown(arriveList).endsWith("确认到货\n"));
		// Arrival stops LocalService, marks locating as ended and stamps the end time.
		press(arriveList, 1, R.id.tv_fahuo);
		waitUntil(() -> "确认到货成功".equals(toast()));
		assertEquals(LocalService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("定位结束", DHCCApp.getIsLocation());
		assertFalse(trip.isNull("end_time"));
	}

	@Test
	public void E2_logisticsHistoryShowsAWaybillsReceivedItemsAndItsQuickScanReceivesMore() throws Exception {
		signIn(1);
		row("waybills", "id", 1).put("LogistStatusId", 3).put("LogistStatusName", "已到货"); // its pieces still with the carrier
		Activity main = start(MainActivity.class, new Intent());
		click(main, R.id.nav_bottom_1);
		click(main, R.id.tv_his_wl);
		ListView waybills = list(main, R.id.lv_his_pullrefresh);
		// Both waybills now count as arrived.
		waitUntil(() -> rows(waybills) == 2);
		tap(waybills, 2);
		Activity history = follow(main);
		// Position 2 is waybill 3.
		assertEquals("3", history.getIntent().getStringExtra("MastId"));
		ListView list = list(history, R.id.lv_wlProduct_pullrefresh);
		waitUntil(() -> rows(list) == 3);
		assertTrue(shown(list).startsWith("物流单号：WL2026111501\n到货单位：杭州经销商\n外部订单号：XS2026110901\n"));
		tap(list, 2);
		// The detail makes two requests; waiting for both before reading lets the check on the
		// not-in-list toast see a settled screen.
		int before = replies.get();
		Activity detail = follow(history);
		waitUntil(() -> replies.get() >= before + 2);
		assertEquals(code(64), text(detail, R.id.tv_txm));
		assertEquals("签收状态：经销商已收货", text(detail, R.id.tv_qszt));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_ud_bottom).getVisibility());
		assertNotEquals("此条形码不在收货列表内", toast());

		tap(waybills, 1);
		Activity current = follow(main);
		waitUntil(() -> current.findViewById(R.id.fl_wlProduct).getVisibility() == View.VISIBLE);
		click(current, R.id.ll_ud_bottom);
		Activity scanner = follow(current);
		// The scanner carries waybill 1's MastId.
		assertEquals("1", scanner.getIntent().getStringExtra("MastId"));
		scan(scanner, code(60));
		waitUntil(() -> "快速扫码成功！".equals(toast()));
		assertEquals(5, item(60).getInt("flag"));
		resume(current);
		// After the quick scan of item 60 and a resume, one row remains.
		waitUntil(() -> rows(list(current, R.id.lv_wlProduct_pullrefresh)) == 1);
	}

	@Test
	public void dealersScanOfAPieceShowsItsWaybillAtAnyStageAndAnUnknownCodeGoesHome() throws Exception {
		dealer();
		// The dealer's scanned item shows its waybill while the carrier still holds it, and also
		// after the dealer has received it.
		Activity onItsWay = scanned(code(59));
		waitUntil(() -> text(onItsWay, R.id.tv_qszt).equals("签收状态：承运商已收货"));
		assertEquals("物流单号：WL2026112801", text(onItsWay, R.id.tv_wldh));
		assertEquals("到货联系电话：0571-1000006", text(onItsWay, R.id.tv_dhlxdh));
		Activity received = scanned(code(63));
		waitUntil(() -> text(received, R.id.tv_qszt).equals("签收状态：经销商已收货"));
		// An unknown code shows a toast and leads back to MainActivity.
		Activity unknown = scanned(code(24));
		waitUntil(() -> "此条形码不在收货列表内".equals(toast()));
		next(unknown, MainActivity.class);
	}

	@Test
	public void driversTripsAndItsWaybillListOpenTheWaybillsOrders() throws Exception {
		signIn(5);
		Activity trips = start(WuLiuSaoMaActivity.class, new Intent().putExtra("title", "fa"));
		// The extra "fa" gives the set-off scanning title.
		assertEquals("发货扫码", text(trips, R.id.tv_title));
		ListView tripList = list(trips, R.id.lv_wuliusaoma);
		waitUntil(() -> rows(tripList) == 1);
		assertEquals("经销商：杭州经销商\n条形码：WL2026111501\n开始时间：2026-11-15 18:30:00\n结束时间：2026-11-17 09:00:00\n",
				shown(tripList));

		Activity waybill = start(LogisticalJsyActivity.class, new Intent().putExtra("BarCodeNum", "WL2026112801")
				.putExtra("chumenid", 1).putExtra("status", "确认发货"));
		waitUntil(() -> text(waybill, R.id.tv_wlTitle).equals("物流信息列表(1)"));
		tap(list(waybill, R.id.lv_logistical_pullrefresh), 1);
		Activity orders = follow(waybill);
		waitUntil(() -> text(orders, R.id.tv_title).equals("物流订单列表 (1)"));
	}

	@Test
	public void E3_dealerReceivesItsItemsOnTheDetailByScanAndByQuickScan() throws Exception {
		dealer();
		Activity pending = start(JxsShouhuoActivity.class, new Intent());
		waitUntil(() -> text(pending, R.id.tv_title).equals("经销商未收货列表(4)"));
		ListView list = list(pending, R.id.lv_jxs);
		assertTrue(shown(list).startsWith("经销商：杭州经销商\n外部订单号：XS2026111001\n承运商：顺达承运\n零件中文名：驱动桥\n条形码：" + code(57)));
		tap(list, 1);
		Activity detail = follow(pending);
		// Item 57 starts out held by the carrier.
		waitUntil(() -> text(detail, R.id.tv_status).equals("订单　状态：承运商已收货"));
		click(detail, R.id.rl_ud_bottom);
		Activity scanner = follow(detail);
		// Scanning the same code receives it: status changes, the bottom button hides and the flag
		// becomes 5.
		scan(scanner, code(57));
		Activity received = follow(scanner);
		waitUntil(() -> text(received, R.id.tv_status).equals("订单　状态：经销商已收货"));
		assertEquals("条　形　码：" + code(57), text(received, R.id.tv_txm));
		assertEquals(View.GONE, received.findViewById(R.id.rl_ud_bottom).getVisibility());
		assertEquals(5, item(57).getInt("flag"));

		click(pending, R.id.rl_ud_bottom);
		Activity quick = follow(pending);
		scan(quick, code(61));
		// Item 61 belongs to another dealer, so the quick scan refuses it and its flag stays 4.
		waitUntil(() -> "请确认当前条码是否属于当前经销商！".equals(toast()));
		assertEquals(4, item(61).getInt("flag"));
		scan(quick, code(58));
		waitUntil(() -> item(58).optInt("flag") == 5);
		resume(pending);
		// With items 57 and 58 received, the list drops from four to two.
		waitUntil(() -> text(pending, R.id.tv_title).equals("经销商未收货列表(2)"));
	}

	@Test
	public void E4_positionsInTransitReachTheServerAndWaitOfflineWhileItIsAway() throws Exception {
		signIn(5);
		// Both location permissions are granted before the transit screen and the service ask for
		// fixes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity transit = start(LocContiuneActivity.class, new Intent().putExtra("title", TRIP));
		assertEquals(TRIP, text(transit, R.id.tv_title));
		// setupService creates and starts the service directly.
		Robolectric.setupService(LocalService.class); // as 确认发货's startService runs it
		// Points already stored for user 5; new ones are counted from here.
		int seeded = points().size();
		int before = replies.get();
		fix(30.25, 120.15);
		// Waits for at least one more finished request before checking the upload.
		waitUntil(() -> replies.get() > before);
		assertEquals(seeded + 1, points().size());
		assertEquals("李门卫", points().get(seeded).getString("real_name"));
		assertEquals(30.25, ((MapView) transit.findViewById(R.id.loc_bmapView)).getMap().getMapStatus().target.latitude, 1e-9);

		// The port is kept so the restarted server answers at the same root the app uses.
		int port = URI.create(server.root()).getPort();
		server.stop(); // the server can't be reached
		fix(30.26, 120.16);
		// The unreachable upload is stored as one row in the offline table.
		waitUntil(() -> offline() == 1);
		server = new StubServer(port).start();
		// The new fix goes up first and the stored one is sent after it, so the server gets 30.27
		// before 30.26 and the offline table empties.
		fix(30.27, 120.17);
		waitUntil(() -> points().size() == seeded + 2 && offline() == 0);
		assertEquals("30.27", points().get(seeded).getString("latitude"));
		assertEquals("30.26", points().get(seeded + 1).getString("latitude"));

		// tv_loc0 stops the service and marks locating as ended.
		click(transit, R.id.tv_loc0);
		assertEquals(LocalService.class.getName(), shadowOf(transit).getNextStoppedService().getComponent().getClassName());
		assertEquals("定位结束", DHCCApp.getIsLocation());
	}

	@Test
	@Config(shadows = Places.class)
	public void F5_navigationShowsTheScannedWaybillsDestinationOnTheMap() throws Exception {
		signIn(5);
		Address place = new Address(Locale.CHINA);
		place.setLatitude(30.26);
		place.setLongitude(120.13);
		// The shadow answers every name lookup with this one place.
		Places.found = Collections.singletonList(place);
		Activity navigation = start(DaoHangActivity.class, new Intent());
		click(navigation, R.id.rl_smhq);
		Activity scanner = follow(navigation);
		// The navigation screen opens the scanner with index 5.
		assertEquals(5, scanner.getIntent().getIntExtra("index", 0));
		scan(scanner, "WL2026112801");
		// The destination screen starts only after the scan's reply, hence the wait.
		waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		Activity destination = follow(scanner);
		assertEquals("浙江省 杭州市", text(destination, R.id.tv_shengshi));
		assertEquals("西湖区6号", text(destination, R.id.ed_end));
		MapView map = (MapView) destination.findViewById(R.id.bmapView);
		waitUntil(() -> map.getMap().getMapStatus().target != null);
		// The lookup asks with province, city and address joined by spaces, and the map centres on
		// the returned place.
		assertEquals("浙江省 杭州市 西湖区6号", Places.asked);
		LatLng target = map.getMap().getMapStatus().target;
		assertEquals(30.26, target.latitude, 1e-9);
		assertEquals(120.13, target.longitude, 1e-9);
	}

	/** Geocoder's blocking name lookup, which Robolectric's ShadowGeocoder leaves to the platform service. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Static so the test can set the answer, and read the name asked for, without holding the
		 * shadow instance.
		 */
		static List<Address> found;
		static String asked;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// Ignores max and returns found as it is.
			asked = name;
			return found;
		}
	}

	// ---- helpers ----

	/** The dealer signed in, with its depot as the home screen's header stores it. */
	private void dealer() throws Exception {
		signIn(6);
		// Setting depot 3 here lets screens opened by start use the dealer's depot without going
		// through MainActivity.
		DHCCApp.setDepot_id(3);
	}

	/** What the scanner's searchchumen hands the driver's LogisticalJxsActivity. */
	private static Intent driver(JSONObject trip, String step) throws Exception {
		// Extras as the scanner passes them, with the trip's waybill and id, the next step and
		// isJsy 1.
		return new Intent().putExtra("BarCodeNum", trip.getString("VouNo")).putExtra("chumenid", trip.getInt("id"))
				.putExtra("status", step).putExtra("isJsy", 1);
	}

	/** The screen the home's scan circle (index 1) opens for the dealer's scanned piece. */
	private Activity scanned(String code) throws Exception {
		return follow(cameraScanner(new Intent().putExtra("index", 1), code));
	}

	private List<JSONObject> points() {
		try {
			// Wraps JSONException in AssertionError so callers, including wait lambdas, need no
			// throws clause.
			return server.where("gps", "user_id", 5);
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	private static long offline() {
		// Opens the app's offline database by its name and version 1; the finally block closes it
		// even when the count fails.
		SQLiteDatabase db = new LocOffLineOpenHelper(RuntimeEnvironment.getApplication(), "locoffline.db", null, 1).getReadableDatabase();
		try {
			return DatabaseUtils.queryNumEntries(db, "locoffline");
		} finally {
			db.close();
		}
	}

	/** A fix half a minute after the last: LocalService asks for one each 30 s. */
	private static void fix(double lat, double lng) {
		// 31 s passes the 30 s interval, and elapsed time taken after the advance makes the fix
		// current.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
		// Idling the main looper delivers the fix to the listeners.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toastKD() {
		// The custom toast's text lives in its view's tv_text, not in the standard toast text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text)).getText().toString();
	}

	/** Presses the button of the row at the list position. */
	private static void press(ListView list, int position, int button) {
		// Builds the row with getView and clicks the button, then idles the main looper so posted
		// work runs.
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
