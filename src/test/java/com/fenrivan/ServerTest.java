package com.fenrivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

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
		Intent next = shadowOf(from).getNextStartedActivity();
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
}
