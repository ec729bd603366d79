package com.fenrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenrivan.fragment.FeedbackListFragment;
import com.fenrivan.fragment.HistoryFragment;
import com.fenrivan.fragment.IndexFragment;
import com.fenrivan.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Jobs A1-A17 of shared/JOBS.md: start and account. */
public class StartAccountTest extends ServerTest {

	@Test
	public void A1_startGreetsAndOpensTheEntryChoiceAfterTwoSeconds() {
		DHCCApp.setSpeakswitch("开");
		Activity welcome = start(WelcomeActivity.class, new Intent());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("欢迎使用示例仓储管理系统", tts.getLastSpokenText());
		waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(WelcomeClassActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void A1_autoLoginGoesStraightToTheMainScreenAndNoNetworkAsksForWifi() {
		DHCCApp.setAutolog(1);
		Activity welcome = start(WelcomeActivity.class, new Intent());
		waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE);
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
		waitUntil(() -> sites.getAdapter() != null && sites.getAdapter().getCount() == 2);
		assertEquals(server.base(), DHCCApp.getCommon_url());

		((EditText) login.findViewById(R.id.input_username)).setText("13700000001");
		((EditText) login.findViewById(R.id.input_password)).setText("654321");
		click(login, R.id.startlogin);
		waitUntil(() -> "用户名或密码错误".equals(toast()));

		((EditText) login.findViewById(R.id.input_password)).setText("123456");
		click(login, R.id.startlogin);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("role_id", 0));
		assertEquals(1, main.getIntExtra("user_id", 0));
		assertEquals("赵仓管", DHCCApp.getReal_name());
		waitUntil(() -> row("users", "id", 1).optInt("is_use") == 1);
	}

	@Test
	public void A7_theMainScreenHoldsFourTabs() throws Exception {
		signIn(1);
		Activity main = start(MainActivity.class, new Intent().putExtra("role_id", 1).putExtra("user_id", 1));
		assertTrue(shown(main) instanceof IndexFragment);
		waitUntil(() -> text(main, R.id.tv_yhm).contains("仓库管理员"));
		click(main, R.id.nav_bottom_1);
		assertTrue(shown(main) instanceof HistoryFragment);
		click(main, R.id.nav_bottom_2);
		assertTrue(shown(main) instanceof FeedbackListFragment);
		click(main, R.id.nav_bottom_4);
		assertTrue(shown(main) instanceof UserFragment);
		click(main, R.id.nav_bottom_0);
		assertTrue(shown(main) instanceof IndexFragment);
	}

	private static Fragment shown(Activity main) {
		main.getFragmentManager().executePendingTransactions();
		return main.getFragmentManager().findFragmentById(R.id.container_fragment);
	}
}
