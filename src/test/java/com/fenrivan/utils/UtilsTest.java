/*
 * Exercises the Utils helpers against the test server from ServerTest: a posted request whose
 * reply reaches a callback, a post that signals a Handler, a toast raised off the main thread, and
 * the SharedPreferences and md5 helpers. Each asynchronous case blocks in waitUntil until its
 * callback has stored a result.
 */
package com.fenrivan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrivan.DHCCApp;
import com.fenrivan.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UtilsTest extends ServerTest {

	@Test
	public void postPackeddataHandsTheServersReplyToPraseDataOnTheMainThread() {
		// One-element arrays let the anonymous subclass write results back, since captured locals
		// must be effectively final.
		final JSONObject[] reply = new JSONObject[1];
		final Thread[] thread = new Thread[1];
		new Utils.postPackeddata(server.siteListUrl(), DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				return new JSONObject();
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				reply[0] = jsonObject;
				thread[0] = Thread.currentThread();
			}
		}.start();
		waitUntil(() -> reply[0] != null);
		assertEquals(0, reply[0].optInt("returncode"));
		assertEquals("华东仓", reply[0].optJSONArray("daya").optJSONObject(0).optString("WarehouseName"));
		// The callback must run on the main looper's thread, not on the request's worker thread.
		assertSame(Looper.getMainLooper().getThread(), thread[0]);
	}

	@Test
	public void postDataKeepsTheReplyAndSendsWhat4() throws Exception {
		final Message[] got = new Message[1];
		Utils.postData(server.base() + "/UpdateloginOut.php", new JSONObject().put("user_id", 1).put("is_use", 1),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// The Message handed to handleMessage is recycled after dispatch, so a
						// copy is kept for the assertions.
						got[0] = Message.obtain(msg);
					}
				}, DHCCApp.getRequestQueue());
		waitUntil(() -> got[0] != null);
		assertEquals(4, got[0].what);
		// Utils.js must still hold the reply after the Handler has been signalled.
		assertEquals(1, Utils.js.getJSONObject("daya").getInt("is_use"));
	}

	@Test
	public void printToastWorksFromAWorkerThread() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		Thread worker = new Thread(() -> Utils.printToast(context, "用户名或密码不能为空"));
		worker.start();
		// Joining first makes sure printToast has returned before polling for the toast.
		worker.join();
		waitUntil(() -> "用户名或密码不能为空".equals(toast()));
	}

	@Test
	public void preferencesGiveEmptyValuesForMissingKeys() {
		android.content.SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("t", 0);
		assertEquals("", Utils.getStringSp(sp, "nothing"));
		assertEquals(0, Utils.getIntSp(sp, "nothing"));
		Utils.writeSp(sp, "k", "v");
		assertEquals("v", Utils.getStringSp(sp, "k"));
		// The comparison ignores case, so md5 may return upper- or lower-case hex.
		assertTrue(Utils.md5("123456").equalsIgnoreCase("E10ADC3949BA59ABBE56E057F20F883E"));
	}
}
