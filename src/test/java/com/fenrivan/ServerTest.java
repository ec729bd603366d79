package com.fenrivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the backend stand-in for each test and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		// the device plays the app's sounds (IndexFragment's R.raw.scan_success once a counter is non-zero)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		DHCCApp.setCommon_url(server.base());
		DHCCApp.setWebsiteSetUrl(server.siteListUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: the replies come on Volley's own threads. */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores the first site and the user of the seed data as LoginActivity stores a successful login. */
	protected void signIn(int userId) throws Exception {
		JSONObject site = server.rows("sites").get(0);
		DHCCApp.setVersionCode(site.getString("VersionCode"));
		DHCCApp.setApkurl(site.getString("apkurl"));
		DHCCApp.setWeburl(site.getString("weburl"));
		JSONObject user = server.find("users", "id", userId);
		DHCCApp.setUserName(user.getString("user_name"));
		DHCCApp.setPassword(user.getString("password"));
		DHCCApp.setUserid(userId);
		DHCCApp.setRoleid(user.getInt("role_id"));
		DHCCApp.setDepot_id(user.getInt("role_id") == 4 ? user.getInt("depot_id") : 0);
		DHCCApp.setReal_name(user.getString("real_name"));
		DHCCApp.setUser_photo(user.getString("user_photo"));
		DHCCApp.setWhcateid(user.getInt("warehouse_category_id"));
		DHCCApp.setDeptid(user.getInt("deptid"));
		DHCCApp.setIsstock(user.getInt("isstock"));
		DHCCApp.setCity_id(user.getInt("citycode"));
		DHCCApp.setCity_name(user.getString("ShiName"));
		DHCCApp.setWarehouse(user.getString("warehouse"));
		DHCCApp.setShouhuo(user.getInt("shouhuo"));
		DHCCApp.setJiedan(user.getInt("jiedan"));
		DHCCApp.setDdlx(user.getInt("ddlx"));
		DHCCApp.setUser_tel(user.getString("mobile"));
		DHCCApp.setIswarehouse(user.getInt("iswarehouse"));
		DHCCApp.setIs_use(1);
		DHCCApp.setState(1);
		user.put("is_use", 1);
	}

	/** The stand-in's row now, to assert on what the app's requests changed. */
	protected JSONObject row(String table, String field, Object value) {
		try {
			return server.find(table, field, value);
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	protected <A extends Activity> A start(Class<A> type, Intent intent) {
		ActivityController<A> controller = Robolectric.buildActivity(type, intent.setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), type));
		return controller.setup().get();
	}

	/** The activity the given one started last, started as the app would start it. */
	protected Activity follow(Activity from) throws ClassNotFoundException {
		Intent next = next(from);
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return start(type, next);
	}

	protected String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view that shows the text, as a user taps a labelled button. */
	protected void clickText(Activity activity, String label) {
		View view = withText(activity.getWindow().getDecorView(), label);
		if (view == null) {
			throw new AssertionError("no view shows " + label);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View withText(View view, String label) {
		if (view instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) view).getText())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The intent the activity started last (null if it started nothing), taken off the queue. */
	protected static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** The intent the activity started last, which must open the given screen. */
	protected static Intent next(Activity from, Class<?> type) {
		Intent next = next(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Runs a lifecycle method of the activity, as the system does when it leaves or comes back to the screen. */
	protected static void call(Activity activity, String method) throws Exception {
		java.lang.reflect.Method m = activity.getClass().getDeclaredMethod(method);
		m.setAccessible(true);
		m.invoke(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen comes to the front again. */
	protected static void resume(Activity activity) throws Exception {
		call(activity, "onResume");
	}

	/** Types the text into the activity's field. */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Presses the positive button of the alert dialog shown last. */
	protected static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the open time-range dialog (its order field too, unless null) and confirms it. */
	protected static void range(String from, String to, String order) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.inputDate)).setText(from);
		((EditText) dialog.findViewById(R.id.inputDate2)).setText(to);
		if (order != null) {
			((EditText) dialog.findViewById(R.id.ed_result)).setText(order);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The seed's bar code of the item with the id. */
	protected static String code(int id) {
		return String.format("6920%09d", id);
	}

	/** The stand-in's items row with the id. */
	protected JSONObject item(int id) {
		return row("items", "id", id);
	}

	/** The list inside the pull-to-refresh view with the id. */
	protected static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** Pulls the list down (or up): the library hands a pull released at the list's start (or end) to its listener. */
	@SuppressWarnings("unchecked")
	protected static void pull(Activity activity, int id, boolean down) throws Exception {
		PullToRefreshListView view = activity.findViewById(id);
		java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(view);
		if (down) {
			listener.onPullDownToRefresh(view);
		} else {
			listener.onPullUpToRefresh(view);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows the list shows, without the pull-to-refresh header and footers. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The visible text of every row the list shows, one text a line. */
	protected static String shown(ListView list) {
		StringBuilder all = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
			texts(list.getAdapter().getView(i, null, list), all);
		}
		return all.toString();
	}

	/** Adds the visible texts of the view and its children, one a line; check boxes (a row's tick) are left out. */
	protected static void texts(View view, StringBuilder all) {
		if (view.getVisibility() != View.VISIBLE || view instanceof CheckBox) {
			return;
		}
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	/** Taps the row at the list position (0 is the pull-to-refresh header). */
	protected static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the codes to the camera scanner as its decode thread does, all before the main thread runs on. */
	protected static void scan(Activity scanner, String... codes) {
		CaptureActivity capture = (CaptureActivity) scanner;
		if (capture.getHandler() == null) {
			capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		}
		for (String code : codes) {
			Message.obtain(capture.getHandler(), R.id.decode_succeeded, new Result(code, null, null, BarcodeFormat.CODE_128))
					.sendToTarget();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A camera scanner started with the extras, after it has read the code. */
	protected Activity cameraScanner(Intent extras, String code) {
		Activity capture = start(CaptureActivity.class, new Intent(extras));
		scan(capture, code);
		return capture;
	}

	/** Follows the chain of (non-public) fields from the object. */
	protected static Object field(Object from, String... names) {
		try {
			for (String name : names) {
				Class<?> type = from.getClass();
				while (!hasField(type, name)) {
					type = type.getSuperclass();
				}
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				from = f.get(from);
			}
			return from;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean hasField(Class<?> type, String name) {
		for (Field f : type.getDeclaredFields()) {
			if (f.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
