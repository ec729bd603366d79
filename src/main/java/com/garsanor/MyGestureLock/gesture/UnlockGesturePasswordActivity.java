/*
 * Checks a drawn gesture against the saved pattern held by the application's lock utilities. A
 * match sends a login POST built from credentials stored on the application object, and a
 * successful reply fills that shared static session state before the main screen opens. Wrong
 * patterns of three or more cells count toward a limit of three. Reaching the limit clears the
 * saved lock and opens the login screen, as do the change-user button and a missing saved pattern
 * on resume. Requests are tagged with the activity so that onDestroy can cancel them.
 */
package com.garsanor.MyGestureLock.gesture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.DHCCApp;
import com.fenrivan.LoginActivity;
import com.fenrivan.MainActivity;
import com.fenrivan.R;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garsanor.MyGestureLock.BaseActivity;
import com.garsanor.MyGestureLock.util.AnimationUtil;
import com.garsanor.MyGestureLock.view.LockPatternView;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class UnlockGesturePasswordActivity extends BaseActivity {

	private LockPatternView mLockPatternView;
	@ViewInject(R.id.gesturepwd_unlock_text)
	private TextView mHeadTextView;
	private Animation mShakeAnim;
	@ViewInject(R.id.rootView)
	private LinearLayout rootView;
	@ViewInject(R.id.changeUser)
	private Button changeUser;
	private Constants Constants = new Constants();
	private DHCCApp app;

	/**
	 * Counts only wrong patterns of at least three cells. The unlock listener compares it with 3,
	 * and the countdown's onFinish resets it to 0.
	 */
	private int mFailedPatternAttemptsSinceLastTimeout = 0;

	/**
	 * Assigned only inside attemptLockout, and kept so onDestroy can stop a countdown that is
	 * still running.
	 */
	private CountDownTimer mCountdownTimer = null;

	/**
	 * The start and clear callbacks remove any posted instance of this runnable, so a delayed
	 * clear cannot wipe a pattern the user is drawing.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		// A null pattern is ignored. A match shows the Correct mode and calls connect(), while a
		// mismatch shows the Wrong mode and clears the pattern at the end.
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null)
				return;

			if (app.getLockPatternUtils().checkPattern(pattern)) {
				mLockPatternView
						.setDisplayMode(LockPatternView.DisplayMode.Correct);
				connect();
			}
			else {

				mLockPatternView
						.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				// Patterns shorter than three cells only show a toast and are not counted toward
				// the limit.
				if (pattern.size() >= 3) {
					mFailedPatternAttemptsSinceLastTimeout++;
					// For example, the first counted failure gives retry 2, the second gives 1,
					// and the third gives 0, which takes the else branch.
					int retry = 3 - mFailedPatternAttemptsSinceLastTimeout;
					if (retry > 0) {
						changeUser.setVisibility(View.VISIBLE);
						if (retry == 0) {
							showToast(getString(R.string.toastlock));
						}
						mHeadTextView.setText("密码错误，还可以再输入" + retry
								+ "次");
						mHeadTextView.setTextColor(Color.RED);

						mHeadTextView.startAnimation(mShakeAnim);
					} else {
						// The saved lock is cleared before leaving, so a later instance's onResume
						// finds no pattern and also goes to login.
						app.getLockPatternUtils().clearLock();
						toLoginActivity();
					}
				} else {
					showToast("输入长度不够，请重试");
				}
				mLockPatternView.clearPattern();
			}
		}

		private void patternInProgress() {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);
		// The @ViewInject fields are filled from the layout set on the line above, so changeUser
		// is usable when its listener is attached below.
		ViewUtils.inject(this);
		app = (DHCCApp) this.getApplication();

		mLockPatternView = (LockPatternView) this
				.findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView
				.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);


		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);

		changeUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app.getLockPatternUtils().clearLock();
				toLoginActivity();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Without a saved pattern there is nothing to check against, so the user goes straight to
		// login.
		if (!app.getLockPatternUtils().savedPatternExists())
			toLoginActivity();
	}

	private void toLoginActivity() {
		Intent intent = new Intent(UnlockGesturePasswordActivity.this,
				LoginActivity.class);
		startActivity(intent);
		AnimationUtil.finishActivityAnimation(this);
	}

	private void connect() {

		JSONObject jsonObject;
		jsonObject = packData();
		if (jsonObject == null) {
			return;
		}

		// Volley delivers both listeners on the main thread, which lets them update views and show
		// toasts directly.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, Constants.getURL_LOGIN(), jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						parseData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
						Utils.printToast(UnlockGesturePasswordActivity.this, "网络错误");
						changeUser.setVisibility(View.VISIBLE);
					}
				});
		// The tag is what cancelAll(this) in onDestroy matches, so no callback runs for a
		// destroyed activity.
		jsonObjectRequest.setTag(this);
		DHCCApp.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * A returncode of 0 is success and any other value is failure. A missing key throws
	 * JSONException, which is shown as a network error, and setters that already ran before the
	 * throw stay applied.
	 */
	protected void parseData(JSONObject response) {

		try {
			int returncode = response.getInt("returncode");
			if (returncode == 0) {
				Utils.printToast(this, "登录成功");
				Log.i("this", "success:data=" + response.getString("daya"));
				DHCCApp.setState(1);
				int role_id = response.getJSONObject("daya").getInt("role_id");
				DHCCApp.setRoleid(role_id);

				// The depot id is read only for role 4, and every other role stores 0.
				if (role_id == 4) {
					DHCCApp.setDepot_id(response.getJSONObject("daya").getInt(
							"depot_id"));
				} else {
					DHCCApp.setDepot_id(0);
				}
				DHCCApp.setUserid(response.getJSONObject("daya").getInt("id"));
				DHCCApp.setRoleid(response.getJSONObject("daya").getInt(
						"role_id"));
				DHCCApp.setWhcateid(response.getJSONObject("daya").getInt(
						"warehouse_category_id"));

				DHCCApp.setCity_id(response.getJSONObject("daya")
						.getInt("citycode"));
				DHCCApp.setCity_name(response.getJSONObject("daya").getString(
						"ShiName"));
				DHCCApp.setWarehouse(response.getJSONObject("daya").getString(
						"warehouse"));
				DHCCApp.setShouhuo(response.getJSONObject("daya").getInt(
						"shouhuo"));
				DHCCApp.setJiedan(response.getJSONObject("daya").getInt(
						"jiedan"));
				DHCCApp.setUser_tel(response.getJSONObject("daya").getString(
						"mobile"));
				DHCCApp.setIswarehouse(response.getJSONObject("daya").getInt(
						"iswarehouse"));

				DHCCApp.setIs_use(1);
				loginSuccessToMainAcrtivity();
			} else {
				Utils.printToast(this, "登录失败");
				DHCCApp.setState(0);
				changeUser.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Utils.printToast(this, "网络错误");
			changeUser.setVisibility(View.VISIBLE);
		}
	}

	private JSONObject packData() {
		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put("password",
					DHCCApp.getPassword().toUpperCase(Locale.ENGLISH));
			jsonObject.put("user_name", DHCCApp.getUserName());
			jsonObject.put("flag", DHCCApp.getUserType());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This matches the tag set in connect(), so replies to pending login requests are dropped.
		DHCCApp.getRequestQueue().cancelAll(this);
		if (mCountdownTimer != null)
			mCountdownTimer.cancel();
	}


	/**
	 * Disables the pattern view and runs a countdown in the header, then re-enables drawing and
	 * resets the failure counter.
	 */
	Runnable attemptLockout = new Runnable() {

		public void run() {
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(false);

			// The total is 30001 ms with 1000 ms ticks. The first tick sees about 30001 ms, so 30
			// - 1 = 29 seconds are shown, and once the computed value reaches 0 the normal prompt
			// returns in white.
			mCountdownTimer = new CountDownTimer(30001L, 1000L) {

				public void onTick(long millisUntilFinished) {
					int secondsRemaining = (int) (millisUntilFinished / 1000L) - 1;
					if (secondsRemaining > 0) {
						mHeadTextView.setText(secondsRemaining + " 秒后重试");
					} else {
						mHeadTextView.setText(getString(R.string.gesture_drawPwd));
						mHeadTextView.setTextColor(Color.WHITE);
					}

				}

				public void onFinish() {
					mLockPatternView.setEnabled(true);
					mFailedPatternAttemptsSinceLastTimeout = 0;

				}
			}.start();
		}
	};


	private void loginSuccessToMainAcrtivity() {
		Intent intent = new Intent(UnlockGesturePasswordActivity.this,
				MainActivity.class);
		// Both extras come from the static state that parseData has just written.
		intent.putExtra("role_id", DHCCApp.getRoleid());
		intent.putExtra("user_id", DHCCApp.getUserid());
		startActivity(intent);
		AnimationUtil.finishActivityAnimation(this);
	}

}
