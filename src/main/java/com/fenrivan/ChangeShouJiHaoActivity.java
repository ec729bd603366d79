/*
 * Form that posts a new mobile number for the current user to the number URL through Volley. On
 * success it saves the number in DHCCApp as the user's phone and closes. changepw queues the body
 * from packData with this activity as tag, parseData reads the reply, and onDestroy cancels
 * anything still pending.
 */
package com.fenrivan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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

public class ChangeShouJiHaoActivity extends Activity implements OnClickListener {
	private EditText et_cp_xin_number;
	private Constants Constants = new Constants();
	/**
	 * Needs the Constants field above to be initialized first, which holds because fields
	 * initialize top to bottom.
	 */
	private String url = Constants.getURL_NUMBER();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeshoujihao);
		init();
	}

	private void init() {
		et_cp_xin_number = (EditText) findViewById(R.id.et_cp_xin_number);
		findViewById(R.id.bt_cp_yes).setOnClickListener(this);
		findViewById(R.id.cp_back).setOnClickListener(this);
	}

	private void parseData(JSONObject response) {
		// With a default of 1, an unreadable returncode counts as failure. Any value other than 1,
		// such as 0, counts as success.
		int code = 1;
		try {
			Log.i("msg", response.toString());
			code = response.getInt("returncode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (code == 1) {
			Utils.printToast(this, "修改手机号码失败，请检查网络");
		} else {
			Utils.printToast(this, "修改手机号码成功！");
			// The number saved is the field's text when the reply arrives, which may differ from
			// what was posted if it was edited meanwhile.
			DHCCApp.setUser_tel(et_cp_xin_number.getEditableText().toString());
			finish();
		}
	}

	private JSONObject packData() {
		JSONObject number = new JSONObject();
		try {
			// The form text is sent under "mobile", with user_id and user_name taken from DHCCApp.
			number.put("user_id", DHCCApp.getUserid())
					.put("user_name", DHCCApp.getUserName())
					.put("mobile",
							et_cp_xin_number.getEditableText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return number;
	}

	private void changepw() {
		JsonObjectRequest jsonob = new JsonObjectRequest(Method.POST, url,
				packData(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parseData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Utils.printToast(ChangeShouJiHaoActivity.this, "修改手机号码失败，请检查网络");
					}
				});
		// Tagging with the activity is what lets onDestroy's cancelAll find this request.
		jsonob.setTag(this);
		DHCCApp.getRequestQueue().add(jsonob);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cp_yes:
			changepw();
			break;
		case R.id.cp_back:
			finish();
			break;
		}
	}

}
