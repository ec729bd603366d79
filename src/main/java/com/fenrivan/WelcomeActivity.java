/*
 * Splash screen that may speak a welcome line, then checks connectivity. With a network it waits
 * two seconds on a Timer before opening either the main screen or a class-selection screen, chosen
 * by the auto-login setting. Without one it shows a dialog that leads to WiFi settings or closes
 * the screen. The intent field doubles as a marker: it is set only on the connected path, and
 * onRestart relies on it staying null to rebuild the screen once a network appears. onDestroy
 * cancels the timer and releases the speech engine.
 */
package com.fenrivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import com.fenrivan.utils.SpeakUtils;
import com.iflytek.sunflower.FlowerCollector;
import com.update.service.PullService;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
	private SpeakUtils SpeakUtils;
	private Intent intent;
	private Timer timer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wel);
		/**欢迎语音**/
		// 初始化合成对象
		SpeakUtils=new SpeakUtils(this);
		// Speech plays only when the stored switch equals the literal on value. Any other value
		// skips it, but the engine is still created and later released in onDestroy.
		if (DHCCApp.getSpeakswitch().equals("开")) {
			SpeakUtils.mTts.startSpeaking(
					"欢迎使用示例仓储管理系统",
					SpeakUtils.mTtsListener);
		}

		if (isConn(this)) {
			/**延迟2秒进入应用**/
			intent = new Intent();
			// Auto-login value 1 goes straight to MainActivity. Any other value opens
			// WelcomeClassActivity and, if the update service is flagged as running, stops it.
			if(DHCCApp.getAutolog()==1){
				intent.setClass(this, MainActivity.class);
			}else{
				intent.setClass(this, WelcomeClassActivity.class);
				//关闭更新服务
				if (DHCCApp.isPullService) {
					Intent PullServiceIntent = new Intent(this, PullService.class);
					PullServiceIntent.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
					stopService(PullServiceIntent);
				}
			}
			timer = new Timer();
			// The task runs on the timer's background thread after 2000 ms. finish() removes this
			// screen so that back does not return to it.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					startActivity(intent);
					finish();
				}
			}, 2000);

		} else {
			showNoNetWorkDlg(this);
		}

	}

	// 判断网络是否可用
	private boolean isConn(Context context) {
		boolean res = false;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields false without calling isAvailable.
		if (connMgr.getActiveNetworkInfo() != null) {
			res = connMgr.getActiveNetworkInfo().isAvailable();
		}
		return res;

	}

	// 这里实现的是，当没有网络时，弹出对话框
	private void showNoNetWorkDlg(final Context context) {
		new AlertDialog.Builder(context)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.app_name)
				.setMessage("当前无网络")
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 系统版本高于API 10时打开选择WiFi界面
								/**跳转到设置wifi界面**/
								Intent intent = new Intent();
								// Above API level 10 the WiFi picker action is used; older systems
								// get an explicit settings component instead.
								if (Build.VERSION.SDK_INT > 10) {
									intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
								} else {
									intent.setClassName(
											"com.android.settings",
											"com.android.settings.WirelessSettings");
								}

								context.startActivity(intent);
							}
						})
				.setNegativeButton("知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer keeps a destroyed splash from launching the next screen when the
		// two-second delay would have elapsed.
		if (timer != null) {
			timer.cancel();
		}
		if (SpeakUtils.mTts != null) {
			SpeakUtils.mTts.stopSpeaking();
			// 退出时释放连接
			SpeakUtils.mTts.destroy();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// intent is null only when onCreate took the no-network branch. Returning here, for
		// example from the WiFi settings, with a network now up reruns onCreate and its checks.
		if (intent == null && isConn(this)) {
			recreate();
		}
	}

	/** 页面统计*/
	@Override
	public void onPause() {
		// The page end is recorded under Wel before the collector's pause, and both run ahead of
		// super.onPause().
		FlowerCollector.onPageEnd("Wel");
		FlowerCollector.onPause(WelcomeActivity.this);
		super.onPause();
	}
}
