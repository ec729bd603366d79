package com.fenrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.fenrivan.bean.GpsUserInfo;
import com.fenrivan.bean.KaoQinInfo;
import com.wsg.mysign.mydatepicker.DPCManager;
import com.zxing.view.GpsDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Jobs F1-F4 of shared/JOBS.md: sign-in, attendance points, records, positions and tracks. */
public class AttendanceTest extends ServerTest {

	@Before
	public void allowLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@Test
	public void F1_signInOnThePointsNetworkOnceTheAddressIsKnown() throws Exception {
		signIn(1);
		wifi("Office", "00:11:22:33:44:55");
		Activity sign = start(SignActivity.class, new Intent());
		waitUntil(() -> text(sign, R.id.tv_fh).equals("我的考勤点：Office(00:11:22:33:44:55)"));
		assertEquals("示例物流 (仓储部)", text(sign, R.id.tv_gsmc));
		assertEquals("08:30", text(sign, R.id.tv_sb_time));
		assertEquals("当前网络：Office(00:11:22:33:44:55)", text(sign, R.id.tv_net));
		click(sign, R.id.iv_sign_sign);
		assertEquals("定位中", toast());

		place(sign, "mSearch", 31.2, 121.3, "华东仓", "上海市青浦区1号");
		waitUntil(() -> text(sign, R.id.tv_loc).equals("上海市青浦区1号"));
		click(sign, R.id.iv_sign_sign);
		confirm("签到");
		waitUntil(() -> "签到成功！".equals(toast()));
		JSONObject record = row("signins", "id", 4);
		assertEquals(1, record.getInt("status"));
		assertEquals(1, record.getInt("user_id"));
		assertEquals("上海市青浦区1号", record.getString("address"));
		assertEquals(1, DHCCApp.getStatus());
		click(sign, R.id.iv_sign_sign);
		assertEquals("您今天已签到！", toast());
	}

	@Test
	public void F1_anotherNetworkOrADaySignedInElsewhereIsRefused() throws Exception {
		signIn(1);
		wifi("", "00:11:22:33:44:55"); // a Wi-Fi whose name the system withholds, as before the location permission
		Activity unnamed = start(SignActivity.class, new Intent());
		assertEquals("当前网络：<unknown ssid>(00:11:22:33:44:55)", text(unnamed, R.id.tv_net));
		addresses(unnamed, "mSearch", "华东仓", "上海市青浦区1号");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		Activity onMobile = start(SignActivity.class, new Intent());
		assertEquals("当前网络：4G", text(onMobile, R.id.tv_net));
		place(onMobile, "mSearch", 31.2, 121.3, "华东仓", "上海市青浦区1号");
		waitUntil(() -> text(onMobile, R.id.tv_loc).equals("上海市青浦区1号") && text(onMobile, R.id.tv_fh).contains("Office"));
		click(onMobile, R.id.iv_sign_sign);
		assertEquals("考勤点与当前网络不符，请联系管理员！", toast());

		server.insert("signins", new JSONObject().put("user_id", 1).put("status", 1)
				.put("add_time", new SimpleDateFormat("yyyy-MM-dd 08:00:00").format(new Date())));
		wifi("Office", "00:11:22:33:44:55");
		Activity onWifi = start(SignActivity.class, new Intent());
		place(onWifi, "mSearch", 31.2, 121.3, "华东仓", "上海市青浦区1号");
		waitUntil(() -> text(onWifi, R.id.tv_loc).equals("上海市青浦区1号") && text(onWifi, R.id.tv_fh).contains("Office"));
		click(onWifi, R.id.iv_sign_sign);
		confirm("签到");
		waitUntil(() -> "您已在其他设备上签到！".equals(toast()));
		assertEquals(4, server.rows("signins").size());
		assertEquals(1, DHCCApp.getStatus());
	}

	@Test
	public void F2_saveAnAttendancePointThenListAndDeleteIt() throws Exception {
		signIn(1);
		wifi("", "66:77:88:99:aa:bb");
		LocActivity unnamed = start(LocActivity.class, new Intent());
		assertEquals("<unknown ssid>(66:77:88:99:aa:bb)", text(unnamed, R.id.tv_net));
		addresses(unnamed, "mSearch", "华东仓", "上海市青浦区1号");
		wifi("Depot", "66:77:88:99:aa:bb");
		LocActivity loc = start(LocActivity.class, new Intent());
		assertEquals("Depot(66:77:88:99:aa:bb)", text(loc, R.id.tv_net));
		place(loc, "mSearch", 31.25, 121.35, "华东仓", "上海市青浦区1号", "二号门", "上海市青浦区2号");
		ListView pois = loc.findViewById(R.id.lv_poi);
		waitUntil(() -> pois.getAdapter() != null && pois.getAdapter().getCount() == 2);
		assertEquals("华东仓", text(loc, R.id.tv_loc1));
		pois.performItemClick(null, 1, 1);
		assertEquals("上海市青浦区2号", text(loc, R.id.tv_loc2));
		click(loc, R.id.tv_sure);
		assertEquals("请选择部门", toast());

		click(loc, R.id.rl_bmxz);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(4, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("部门：运输部", text(loc, R.id.tv_bm));
		click(loc, R.id.tv_xzsb);
		((TimePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.time_picker)).setHour(9);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.time_sure).performClick();
		click(loc, R.id.tv_xzxb);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.time_sure).performClick();
		assertEquals("上班时间：09:00", text(loc, R.id.tv_sbtime));
		assertEquals("下班时间：18:00", text(loc, R.id.tv_xbtime));
		click(loc, R.id.tv_sure);
		waitUntil(() -> "考勤点保存成功！".equals(toast()));
		JSONObject point = row("signinsettings", "id", 3);
		assertEquals(2, point.getInt("deptid"));
		assertEquals("二号门:上海市青浦区2号", point.getString("address"));
		assertEquals("Depot(66:77:88:99:aa:bb)", point.getString("netname"));
		assertEquals("09:00", point.getString("onworktime"));
		assertEquals("18:00", point.getString("offworktime"));

		Activity list = follow(loc);
		ListView rows = list(list, R.id.lv_kqdlb);
		waitUntil(() -> rows(rows) == 3);
		View first = item(rows, 0);
		assertEquals("二号门:上海市青浦区2号", text(first, R.id.tv_address));
		assertEquals("运输部", text(first, R.id.tv_deptname));
		assertEquals("上班时间：09:00", text(first, R.id.tv_sbtime));
		rows.getOnItemLongClickListener().onItemLongClick(rows, first, 1, 0);
		confirm("删除考勤点");
		waitUntil(() -> rows(rows) == 2);
		assertEquals("考勤点删除成功", toast());
		assertNull(row("signinsettings", "id", 3));
	}

	@Test
	public void F2_deletingTheLastPointLeavesAnEmptyList() throws Exception {
		server.delete("signinsettings", row("signinsettings", "id", 2));
		Activity list = start(SignKQDListActivity.class, new Intent());
		ListView rows = list(list, R.id.lv_kqdlb);
		waitUntil(() -> rows(rows) == 1);
		rows.getOnItemLongClickListener().onItemLongClick(rows, item(rows, 0), 1, 0);
		confirm("删除考勤点");
		waitUntil(() -> list.findViewById(R.id.noinfo).getVisibility() == View.VISIBLE);
		layOut(rows);
		assertEquals(0, rows(rows));
		assertTrue(server.rows("signinsettings").isEmpty());
	}

	@Test
	public void F3_signInAndSignOutRecordsThenTheirCalendar() throws Exception {
		signIn(1);
		SignActivity sign = start(SignActivity.class, new Intent());
		click(sign, R.id.tv_to_signlist);
		Activity records = follow(sign);
		ListView rows = list(records, R.id.lv_sl_pullrefresh);
		waitUntil(() -> rows(rows) == 2);
		assertEquals("2024-05-07", text(item(rows, 0), R.id.tv_addtime));
		assertEquals("08:45", text(item(rows, 0), R.id.tv_singntime));
		assertEquals("迟到", text(item(rows, 0), R.id.tv_signinflag));
		click(records, R.id.tv_sign_out);
		waitUntil(() -> rows(rows) == 1);
		assertEquals("17:40", text(item(rows, 0), R.id.tv_singntime));

		click(records, R.id.tv_moshi);
		Activity calendar = follow(records);
		assertEquals(1, calendar.getIntent().getIntExtra("isSign", 0));
		assertTrue(DPCManager.getInstance().isDecorBG(2024, 5, 6));
		assertFalse(DPCManager.getInstance().isDecorBG(2024, 5, 7));
	}

	@Test
	public void F3_aTabWithoutRecordsShowsNoInfoAndNoCalendar() throws Exception {
		signIn(1);
		server.delete("signins", row("signins", "id", 2));
		Activity records = start(SignlistActivity.class, new Intent());
		ListView rows = list(records, R.id.lv_sl_pullrefresh);
		waitUntil(() -> rows(rows) == 2);
		click(records, R.id.tv_sign_out);
		waitUntil(() -> records.findViewById(R.id.noinfo).getVisibility() == View.VISIBLE);
		layOut(rows);
		click(records, R.id.tv_moshi);
		assertEquals("还没有签退数据", toast());
	}

	@Test
	public void F3_theCalendarWritesEachDaysOwnFlagUnderIt() {
		String month = new SimpleDateFormat("yyyy-MM-").format(new Date());
		ArrayList<KaoQinInfo> list = new ArrayList<>();
		list.add(new KaoQinInfo(month + "01 08:20:00", "08:20", "正常", "上海市青浦区1号"));
		list.add(new KaoQinInfo(month + "02 08:50:00", "08:50", "迟到", "上海市青浦区1号"));
		Activity calendar = start(KQbyCalendarActivity.class, new Intent().putParcelableArrayListExtra("list", list));
		View picker = calendar.findViewById(R.id.main_dp);
		picker.measure(MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(740, MeasureSpec.EXACTLY));
		picker.layout(0, 0, 700, 740);
		Canvas canvas = new Canvas(Bitmap.createBitmap(700, 740, Bitmap.Config.ARGB_8888));
		picker.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// A day's decoration is drawn just before its number: pair each flag with the number after it.
		List<String> flags = new ArrayList<>();
		List<String> days = new ArrayList<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			String text = drawn.getDrawnTextEvent(i).text;
			if (text.equals("正常") || text.equals("迟到")) {
				flags.add(text);
			} else if (text.matches("\\d+")) {
				for (String flag : flags) {
					days.add(text + flag);
				}
				flags.clear();
			}
		}
		assertEquals("[1正常, 2迟到]", days.toString());
	}

	@Test
	public void F4_trackOfAStaffMemberWithDistanceTimeAndSpeed() throws Exception {
		signIn(1);
		Activity mine = start(LocationDemo.class, new Intent().putExtra("ryfb", "no").putExtra("userid", ""));
		assertEquals("实时位置", text(mine, R.id.tv_location_title));
		click(mine, R.id.iv_top);
		menu("轨迹查询");
		Activity users = follow(mine);
		ExpandableListView list = users.findViewById(R.id.list);
		waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 4);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		int carriers = group(groups, "运输部");
		assertEquals(2, groups.getChildrenCount(carriers));
		assertEquals("张承运", ((GpsUserInfo.GpsUserChildInfo) groups.getChild(carriers, 0)).getName());
		assertEquals(3, groups.getChildrenCount(group(groups, "仓储部")));
		assertNull(((GpsUserInfo) groups.getGroup(group(groups, "行政部"))).getChild());

		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(carriers, 0)), 0);
		range("2024年05月07日 08:00", "2024年05月07日 12:00", null);
		Activity track = follow(users);
		assertEquals(4, track.getIntent().getIntExtra("id", 0));
		waitUntil(() -> !text(track, R.id.tv_lichen).isEmpty());
		assertEquals("轨迹查询", text(track, R.id.tv_geomtry_title));
		assertEquals("4.13", text(track, R.id.tv_lichen));
		assertEquals("2.50", text(track, R.id.tv_shijian));
		assertEquals("1.65", text(track, R.id.tv_sudu));
		assertEquals("速度(公里/小时)", text(track, R.id.tv_sudu1));
		assertEquals(4, ((List<?>) field(overlays(track).get(0), "options", "points")).size());
	}

	@Test
	public void F4_myTripsOverADayAndUnderAnHourShowTheirTimeAndSpeed() throws Exception {
		signIn(5);
		Activity mine = start(LocationDemo.class, new Intent().putExtra("ryfb", "no").putExtra("userid", ""));
		click(mine, R.id.iv_top);
		menu("我的行程");
		range("2024年05月06日 00:00", "2024年05月08日 00:00", null);
		Activity trip = follow(mine);
		waitUntil(() -> !text(trip, R.id.tv_lichen).isEmpty());
		assertEquals("我的行程", text(trip, R.id.tv_geomtry_title));
		assertEquals("12.26", text(trip, R.id.tv_lichen));
		assertEquals("25.67", text(trip, R.id.tv_shijian));
		assertEquals("0.48", text(trip, R.id.tv_sudu));

		click(trip, R.id.iv_top);
		menu("我的行程");
		range("2024年05月07日 09:00", "2024年05月07日 10:00", null);
		waitUntil(() -> text(trip, R.id.tv_lichen).equals("3.34"));
		assertEquals("40.00", text(trip, R.id.tv_shijian));
		assertEquals("时间(分钟)", text(trip, R.id.tv_shijian1));
		assertEquals("0.08", text(trip, R.id.tv_sudu));
		assertEquals("速度(公里/分钟)", text(trip, R.id.tv_sudu1));

		server.insert("gps", new JSONObject().put("user_id", "5").put("real_name", "李门卫").put("latitude", "39.1310")
				.put("longitude", "117.2000").put("add_time", "2024-05-07 09:40:30"));
		click(trip, R.id.iv_top);
		menu("我的行程");
		range("2024年05月07日 09:30", "2024年05月07日 09:50", null); // two points within one minute
		waitUntil(() -> text(trip, R.id.tv_lichen).equals("0.11"));
		assertEquals("0.00", text(trip, R.id.tv_shijian));
		assertEquals("0.00", text(trip, R.id.tv_sudu));
	}

	@Test
	public void F4_staffDistributionAndOnePersonsLastPosition() throws Exception {
		signIn(1);
		Activity mine = start(LocationDemo.class, new Intent().putExtra("ryfb", "no").putExtra("userid", ""));
		click(mine, R.id.iv_top);
		menu("人员分布");
		assertTrue(mine.isFinishing());
		Activity staff = follow(mine);
		assertEquals("人员分布", text(staff, R.id.tv_location_title));
		waitUntil(() -> overlays(staff).size() == 4);
		place(staff, "mSearchloc", 31.2, 121.3); // the device's first fix comes after the staff are drawn
		waitUntil(() -> ((BDLocation) field(staff, "myBDlocation")).getLatitude() == 31.2);
		assertEquals(4, overlays(staff).size());
		assertEquals("李门卫", field(overlays(staff).get(3), "options", "text"));
		addresses(staff, "mSearchRyfb", "大门", "上海市青浦区2号");
		tap(staff, 2);
		assertEquals("李门卫\n手机号码：13700000005\n时间：2024-05-07 09:40:00\n位置描述：正在定位中...", infoWindow(staff));
		waitUntil(() -> infoWindow(staff).endsWith("位置描述：上海市青浦区2号"));
		addresses(staff, "mSearchRyfb", "仓库", "上海市青浦区1号");
		tap(staff, 0);
		assertTrue(infoWindow(staff).endsWith("位置描述：正在定位中...")); // not the last tap's address
		waitUntil(() -> infoWindow(staff).endsWith("位置描述：上海市青浦区1号"));

		click(staff, R.id.iv_top);
		menu("实时位置");
		Activity self = follow(staff);
		place(self, "mSearchloc", 31.2, 121.3, "华东仓", "上海市青浦区1号");
		waitUntil(() -> field(map(self), "onMarkerClickListener") != null);
		tap(self, 0);
		assertTrue(infoWindow(self).matches("13700000001\n手机号码：.*\n时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n位置描述：上海市青浦区1号"));
		click(self, R.id.iv_top);
		menu("实时位置");
		Activity users = follow(self);
		ExpandableListView list = users.findViewById(R.id.list);
		waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 4);
		int carriers = group(list.getExpandableListAdapter(), "运输部");
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(carriers, 0)), 0);
		Activity one = follow(users);
		waitUntil(() -> overlays(one).size() == 1);
		assertEquals(31.22, ((Marker) overlays(one).get(0)).getPosition().latitude, 1e-9);
		tap(one, 0);
		assertEquals("张承运\n手机号码：13700000004\n时间：2024-05-07 11:30:00\n位置描述：", infoWindow(one));

		Activity nobody = start(LocationDemo.class, new Intent().putExtra("ryfb", "no").putExtra("userid", "2"));
		waitUntil(nobody::isFinishing);
		assertEquals("此用户暂无实时位置！", toast());
	}

	// ---- device input and what the screens keep ----

	private static void wifi(String ssid, String bssid) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
	}

	/** The addresses the screen's GeoCoder will find (name, address pairs), then a fix at the position. */
	private static void place(Object screen, String search, double lat, double lng, String... pois) {
		addresses(screen, search, pois);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
	}

	/** The addresses the screen's GeoCoder will find from now on (name, address pairs). */
	private static void addresses(Object screen, String search, String... pois) {
		List<Address> found = new ArrayList<>();
		for (int i = 0; i < pois.length; i += 2) {
			Address a = new Address(Locale.CHINA);
			a.setFeatureName(pois[i]);
			a.setAddressLine(0, pois[i + 1]);
			found.add(a);
		}
		shadowOf((Geocoder) field(screen, search, "geocoder")).setFromLocation(found);
	}

	private static void confirm(String message) {
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ok();
	}

	private static void menu(String item) {
		GpsDialog menu = (GpsDialog) ShadowDialog.getLatestDialog();
		View row = menu.findViewById(new int[] {R.id.tv_sswz, R.id.tv_wdxc, R.id.tv_gywm, R.id.tv_gjcx}[
				java.util.Arrays.asList("实时位置", "我的行程", "人员分布", "轨迹查询").indexOf(item)]);
		assertEquals(item, ((TextView) row).getText().toString());
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int group(ExpandableListAdapter groups, String title) {
		for (int i = 0; i < groups.getGroupCount(); i++) {
			if (((GpsUserInfo) groups.getGroup(i)).getTitle().equals(title)) {
				return i;
			}
		}
		throw new AssertionError("no group " + title);
	}

	private static View item(ListView list, int index) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(index, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Lays the list's rows out as a scroll does: a list whose adapter changed unnoticed throws here. */
	private static void layOut(View view) {
		view.layout(0, 0, 480, 800);
	}

	private static BaiduMap map(Activity screen) {
		return ((MapView) screen.findViewById(R.id.bmapView)).getMap();
	}

	private static List<?> overlays(Activity screen) {
		return (List<?>) field(map(screen), "overlays");
	}

	/** A tap on the map's overlay number index, as the map hands it to the marker listener. */
	private static void tap(Activity screen, int index) {
		((BaiduMap.OnMarkerClickListener) field(map(screen), "onMarkerClickListener")).onMarkerClick((Marker) overlays(screen).get(index));
	}

	private static String infoWindow(Activity screen) {
		return ((TextView) field(map(screen), "infoWindow", "content", "view")).getText().toString();
	}
}
