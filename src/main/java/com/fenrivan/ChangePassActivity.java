/*
 * Password change form. onClick first checks the old entry against the stored hash and checks that
 * both new entries match. Only then does changepw post the uppercase MD5 of the new password to
 * the user-data URL. On success the hash is stored in DHCCApp and the screen closes. Requests are
 * tagged with the activity and cancelled in onDestroy.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends Activity implements OnClickListener {

	/**
	 * yuan, xin and xin1 are bound to et_cp_yuan, et_cp_xin and et_cp_xin1. onClick compares yuan
	 * with the stored hash and xin with xin1.
	 */
	private EditText yuan, xin, xin1;

	private Constants Constants = new Constants();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepass);
		init();
	}

	private void init() {
		yuan = (EditText) findViewById(R.id.et_cp_yuan);
		xin = (EditText) findViewById(R.id.et_cp_xin);
		xin1 = (EditText) findViewById(R.id.et_cp_xin1);
		findViewById(R.id.bt_cp_yes).setOnClickListener(this);
		findViewById(R.id.cp_back).setOnClickListener(this);
	}

	/**
	 * The lint suppression covers toUpperCase without a Locale, which uses the device's default
	 * locale.
	 */
	@SuppressLint("DefaultLocale")
	private JSONObject packData() {
		JSONObject cp = new JSONObject();
		try {
			cp.put("user_id", DHCCApp.getUserid())
					.put("user_name", DHCCApp.getUserName())
					.put("password",
							Utils.md5(xin.getEditableText().toString())
									.toUpperCase());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cp;
	}

	private void changepw() {
		JsonObjectRequest jsonob = new JsonObjectRequest(Method.POST,
				Constants.getURL_USERDATA(), packData(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// A returncode of 1 fails and any other number succeeds. A missing key
							// goes to the catch, and no toast is shown.
							if (response.getInt("returncode") == 1) {
								Utils.printToast(ChangePassActivity.this,
										"修改密码失败，请检查网络");
							} else {
								// The stored hash is recomputed from the current text of xin by
								// calling packData again, rather than reused from the request
								// body.
								DHCCApp.setPassword(packData().optString("password"));
								Utils.printToast(ChangePassActivity.this,
										"修改密码成功！");
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Utils.printToast(ChangePassActivity.this, "修改密码失败，请检查网络");
					}
				});
		jsonob.setTag(this);
		DHCCApp.getRequestQueue().add(jsonob);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cp_yes:
			// The old entry is hashed the same way, uppercase MD5, before comparing, so DHCCApp
			// must hold the password in that form. The two new entries are compared as plain text.
			if (!Utils.md5(yuan.getText().toString()).toUpperCase()
					.equals(DHCCApp.getPassword())) {
				Utils.printToast(ChangePassActivity.this, "原密码输入有误，请重新输入");
			} else if (!xin.getEditableText().toString()
					.equals(xin1.getEditableText().toString())) {
				Utils.printToast(ChangePassActivity.this, "新密码不匹配，请重新输入");
			} else {
				// Reached only when both checks pass, so no request is sent for a wrong old
				// password or mismatched new ones.
				changepw();
			}
			break;
		case R.id.cp_back:
			finish();
			break;
		}
	}

}
