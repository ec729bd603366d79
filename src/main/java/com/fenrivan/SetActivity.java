/*
 * Settings screen for a logged-in user: speech switch, alarm timeout, password change,
 * gesture-lock reset and logout. All settings live in static DHCCApp state. init wires the views
 * once in onCreate, and onResume refreshes the timeout label. Logout queues a POST on the shared
 * Volley queue through update and packData. It then clears the local login state, gesture lock and
 * cache files without waiting for the reply, and restarts at WelcomeActivity. onStop and onDestroy
 * release this activity's ties to that shared queue.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.garsanor.MyGestureLock.gesture.GuideGesturePasswordActivity;
import com.garsanor.MyGestureLock.util.AnimationUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SetActivity extends Activity implements View.OnClickListener {

	private TextView alarttime;
	private Constants Constants = new Constants();
	private TextView btn_logout;
	private DHCCApp app;
	private ToggleButton mTogBtn;
	private RequestQueue.RequestFinishedListener<Object> finishedListener;
	/**
	 * Writes the speech switch into DHCCApp on every state change: "开" when checked and "关"
	 * otherwise, the same two strings init reads back.
	 */
	private CompoundButton.OnCheckedChangeListener CheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// 当按钮状态改变时
			if (isChecked) {
				// true为打开，false为关闭
				DHCCApp.setSpeakswitch("开");
			} else {
				DHCCApp.setSpeakswitch("关");
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		init();
	}

	private void init() {
		mTogBtn = (ToggleButton) this.findViewById(R.id.mTogBtn);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.rl_set_alarttime).setOnClickListener(this);
		findViewById(R.id.rl_set_pwd).setOnClickListener(this);
		findViewById(R.id.rl_reset_pwd).setOnClickListener(this);
		alarttime = (TextView) findViewById(R.id.alarttime);
		btn_logout = (TextView) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);
		app = (DHCCApp) getApplication();
		// The listener is attached before the stored state is restored, so the setChecked calls
		// below may fire it; it then writes back the value just read.
		mTogBtn.setOnCheckedChangeListener(CheckedChangeListener);
		Log.e("mTogBtn", DHCCApp.getSpeakswitch());
		// A stored value matching neither string leaves the toggle at its layout default.
		if (DHCCApp.getSpeakswitch().equals("开")) {
			mTogBtn.setChecked(true);
		} else if (DHCCApp.getSpeakswitch().equals("关")) {
			mTogBtn.setChecked(false);
		}
	}

	/**
	 * 保存手势密码
	 */
	private void startSetLockPattern() {
		Intent intent = new Intent(SetActivity.this,
				GuideGesturePasswordActivity.class);
		startActivity(intent);
		AnimationUtil.finishActivityAnimation(SetActivity.this);
	}

	/**
	 * 删除此目录下的文件（但不删除目录）
	 *
	 * @param directory
	 *            要删除文件的目录
	 */
	private static void deleteFilesByDirectory(File directory) {
		// listFiles also returns subdirectories; delete fails on a non-empty one and the result is
		// ignored, so only the top-level entries that can be deleted are removed.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume so a value changed elsewhere shows up, e.g. an alarm time of 15
		// displays "(15分钟)".
		alarttime.setText("(" + DHCCApp.getAlarttime() + "分钟)");
	}

	/**
	 * Offers exactly three timeouts (5, 15 and 30 minutes) on the positive, neutral and negative
	 * buttons. Each handler stores its value and rewrites the label itself, because closing the
	 * dialog does not call onResume.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请选择");
		builder.setTitle("修改超时报警时间");
		builder.setPositiveButton("5分钟", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DHCCApp.setAlarttime(5);
				dialog.dismiss();
				alarttime.setText("(" + DHCCApp.getAlarttime() + "分钟)");
			}
		});
		builder.setNeutralButton("15分钟(默认)",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DHCCApp.setAlarttime(15);
						dialog.dismiss();
						alarttime.setText("(" + DHCCApp.getAlarttime() + "分钟)");
					}
				});
		builder.setNegativeButton("30分钟",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DHCCApp.setAlarttime(30);
						dialog.dismiss();
						alarttime.setText("(" + DHCCApp.getAlarttime() + "分钟)");
					}
				});
		builder.create().show();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		// Every click, including back, opens LoginActivity instead while the login state is not 1;
		// this activity stays on the stack.
		if (DHCCApp.getState() != 1) {
			i.setClass(this, LoginActivity.class);
			startActivity(i);
		} else {
			switch (v.getId()) {
			case R.id.rl_set_alarttime:
				dialog();
				break;
			case R.id.back:
				finish();
				break;
			case R.id.btn_logout:
				if (DHCCApp.getState() == 1) {
					// update only queues the request, so local logout continues at once whatever
					// the server answers; a JSONException from packData is printed and logout
					// still proceeds.
					try {
						update();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					DHCCApp.setIs_use(0);
					DHCCApp.setState(0);
					DHCCApp.setRoleid(0);
					DHCCApp.setAutolog(0);
					DHCCApp.setIsstock(0);
					app.getLockPatternUtils().clearLock();
					deleteFilesByDirectory(getCacheDir());
					i.setClass(this, WelcomeActivity.class);
					// NEW_TASK with CLEAR_TASK drops the whole back stack, so back cannot return
					// to screens opened while logged in.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
				} else {
					Utils.printToast(this, "您已注销！");
				}
				break;
			case R.id.rl_set_pwd:
				i.setClass(this, ChangePassActivity.class);
				startActivity(i);
				break;
			case R.id.rl_reset_pwd:
				startSetLockPattern();
				break;
			}
		}
	}

	/**
	 * 注销
	 */
	private void update() throws JSONException {
		// POSTs packData's body to Constants.getLOGINOUT(); the response and error handlers do
		// nothing, so the result has no effect on the app.
		final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				Constants.getLOGINOUT(), packData(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		DHCCApp.getRequestQueue().add(request);
		// Each call registers a new listener and keeps only the latest in the field that onDestroy
		// removes.
		DHCCApp.getRequestQueue().addRequestFinishedListener(finishedListener =
				new RequestQueue.RequestFinishedListener<Object>() {
					@Override
					public void onRequestFinished(Request<Object> request) {

					}
				});
	}

	private JSONObject packData() throws JSONException {
		JSONObject object = new JSONObject();
		// Body carries the user id, user name and is_use 0, matching the setIs_use(0) done locally
		// after the request is queued.
		object.put("user_id", DHCCApp.getUserid());
		object.put("user_name", DHCCApp.getUserName());
		object.put("is_use", 0);
		return object;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Asks the shared queue to cancel requests whose tag is this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the listener stored by update so the application-wide queue stops holding it.
		DHCCApp.getRequestQueue().removeRequestFinishedListener(finishedListener);
	}
}
