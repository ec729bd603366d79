/*
 * Checks every 30 seconds on the main-thread Handler whether the server still accepts this user
 * name with this device's MAC. The check runs only while DHCCApp.getState() is 1. A nonzero
 * returncode sets DHCCApp.isPullService, opens WelcomeClassActivity in a new task and stops the
 * service. The one runnable `check` reschedules itself, and `onStartCommand` and `onDestroy` clear
 * it so only one chain is pending at a time.
 */
package com.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.fenrivan.DHCCApp;
import com.fenrivan.WelcomeClassActivity;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后在后台定时检查本机是否仍是该账户的登录设备（validatamac：用户名 + 本机 mac）。
 * 账户被另一台设备登录后，置 DHCCApp.isPullService 并打开 WelcomeClassActivity，由它提示
 * “账户在另外一台设备登录”，然后本服务停止（重新登录后会再次启动）。
 * 由 "ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE" 启动。
 */
public class PullService extends Service {
	/** 检查间隔 */
	private static final long PERIOD = 30 * 1000;

	private Handler handler = new Handler();

	/**
	 * Each run either stops the service or posts itself again, so the chain ends only on logout,
	 * on a mismatch or when the service is destroyed.
	 */
	private Runnable check = new Runnable() {
		@Override
		public void run() {
			// 已退出登录（注销、更新版本时）就不再检查
			if (DHCCApp.getState() != 1) {
				stopSelf();
				return;
			}
			validataMac();
			handler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 多次启动（各登录入口）只保留一个定时检查
		handler.removeCallbacks(check);
		// The first check comes one period after start, not at once.
		handler.postDelayed(check, PERIOD);
		// If the system restarts the service, onStartCommand runs again and re-arms the check.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Without this, a posted run could still fire after the service is gone.
		handler.removeCallbacks(check);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void validataMac() {
		// 每次新建 Constants：切换站点后地址随之改变
		new Utils.postPackeddata(new Constants().getURL_VALIDATAMAC(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("user_name", DHCCApp.getUserName());
					// Falls back to a second way of reading the MAC when the first gives null or
					// "".
					String mac = CommonUtils.getMac(PullService.this);
					if (TextUtils.isEmpty(mac))
						mac = CommonUtils.getLocalMacAddress(PullService.this);
					obj.put("mac", mac);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return obj;
			}

			@Override
			public void praseData(JSONObject data) {
				try {
					// 0：本机仍是该账户的登录设备；其他：已在另一台设备登录
					if (data.getInt("returncode") != 0
							&& DHCCApp.getState() == 1) {
						// This is cleared before stopSelf so that no queued check runs between
						// here and onDestroy.
						handler.removeCallbacks(check);
						DHCCApp.isPullService = true;
						Intent intent = new Intent(PullService.this,
								WelcomeClassActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						stopSelf();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
