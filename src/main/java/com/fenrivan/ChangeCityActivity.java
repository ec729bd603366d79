/*
 * Form that sends a new city name for the current user to the city URL through Volley. On success
 * it saves the name in DHCCApp and closes. The confirm button builds the body with packData and
 * queues it in changepw, and parseData handles the reply. Each request is tagged with this
 * activity so onDestroy can cancel any still pending.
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

public class ChangeCityActivity extends Activity implements OnClickListener {
	private EditText et_cp_xin_city;

	private Constants Constants = new Constants();
	/**
	 * Field initializers run in declaration order, so the Constants instance above must exist
	 * before this line reads from it.
	 */
	private String url = Constants.getURL_CITY();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecity);
		init();
	}

	private void init() {
		et_cp_xin_city = (EditText) findViewById(R.id.et_cp_xin_city);
		findViewById(R.id.bt_cp_yes).setOnClickListener(this);
		findViewById(R.id.cp_back).setOnClickListener(this);
	}

	private void parseData(JSONObject response) {
		// Starting at 1 makes a reply without a readable returncode count as failure. Only exactly
		// 1 fails; 0 or any other value counts as success.
		int code = 1;
		try {
			Log.i("msg", response.toString());
			code = response.getInt("returncode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (code == 1) {
			Utils.printToast(this, "修改地区失败，请检查网络");
		} else {
			Utils.printToast(this, "修改地区成功！");
			// The text is read again when the reply arrives, so an edit made while the request was
			// in flight is what gets saved.
			DHCCApp.setCity_name(et_cp_xin_city.getEditableText().toString());
			finish();
		}
	}

	private JSONObject packData() {
		JSONObject city = new JSONObject();
		try {
			// put returns the same object, which lets the chain build one body. city_id is sent as
			// currently stored; only city_name comes from the form.
			city.put("user_id", DHCCApp.getUserid())
					.put("user_name", DHCCApp.getUserName())
					.put("city_name", et_cp_xin_city.getEditableText().toString())
					.put("city_id", DHCCApp.getCity_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return city;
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
						Utils.printToast(ChangeCityActivity.this, "修改地区失败，请检查网络");
					}
				});
		// Tagging with the activity lets onDestroy cancel exactly this screen's requests.
		jsonob.setTag(this);
		DHCCApp.getRequestQueue().add(jsonob);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps a late reply from toasting or finishing after the screen is gone.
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
