package com.garsanor.MyGestureLock;

import android.app.Activity;
import android.widget.Toast;

import com.fenrivan.DHCCApp;

/**
 * 手势密码界面的基类
 */
public class BaseActivity extends Activity {

	public DHCCApp getApp() {
		return (DHCCApp) getApplication();
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
