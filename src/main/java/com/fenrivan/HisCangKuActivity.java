/*
 * Shows two warehouse totals fetched by two chained POST requests. onCreate binds the views and
 * calls getRuKuNumED, whose successful reply starts getChuKuNumED, so the second total is fetched
 * only after the first returns code 0. Both requests send the same body, which packData builds
 * from DHCCApp's session values. Taps open the matching history screen or close this one.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HisCangKuActivity extends Activity implements View.OnClickListener{
	/**
	 * Show the num5 and num6 totals from the two replies.
	 */
	private TextView num_yi_rk,num_yi_ck;
	private Constants Constants = new Constants();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_cang_ku);
		initView();
		getRuKuNumED();
	}
	
	private void initView() {
		num_yi_rk= (TextView) findViewById(R.id.num_yi_rk);
		num_yi_ck = (TextView) findViewById(R.id.num_yi_ck);
		findViewById(R.id.rl_yi_rk).setOnClickListener(this);
		findViewById(R.id.rl_yi_ck).setOnClickListener(this);
		findViewById(R.id.backs).setOnClickListener(this);
	}
	/**
	 * Fetches the num5 total; only a reply with returncode 0 sets it and starts the num6 request,
	 * code 1 shows a toast, and any other code changes nothing.
	 */
	private void getRuKuNumED() {
		JsonObjectRequest jsonReq = new JsonObjectRequest(Method.POST,
				Constants.getURL_GETJOINTOTAL_YRK(), packData(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						try {
							if (jsonObject.getInt("returncode") == 1) {
								Utils.printToast(HisCangKuActivity.this, "网络错误！");
							} else if (jsonObject.getInt("returncode") == 0) {
								int num = jsonObject.getInt("num5");
								if(num!=0){
									num_yi_rk.setText(num+"");
								}else{
									num_yi_rk.setText("0");
								}
								getChuKuNumED(num);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		// A 5 s timeout, no retries and a backoff of 1.0 mean one attempt, then the error listener
		// if no reply comes within about 5 s.
		jsonReq.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0F));
		DHCCApp.getRequestQueue().add(jsonReq);
	}
	
	/**
	 * Runs only from a num5 reply with code 0, so num6 stays unset when the first request fails.
	 */
	private void getChuKuNumED(final int num5) {
		JsonObjectRequest jsonReq = new JsonObjectRequest(Method.POST,
				Constants.getURL_GETSALSETOTAL_YCK(), packData(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						try {
							if (jsonObject.getInt("returncode") == 1) {
								Utils.printToast(HisCangKuActivity.this, "网络错误！");
							} else if (jsonObject.getInt("returncode") == 0) {
								int num = jsonObject.getInt("num6");
								if(num!=0){
									num_yi_ck.setText(num+"");
								}else{
									num_yi_ck.setText("0");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		jsonReq.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0F));
		DHCCApp.getRequestQueue().add(jsonReq);
	}

	/**
	 * Builds a new body on each call from the values DHCCApp holds; both requests send the same
	 * fields.
	 */
	private JSONObject packData() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", DHCCApp.getUserid());
			json.put("user_name", DHCCApp.getUserName());
			json.put("depot_id", DHCCApp.getDepot_id());
			json.put("warehouse", DHCCApp.getWarehouse());
			json.put("role_id", DHCCApp.getRoleid());
			json.put("iswarehouse", DHCCApp.getIswarehouse());
			json.put("jiedan", DHCCApp.getJiedan());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * rl_yi_rk and rl_yi_ck open the history lists, and backs closes this screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_yi_rk:
			intent.setClass(HisCangKuActivity.this, HisRuKuActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_yi_ck:
			intent.setClass(HisCangKuActivity.this, HisChuKuActivity.class);
			startActivity(intent);
			break;
		case R.id.backs:
			finish();
			break;
		default:
			break;
		}
	}
}
