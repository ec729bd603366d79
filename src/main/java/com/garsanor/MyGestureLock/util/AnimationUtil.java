package com.garsanor.MyGestureLock.util;

import android.app.Activity;

/**
 * 界面切换动画
 */
public class AnimationUtil {

	/**
	 * 关闭界面，并以淡出的动画切换到下一个界面
	 */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
