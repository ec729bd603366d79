package com.garsanor.MyGestureLock.gesture;

import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fenrivan.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garsanor.MyGestureLock.BaseActivity;
import com.garsanor.MyGestureLock.util.AnimationUtil;
import com.garsanor.MyGestureLock.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：绘制两次相同的图案（至少连接4个点）后保存
 */
public class GuideGesturePasswordActivity extends BaseActivity {

	private static final int MIN_PATTERN_SIZE = 4;

	private LockPatternView mLockPatternView;
	@ViewInject(R.id.gesturepwd_guide_text)
	private TextView mHeadTextView;
	private Animation mShakeAnim;

	/** 第一次绘制的图案，为空表示还在第一步 */
	private List<LockPatternView.Cell> mChosenPattern = null;

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (mChosenPattern == null) {
				if (pattern.size() < MIN_PATTERN_SIZE) {
					showError("至少连接" + MIN_PATTERN_SIZE + "个点，请重新绘制");
					return;
				}
				mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
				mHeadTextView.setText(getString(R.string.setup_gesture_pattern_again));
				mHeadTextView.setTextColor(Color.WHITE);
				mLockPatternView.clearPattern();
			} else if (mChosenPattern.equals(pattern)) {
				getApp().getLockPatternUtils().saveLockPattern(pattern);
				showToast(getString(R.string.toastSetPedSucces));
				AnimationUtil.finishActivityAnimation(GuideGesturePasswordActivity.this);
			} else {
				mChosenPattern = null;
				showError("与上次绘制不一致，请重新设置");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_guide);
		ViewUtils.inject(this);

		mLockPatternView = (LockPatternView) this
				.findViewById(R.id.gesturepwd_create_lockview);
		mLockPatternView
				.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);

		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
	}

	private void showError(String message) {
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		mHeadTextView.setText(message);
		mHeadTextView.setTextColor(Color.RED);
		mHeadTextView.startAnimation(mShakeAnim);
		mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
	}
}
