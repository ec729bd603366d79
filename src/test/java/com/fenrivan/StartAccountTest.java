/*
 * Drives the start-up, login, registration, gesture-lock, home-screen, site and role switching,
 * update, settings and account-editing screens against the stub server that ServerTest starts
 * fresh for each test. Each test first seeds app state, through DHCCApp setters or signIn, and
 * edits stub rows that later requests will read. It then starts activities with Robolectric,
 * presses views by id or label, and uses waitUntil to pump the main looper until Volley replies
 * arrive. Assertions check what the user would see (texts, toasts, dialogs, started intents) and
 * also the stub rows that the app's requests changed. The private helpers at the end build a
 * signed-in home screen, fill the login form, pick a site from the popup, turn pattern cells into
 * touches and send a request as another device.
 */
package com.fenrivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenrivan.fragment.FeedbackListFragment;
import com.fenrivan.fragment.HistoryFragment;
import com.fenrivan.fragment.IndexFragment;
import com.fenrivan.fragment.UserFragment;
import com.fenrivan.utils.CommonUtils;
import com.garsanor.MyGestureLock.gesture.UnlockGesturePasswordActivity;
import com.garsanor.MyGestureLock.view.LockPatternView;
import com.pelmemex.locationselect.ActivitySelectCity;
import com.update.service.PullService;
import com.update.service.UpdateService;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

/** Jobs A1-A17 of shared/JOBS.md: start and account. */
public class StartAccountTest extends ServerTest {

	@Test
	public void A1_startGreetsAndOpensTheEntryChoiceAfterTwoSeconds() {
		// The speech switch has to be on before the welcome screen is created. The test then fires
		// the engine's init callback itself with SUCCESS, so the screen's speaking step runs and
		// getLastSpokenText has a value.
		DHCCApp.setSpeakswitch("开");
		Activity welcome = start(WelcomeActivity.class, new Intent());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("欢迎使用示例仓储管理系统", tts.getLastSpokenText());
		// peekNextStartedActivity leaves the intent on the queue, so the next line can still take
		// it with getNextStartedActivity. Waiting for isFinishing as well confirms the welcome
		// screen closes itself when it moves on.
		waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null && welcome.isFinishing());
		assertEquals(WelcomeClassActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void A1_autoLoginGoesStraightToTheMainScreenAndNoNetworkAsksForWifi() {
		// With auto-login on, the welcome screen goes to MainActivity rather than the entry
		// choice.
		DHCCApp.setAutolog(1);
		Activity welcome = start(WelcomeActivity.class, new Intent());
		waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline. A second welcome screen must then
		// show a dialog and start nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity offline = start(WelcomeActivity.class, new Intent());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(null, shadowOf(offline).peekNextStartedActivity());
	}

	@Test
	public void A4_loginRefusesAWrongPasswordThenOpensTheMainScreenForTheUsersRole() throws Exception {
		Activity entry = start(WelcomeClassActivity.class, new Intent());
		clickText(entry, "登录");
		Activity login = follow(entry);
		Spinner sites = login.findViewById(R.id.sp_select);
		// The spinner is filled from the stub's site list, which has two rows. Loading that list
		// is also what sets the common URL checked on the next line.
		waitUntil(() -> sites.getAdapter() != null && sites.getAdapter().getCount() == 2);
		assertEquals(server.base(), DHCCApp.getCommon_url());

		((EditText) login.findViewById(R.id.input_username)).setText("13700000001");
		// Only the user name is filled here, so the empty-field toast is expected.
		click(login, R.id.startlogin);
		waitUntil(() -> "用户名或密码不能为空".equals(toast()));
		((EditText) login.findViewById(R.id.input_password)).setText("654321");
		click(login, R.id.startlogin);
		// A password the seed user does not have gives the wrong-credentials toast.
		waitUntil(() -> "用户名或密码错误".equals(toast()));

		((EditText) login.findViewById(R.id.input_password)).setText("123456");
		click(login, R.id.startlogin);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The role and user extras come from seed user 1.
		assertEquals(1, main.getIntExtra("role_id", 0));
		assertEquals(1, main.getIntExtra("user_id", 0));
		assertEquals("赵仓管", DHCCApp.getReal_name());
		// is_use is written by a later request from the main-screen flow, so the test polls for it
		// instead of asserting it at once.
		waitUntil(() -> row("users", "id", 1).optInt("is_use") == 1);
	}

	@Test
	public void A7_theMainScreenHoldsFourTabs() throws Exception {
		signIn(1);
		Activity main = start(MainActivity.class, new Intent().putExtra("role_id", 1).putExtra("user_id", 1));
		// shown(Activity) is the private overload below, which returns the fragment in the
		// container, not the inherited shown(ListView).
		assertTrue(shown(main) instanceof IndexFragment);
		waitUntil(() -> text(main, R.id.tv_yhm).contains("仓库管理员"));
		// Four tabs are visited (0, 1, 2 and 4) and the test ends back on the home tab.
		click(main, R.id.nav_bottom_1);
		assertTrue(shown(main) instanceof HistoryFragment);
		click(main, R.id.nav_bottom_2);
		assertTrue(shown(main) instanceof FeedbackListFragment);
		click(main, R.id.nav_bottom_4);
		assertTrue(shown(main) instanceof UserFragment);
		click(main, R.id.nav_bottom_0);
		assertTrue(shown(main) instanceof IndexFragment);
	}

	@Test
	public void A2_entryOpensTheLoginFormsOrScansOnAPickedSiteWithoutLogin() throws Exception {
		Activity entry = start(WelcomeClassActivity.class, new Intent());
		// clickText matches the whole text, so "登录" on the later line does not also hit this
		// label. The two buttons set the iswl flag to 1 and back to 0.
		clickText(entry, "物流登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, DHCCApp.getIswl());
		clickText(entry, "登录");
		assertEquals(0, DHCCApp.getIswl());

		// Clearing the common URL lets the later assertion show that picking a site sets it again.
		DHCCApp.setCommon_url("");
		clickText(entry, "扫码");
		ListView sites = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_cklb);
		waitUntil(() -> sites.getAdapter() != null && sites.getAdapter().getCount() == 2);
		// Position 1 is the second site. Its apkurl must be stored, the scanner opens with index
		// 1, and state stays 0 because no one has logged in.
		shadowOf(sites).performItemClick(1);
		Intent scan = shadowOf(entry).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(1, scan.getIntExtra("index", 0));
		assertEquals(server.base(), DHCCApp.getCommon_url());
		assertEquals(server.rows("sites").get(1).getString("apkurl"), DHCCApp.getApkurl());
		assertEquals(0, DHCCApp.getState());
	}

	@Test
	public void A3_anotherDeviceTakesTheAccountAndReloginTakesItBack() throws Exception {
		signIn(1);
		// login_mac is bound to this device so that the other device's login below is seen as
		// taking the account over.
		row("users", "id", 1).put("login_mac", deviceMac());
		// The service is started through its action intent. The polling it sets up is what notices
		// the change.
		Robolectric.buildService(PullService.class, new Intent("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE")).create()
				.startCommand(0, 1);
		// A login for user 1 from a device with a different MAC changes the stub's row the way
		// another phone would.
		post("loginnovalidata", new JSONObject().put("user_name", "13700000001").put("password", DHCCApp.getPassword())
				.put("is_use", 1).put("mac", "0A:0B:0C:0D:0E:0F"));
		// Advancing the looper clock by 30 seconds lets the service's timed poll run without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitUntil(() -> DHCCApp.isPullService);
		// The prompt is started from the application context, so it is read from the application
		// shadow and not from an activity.
		Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WelcomeClassActivity.class.getName(), prompt.getComponent().getClassName());
		Activity entry = start(WelcomeClassActivity.class, prompt);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("账户在另外一台设备登录"));
		// The positive button logs in again from this device. The MAC assertion below checks that
		// login_mac is this device's once more.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(entry).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		assertEquals(deviceMac(), row("users", "id", 1).getString("login_mac"));

		// Setting the flag directly makes a fresh entry screen show the same dialog. Its negative
		// button leads to the password change screen and turns auto-login off.
		DHCCApp.isPullService = true;
		Activity again = start(WelcomeClassActivity.class, new Intent());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ChangePassActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, DHCCApp.getAutolog());
	}

	@Test
	public void A4_onThePdaLoginBindsTheDeviceAndAnswersEachCode() throws Exception {
		// The model name set here is what sends the login through the device-binding path checked
		// below.
		ShadowBuild.setModel("i6200S");
		// Binding user 2 to this device makes user 1's login be refused with a message that names
		// user 2.
		row("users", "id", 2).put("mac", deviceMac());
		Activity login = loginForm("13700000001", "123456");
		click(login, R.id.startlogin);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("此机器已与用户13700000002绑定，请用该用户登录！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		row("users", "id", 2).put("mac", "");
		// The refusal dialog is kept so the wait below can tell when a different dialog, the
		// binding prompt, replaces it.
		AlertDialog bound = ShadowAlertDialog.getLatestAlertDialog();
		click(login, R.id.startlogin);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != bound);
		assertEquals("绑定机器码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Confirming the binding writes this device's MAC into user 1's mac field, as asserted two
		// lines down.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(deviceMac(), row("users", "id", 1).getString("mac"));
		waitUntil(() -> row("users", "id", 1).optInt("is_use") == 1);

		Activity again = loginForm("13700000001", "123456");
		click(again, R.id.startlogin);
		// The same user on the same device while still in use gives the duplicate-login toast.
		// After the row's MAC moves to another device, the toast changes and nothing is started.
		waitUntil(() -> "不能重复登录".equals(toast()));
		row("users", "id", 1).put("mac", "0A:0B:0C:0D:0E:0F");
		click(again, R.id.startlogin);
		waitUntil(() -> "此用户已登录".equals(toast()));
		assertEquals(null, shadowOf(again).peekNextStartedActivity());
	}

	@Test
	public void A5_registerWithASiteAndRoleThenLogInAsTheNewUser() throws Exception {
		Activity login = start(LoginActivity.class, new Intent());
		click(login, R.id.tv_register);
		Activity register = follow(login);
		Spinner roles = register.findViewById(R.id.sp_jiaose);
		// Six role entries are expected once the role list has loaded.
		waitUntil(() -> roles.getAdapter() != null && roles.getAdapter().getCount() == 6);
		roles.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("承运商", roles.getSelectedItem());

		click(register, R.id.protocol);
		Activity protocol = follow(register);
		waitUntil(() -> text(protocol, R.id.protocol).startsWith("用户注册协议"));

		((EditText) register.findViewById(R.id.new_username)).setText("1380000009");
		((EditText) register.findViewById(R.id.new_realname)).setText("周新");
		((EditText) register.findViewById(R.id.new_password)).setText("abc123");
		// A ten-digit number is rejected locally, so the toast is asserted without waiting for the
		// server.
		click(register, R.id.startregister);
		assertEquals("请输入正确的手机号码", toast());
		((EditText) register.findViewById(R.id.new_username)).setText("13800000009");
		click(register, R.id.startregister);
		waitUntil(() -> "注册成功".equals(toast()));
		assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, row("users", "user_name", "13800000009").getInt("role_id"));
		// Submitting the same form again hits the name that is now in the stub, so the
		// already-registered toast appears.
		click(register, R.id.startregister);
		waitUntil(() -> "该用户名已注册".equals(toast()));

		Activity form = loginForm("13800000009", "abc123");
		click(form, R.id.startlogin);
		waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(4, shadowOf(form).getNextStartedActivity().getIntExtra("role_id", 0));
		assertEquals("周新", DHCCApp.getReal_name());
	}

	@Test
	public void A6_aPatternDrawnTwiceUnlocksToTheMainScreen() throws Exception {
		signIn(1);
		Activity set = start(SetActivity.class, new Intent());
		click(set, R.id.rl_reset_pwd);
		Activity guide = follow(set);
		LockPatternView create = guide.findViewById(R.id.gesturepwd_create_lockview);
		// Three cells are below the four-cell minimum, so the guide asks for the pattern again.
		draw(create, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", text(guide, R.id.gesturepwd_guide_text));
		draw(create, 0, 1, 2, 5);
		assertEquals("请再次绘制手势密码", text(guide, R.id.gesturepwd_guide_text));
		draw(create, 0, 1, 2, 5);
		assertEquals("手势密码设置成功", toast());

		// With a pattern saved, the login screen starts the unlock screen at once, so follow gets
		// that screen.
		Activity login = start(LoginActivity.class, new Intent());
		Activity unlock = follow(login);
		LockPatternView lock = unlock.findViewById(R.id.gesturepwd_unlock_lockview);
		// One wrong pattern leaves two attempts.
		draw(lock, 0, 3, 6, 7);
		assertEquals("密码错误，还可以再输入2次", text(unlock, R.id.gesturepwd_unlock_text));
		draw(lock, 0, 1, 2, 5);
		waitUntil(() -> shadowOf(unlock).peekNextStartedActivity() != null);
		Intent main = shadowOf(unlock).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("role_id", 0));

		Activity locked = start(UnlockGesturePasswordActivity.class, new Intent());
		LockPatternView again = locked.findViewById(R.id.gesturepwd_unlock_lockview);
		// Three wrong three-cell patterns use up the attempts. The screen then returns to login
		// and the saved pattern is deleted.
		for (int i = 0; i < 3; i++) {
			draw(again, 8, 7, 6);
		}
		assertEquals(LoginActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
		assertFalse(((DHCCApp) RuntimeEnvironment.getApplication()).getLockPatternUtils().savedPatternExists());
	}

	@Test
	public void A8_theHomeShowsTheHeaderAndTilesOfEachRole() throws Exception {
		Activity home = home(1);
		// The header text shows that role 1's layout was chosen and filled from the user row.
		waitUntil(() -> text(home, R.id.tv_yhm).equals("角色：仓库管理员    用户名：赵仓管"));
		assertEquals("登录名：13700000001    仓库：华东仓", text(home, R.id.tv_dlm));
		assertEquals("库区：所有库区", text(home, R.id.tv_kuqu));
		click(home, R.id.goto_stockin);
		// Each role's tile opens UndoneActivity with its own status: 1 for the warehouse tile here
		// and 3 for the carrier tile below.
		assertEquals(1, next(home, UndoneActivity.class).getIntExtra("status", 0));

		Activity carrier = home(4);
		waitUntil(() -> text(carrier, R.id.tv_yhm_cys).equals("角色：承运商    用户名：张承运"));
		assertEquals(View.GONE, carrier.findViewById(R.id.ll_ck).getVisibility());
		click(carrier, R.id.rl_cys_wei);
		assertEquals(3, next(carrier, UndoneActivity.class).getIntExtra("status", 0));

		Activity gate = home(5);
		waitUntil(() -> text(gate, R.id.tv_yhm_jsy).equals("角色：门卫    用户名：李门卫"));
		click(gate, R.id.menwei_sama);
		// The gate role's scan tile opens the camera scanner with index 7.
		assertEquals(7, next(gate, CaptureActivity.class).getIntExtra("index", 0));

		Activity dealer = home(6);
		waitUntil(() -> text(dealer, R.id.tv_yhm_jxs).equals("角色：经销商    用户名：王经销"));
		assertEquals(View.VISIBLE, dealer.findViewById(R.id.ll_jxs).getVisibility());
		click(dealer, R.id.rl_jxs_info);
		next(dealer, MyInfoActivity.class);
	}

	@Test
	public void A8_theHomeCountersCountTheWaitingPiecesOfEachRole() throws Exception {
		Activity home = home(1);
		// Both counters are polled together because they come from separate requests. Non-zero
		// counts also show the new-task toast.
		waitUntil(() -> text(home, R.id.num_chuku).equals("15") && text(home, R.id.num_jiedan).equals("6"));
		assertEquals("15", text(home, R.id.num_ruku));
		assertEquals("6", text(home, R.id.num_fwj_rk));
		assertEquals("您有新的任务，请处理！", toast());
		// Flagging item 1 takes it out of the inbound count. Leaving the home tab and coming back
		// reloads the counters, so 15 becomes 14.
		row("items", "id", 1).put("flag", 1);
		click(home, R.id.nav_bottom_1);
		click(home, R.id.nav_bottom_0);
		waitUntil(() -> text(home, R.id.num_ruku).equals("14"));

		Activity carrier = home(4);
		waitUntil(() -> text(carrier, R.id.num_cys_weishou).equals("10") && text(carrier, R.id.num_cys_yishou).equals("9")
				&& text(carrier, R.id.num_dabao).equals("1"));
		Activity gate = home(5);
		waitUntil(() -> text(gate, R.id.num_jsy_history).equals("2"));
		Activity dealer = home(6);
		waitUntil(() -> text(dealer, R.id.num_jxs_wei).equals("4") && text(dealer, R.id.num_jxs_yi).equals("3")
				&& text(dealer, R.id.num_jxs_wl).equals("1"));
	}

	@Test
	public void A9_switchingSiteLogsOutOfTheOldAndIntoTheNew() throws Exception {
		row("users", "id", 1).put("mac", deviceMac());
		Activity home = home(1);
		waitUntil(() -> text(home, R.id.tv_yhm).contains("赵仓管"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_select).getVisibility());
		// With this stored password the switch request is refused and the failure toast appears.
		DHCCApp.setPassword("E1C52139B8D8CDCF0BC5D431790DC9BD");
		click(home, R.id.iv_select);
		pickSite(1);
		waitUntil(() -> "切换失败，请联系管理员！".equals(toast()));

		DHCCApp.setPassword(row("users", "id", 1).getString("password"));
		// Clearing weburl lets the later assertion show that a successful switch stores the new
		// site's weburl.
		DHCCApp.setWeburl("");
		click(home, R.id.iv_select);
		pickSite(1);
		waitUntil(() -> "华北仓登录成功".equals(toast()));
		// A successful switch closes the current main screen and starts a new one.
		assertTrue(home.isFinishing());
		next(home, MainActivity.class);
		assertEquals(server.rows("sites").get(1).getString("weburl"), DHCCApp.getWeburl());
		waitUntil(() -> row("users", "id", 1).optInt("is_use") == 1 && DHCCApp.getState() == 1);
	}

	@Test
	public void A10_theHomeOffersANewerVersionAndDownloadsItForTheInstaller() throws Exception {
		// Raising the site's VersionCode above the installed version makes the home screen offer
		// the update as soon as it opens.
		server.rows("sites").get(0).put("VersionCode", "2");
		Activity home = home(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		// Accepting the update logs the account out first: is_use becomes 0 in the stub and state
		// becomes 0 in the app.
		assertEquals(0, row("users", "id", 1).getInt("is_use"));
		assertEquals(0, DHCCApp.getState());
		// The started service is only recorded by Robolectric, so the test builds and runs it from
		// that intent.
		Robolectric.buildService(UpdateService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		// lastStarted returns an empty intent until something has started, and String.valueOf
		// turns its null action into a string the comparison can use.
		waitUntil(() -> Intent.ACTION_VIEW.equals(String.valueOf(lastStarted().getAction())));
		Intent install = lastStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download must match the file the stub serves byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("target/app.ap_")),
				Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void A10_checkUpdateInMeComparesTheServersVersion() throws Exception {
		Activity me = home(1);
		click(me, R.id.nav_bottom_4);
		click(me, R.id.user_checkupdate);
		// With the seed version the check reports the app as current. After the version is raised,
		// the same button offers the update.
		waitUntil(() -> "您的版本已是新版本！".equals(toast()));
		server.rows("sites").get(0).put("VersionCode", "2");
		click(me, R.id.user_checkupdate);
		waitUntil(() -> "有新版本！".equals(toast()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpdateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		waitUntil(() -> row("users", "id", 1).optInt("is_use") == 0);
		// Starting the update clears the role id along with the stub's is_use flag.
		assertEquals(0, DHCCApp.getRoleid());
	}

	@Test
	public void A11_meShowsTheAccountAndOpensItsRows() throws Exception {
		Activity me = home(1);
		click(me, R.id.nav_bottom_4);
		assertEquals("13700000001", text(me, R.id.user_username));
		assertEquals("已登录", text(me, R.id.user_state));
		assertEquals("版本号：1.0", text(me, R.id.tv_nownum));
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_about_tj).getVisibility());
		// The row hidden here is hidden for role 1. A carrier also hides the statistics block,
		// checked at the end.
		assertEquals(View.GONE, me.findViewById(R.id.rl_wl).getVisibility());
		click(me, R.id.rl_his);
		next(me, HisCangKuActivity.class);
		click(me, R.id.user_monthreport);
		next(me, ReportActivity.class);
		click(me, R.id.user_dailyreport);
		next(me, DailyReportActivity.class);
		click(me, R.id.user_info);
		next(me, UserInfoActivity.class);

		// The tab is left and reopened so the user tab draws itself again with state 0. After that
		// the history row routes to login.
		DHCCApp.setState(0);
		click(me, R.id.nav_bottom_1);
		click(me, R.id.nav_bottom_4);
		assertEquals("请登录", text(me, R.id.user_state));
		click(me, R.id.rl_his);
		next(me, LoginActivity.class);

		Activity carrier = home(4);
		click(carrier, R.id.nav_bottom_4);
		assertEquals(View.GONE, carrier.findViewById(R.id.ll_about_tj).getVisibility());
		click(carrier, R.id.rl_myInfo);
		next(carrier, MyInfoActivity.class);
	}

	@Test
	public void A12_switchingRoleLogsInAgainInTheChosenRole() throws Exception {
		// Both MAC fields are set to this device so the re-login that the role switch makes is
		// accepted.
		row("users", "id", 1).put("mac", deviceMac()).put("login_mac", deviceMac());
		Activity me = home(1);
		click(me, R.id.nav_bottom_4);
		click(me, R.id.rl_qhjs);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择角色", shadowOf(roles).getTitle().toString());
		assertEquals(3, shadowOf(roles).getItems().length);
		// Item 1 of the three roles becomes role_id 2 in both the stub row and the app.
		shadowOf(roles).clickOnItem(1);
		waitUntil(me::isFinishing);
		assertEquals(2, row("users", "id", 1).getInt("role_id"));
		assertEquals(2, DHCCApp.getRoleid());
		next(me, MainActivity.class);
		waitUntil(() -> DHCCApp.getState() == 1);
	}

	@Test
	public void A13_settingsSwitchSpeechAndAlarmAndLogOut() throws Exception {
		signIn(1);
		DHCCApp.setSpeakswitch("开");
		Activity set = start(SetActivity.class, new Intent());
		assertTrue(((ToggleButton) set.findViewById(R.id.mTogBtn)).isChecked());
		// Clicking the checked toggle turns speech off.
		click(set, R.id.mTogBtn);
		assertEquals("关", DHCCApp.getSpeakswitch());
		click(set, R.id.rl_set_alarttime);
		// Confirming the alarm dialog without a choice stores 5 minutes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("(5分钟)", text(set, R.id.alarttime));
		assertEquals(5, DHCCApp.getAlarttime());
		click(set, R.id.rl_set_pwd);
		next(set, ChangePassActivity.class);

		click(set, R.id.btn_logout);
		Intent welcome = next(set, WelcomeActivity.class);
		// The welcome intent clears the task so that no signed-in screen stays behind it.
		assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals(0, DHCCApp.getState());
		assertEquals(0, DHCCApp.getAutolog());
		waitUntil(() -> row("users", "id", 1).optInt("is_use") == 0);
		// Once logged out, the alarm row sends the user to login instead of opening its dialog.
		Activity after = start(SetActivity.class, new Intent());
		click(after, R.id.rl_set_alarttime);
		next(after, LoginActivity.class);
	}

	@Test
	public void A14_changingThePasswordChecksTheOldOneAndTheNewOneTwice() throws Exception {
		signIn(1);
		Activity change = start(ChangePassActivity.class, new Intent());
		// The old password is checked locally, so the toast is asserted without waiting.
		type(change, R.id.et_cp_yuan, "111111");
		click(change, R.id.bt_cp_yes);
		assertEquals("原密码输入有误，请重新输入", toast());
		type(change, R.id.et_cp_yuan, "123456");
		type(change, R.id.et_cp_xin, "654321");
		type(change, R.id.et_cp_xin1, "654320");
		click(change, R.id.bt_cp_yes);
		assertEquals("新密码不匹配，请重新输入", toast());
		type(change, R.id.et_cp_xin1, "654321");
		click(change, R.id.bt_cp_yes);
		waitUntil(change::isFinishing);
		// The stub stores the hash the app sends, so the row is compared with a fixed hex string.
		assertEquals("C39338CCFD28D5E87D0ECAD3EB584A0B", row("users", "id", 1).getString("password"));

		// A second change starts from the new password, showing that the app stored it after the
		// first change.
		Activity again = start(ChangePassActivity.class, new Intent());
		type(again, R.id.et_cp_yuan, "654321");
		type(again, R.id.et_cp_xin, "123456");
		type(again, R.id.et_cp_xin1, "123456");
		click(again, R.id.bt_cp_yes);
		waitUntil(again::isFinishing);
		assertEquals("E1DB6F0379E148A24BE84916D1457BD0", row("users", "id", 1).getString("password"));
	}

	@Test
	public void A15_theAccountPageSavesEachField() throws Exception {
		signIn(1);
		Activity account = start(UserInfoActivity.class, new Intent());
		assertEquals("赵仓管", text(account, R.id.real_name));
		assertEquals("上海市", text(account, R.id.city_name));
		edit(account, R.id.rl_update_name, R.id.et_cp_xin_name, "赵新", "修改名称成功！");
		assertEquals("赵新", row("users", "id", 1).getString("real_name"));
		edit(account, R.id.rl_update_nicheng, R.id.et_cp_xin_nicheng, "老赵", "修改昵称成功！");
		assertEquals("老赵", row("users", "id", 1).getString("remark"));
		edit(account, R.id.rl_update_shouji, R.id.et_cp_xin_number, "13911112222", "修改手机号码成功！");
		assertEquals("13911112222", row("users", "id", 1).getString("mobile"));
		// A city name with no match in the stub's city table gives the failure toast. A known city
		// stores its name and its code, 179.
		edit(account, R.id.gps_city_lay, R.id.et_cp_xin_city, "火星", "修改地区失败，请检查网络");
		edit(account, R.id.gps_city_lay, R.id.et_cp_xin_city, "杭州市", "修改地区成功！");
		assertEquals("杭州市", row("users", "id", 1).getString("ShiName"));
		assertEquals(179, row("users", "id", 1).getInt("citycode"));
		// The city edit must not touch the mobile number saved earlier.
		assertEquals("13911112222", row("users", "id", 1).getString("mobile"));
		// onResume reloads the fields, so all three saved values must show on the page.
		resume(account);
		assertEquals("赵新", text(account, R.id.real_name));
		assertEquals("13911112222", text(account, R.id.call));
		assertEquals("杭州市", text(account, R.id.city_name));
	}

	@Test
	public void A15_aPickedPictureIsUploadedAsTheAvatar() throws Exception {
		signIn(1);
		Activity account = start(UserInfoActivity.class, new Intent());
		click(account, R.id.rl_update_touxiang);
		Activity avatar = follow(account);
		click(avatar, R.id.btn_photos);
		// The picker request is only recorded, so the test answers it itself with a file URI.
		Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		// The bytes are arbitrary. The test only checks that the same bytes come back from the
		// server.
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		Files.write(picture.toPath(), bytes);
		shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitUntil(() -> "修改头像成功！".equals(toast()));
		String photo = row("users", "id", 1).getString("user_photo");
		assertEquals(photo, DHCCApp.getUser_photo());
		// The photo path stored in the row is relative and is served under weburl.
		HttpURLConnection served = (HttpURLConnection) new URL(DHCCApp.getWeburl() + photo).openConnection();
		assertArrayEquals(bytes, served.getInputStream().readAllBytes());
	}

	@Test
	public void A16_theCityPickerListsHotAndAllCitiesAndReturnsThePick() throws Exception {
		signIn(1);
		Activity picker = start(ActivitySelectCity.class, new Intent());
		ListView list = picker.findViewById(R.id.list_view);
		waitUntil(() -> list.getAdapter() != null);
		// Sixteen entries are expected. Position 0 is the hot-city row and position 1 is the first
		// city of the full list.
		assertEquals(16, list.getAdapter().getCount());
		View hot = list.getAdapter().getView(0, null, list);
		assertEquals("上海市", ((TextView) hot.findViewById(R.id.on1)).getText().toString());
		assertEquals("成都市", ((TextView) hot.findViewById(R.id.th3)).getText().toString());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("北京市", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("B", ((TextView) first.findViewById(R.id.alpha)).getText().toString());

		// Typing filters the list to two entries. The entry at position 1 is the one picked.
		type(picker, R.id.sh, "hef");
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		// The pick returns result code 99 with the province and city, and also stores the city
		// name and id 127 in the app.
		assertEquals(99, shadowOf(picker).getResultCode());
		assertEquals("安徽", shadowOf(picker).getResultIntent().getStringExtra("sheng"));
		assertEquals("合肥市", shadowOf(picker).getResultIntent().getStringExtra("shi"));
		assertEquals("合肥市", DHCCApp.getCity_name());
		assertEquals(127, DHCCApp.getCity_id());

		Activity located = start(ActivitySelectCity.class, new Intent());
		Address here = new Address(Locale.CHINA);
		here.setAdminArea("浙江省");
		here.setLocality("杭州市");
		// field walks the private chain from the activity down to the geocoder that the location
		// client uses, so its shadow can return the chosen address.
		shadowOf((Geocoder) field(located, "locationService", "client", "geocoder")).setFromLocation(Arrays.asList(here));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		// A simulated fix makes the location client look up the address. The located city then
		// shows and can be picked.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
		waitUntil(() -> text(located, R.id.lng_city).equals("杭州市"));
		click(located, R.id.lng_city_lay);
		assertEquals("浙江省", shadowOf(located).getResultIntent().getStringExtra("sheng"));
		assertEquals("杭州市", shadowOf(located).getResultIntent().getStringExtra("shi"));
	}

	@Test
	public void A16_aSearchTypedWhileTheCitiesLoadPicksFromItsMatches() throws Exception {
		signIn(1);
		java.util.concurrent.CountDownLatch typed = new java.util.concurrent.CountDownLatch(1);
		// The stub's city handler blocks on the latch, so the search is typed before the city list
		// arrives. The 5-second limit keeps a missed countDown from hanging the stub.
		server.on("getCityInfo", req -> {
			try {
				typed.await(5, java.util.concurrent.TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			return stubserver.StubServer.list(server.rows("cities"), req);
		});
		Activity picker = start(ActivitySelectCity.class, new Intent());
		ListView list = picker.findViewById(R.id.list_view);
		try {
			type(picker, R.id.sh, "hef");// before the city list arrives
		} finally {
			// The countDown is in finally so the stub thread is released even if typing throws.
			typed.countDown();
		}
		waitUntil(() -> list.getAdapter() != null);
		// The filter typed early must still apply once the list loads, leaving two entries.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertEquals("合肥市", shadowOf(picker).getResultIntent().getStringExtra("shi"));
	}

	@Test
	public void A17_theInfoPagesShowTheAccountTheAboutTextHelpAndAMessage() throws Exception {
		Activity dealer = home(6);
		click(dealer, R.id.rl_jxs_info);
		Activity info = follow(dealer);
		waitUntil(() -> text(info, R.id.companyName).equals("公司名称：杭州经销商"));
		assertEquals("用户名：13700000006", text(info, R.id.user_name));
		assertEquals("当前角色：经销商", text(info, R.id.role));
		// The dealer sees its company name and not a warehouse. After switching to user 1 it is
		// the other way round.
		assertEquals(View.GONE, info.findViewById(R.id.warehouseName).getVisibility());

		// signIn replaces the app-wide user, so the next screen loads user 1's data.
		signIn(1);
		Activity mine = start(MyInfoActivity.class, new Intent());
		waitUntil(() -> text(mine, R.id.warehouseName).equals("仓库：华东仓"));
		assertEquals(View.GONE, mine.findViewById(R.id.companyName).getVisibility());

		Activity about = start(AboutActivity.class, new Intent());
		// The about text must equal the stub's aboutapp row.
		waitUntil(() -> text(about, R.id.tv_about).equals(row("aboutapp", "id", 1).optString("demo")));
		Activity help = start(HelpActivity.class, new Intent());
		click(help, R.id.backss);
		assertTrue(help.isFinishing());
		Activity message = start(FullmessageActivity.class, new Intent().putExtra("title", "盘点通知")
				.putExtra("time", "2024-05-01").putExtra("content", "<p>周五盘点</p><img src=\"/upload/a.png\">"));
		assertEquals("盘点通知", text(message, R.id.tv_fm_title));
		assertEquals("2024-05-01", text(message, R.id.tv_fm_time));
		assertTrue(shadowOf((WebView) message.findViewById(R.id.tv_content)).getLastLoadData().data
				.contains("<img width=\"100%\" src=\"/upload/a.png\">"));
	}

	private static Fragment shown(Activity main) {
		// Tab switches commit fragment transactions later, so they are run first to make the
		// lookup see the current tab.
		main.getFragmentManager().executePendingTransactions();
		return main.getFragmentManager().findFragmentById(R.id.container_fragment);
	}

	/** The main screen's home tab of a seed user, its header loaded. */
	private Activity home(int userId) throws Exception {
		signIn(userId);
		Activity main = start(MainActivity.class, new Intent());
		// The main screen restarts itself once the user data arrives. The test waits for that
		// restart but keeps driving this first instance.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		next(main, MainActivity.class); // IndexFragment's restart once the user's info has come
		return main;
	}

	private static Intent lastStarted() {
		// peek leaves the intent queued. An empty Intent stands in for none so callers can read
		// its action without a null check.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return next == null ? new Intent() : next;
	}

	private void pickSite(int position) {
		ListView sites = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_cklb);
		// The popup's list fills from the stub, so picking waits for both sites.
		waitUntil(() -> sites.getAdapter() != null && sites.getAdapter().getCount() == 2);
		shadowOf(sites).performItemClick(position);
	}

	/** Opens an account field's screen from its row, saves the text and waits for the toast. */
	private void edit(Activity account, int row, int field, String value, String reply) throws Exception {
		// The field screen is started as the app starts it. The reply toast shows the save request
		// has come back.
		click(account, row);
		Activity screen = follow(account);
		type(screen, field, value);
		click(screen, R.id.bt_cp_yes);
		waitUntil(() -> reply.equals(toast()));
	}

	private static String deviceMac() {
		// The MAC is read with the app's own helper so the values the test writes match what the
		// app sends.
		return CommonUtils.getLocalMacAddress(RuntimeEnvironment.getApplication());
	}

	/** The login form with its site list loaded and the name and password typed. */
	private Activity loginForm(String name, String password) {
		Activity login = start(LoginActivity.class, new Intent());
		Spinner sites = login.findViewById(R.id.sp_select);
		// The form is not returned until the site spinner has both sites, because login uses the
		// chosen site.
		waitUntil(() -> sites.getAdapter() != null && sites.getAdapter().getCount() == 2);
		((EditText) login.findViewById(R.id.input_username)).setText(name);
		((EditText) login.findViewById(R.id.input_password)).setText(password);
		return login;
	}

	/** A request from another device. */
	private JSONObject post(String path, JSONObject body) throws Exception {
		// setDoOutput makes the connection send the JSON body as a POST to base/path.php. The
		// parsed reply is returned; the caller does not use it.
		HttpURLConnection http = (HttpURLConnection) new URL(server.base() + "/" + path + ".php").openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A finger drawn through the cells (row * 3 + column) of the pattern view. */
	private static void draw(LockPatternView view, int... cells) {
		// The grid is a square of the smaller inner side, centred in the view. For example, with
		// width 300, height 400 and no padding, side is 300, and cell 5 (row 1, column 2) is
		// touched at x = 0 + 100 × 2.5 = 250 and y = 50 + 100 × 1.5 = 200.
		float side = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
				view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
		for (int i = 0; i < cells.length; i++) {
			float x = (view.getWidth() - side) / 2 + side / 3 * (cells[i] % 3 + 0.5f);
			float y = (view.getHeight() - side) / 2 + side / 3 * (cells[i] / 3 + 0.5f);
			// The first cell is a DOWN event and later cells are MOVE events, so the view sees one
			// continuous stroke.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			// UP at the last cell ends the stroke, which is when the view reports the pattern.
			if (i == cells.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// idle runs the screen's handling of the finished pattern before the caller checks its
		// text.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
