/*
 * Shows the server's record for a scanned code and lets the user confirm a status change for it.
 * onCreate reads the launch extras through init, registers a finished-request listener on the
 * shared Volley queue, then starts the lookup. The lookup reply reaches mHandler as message -1,
 * which hides the progress bar and fills the views through showInfo. When the code was already
 * scanned, the bottom button posts an update: parseData stores its returncode in success, and the
 * listener sends message 2 to report the outcome and finish; otherwise the button hands the extras
 * to a scanner screen.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DeatilActivityByKD extends Activity implements View.OnClickListener {

	private TextView tv_detail_jxs, tv_detail_ddh, tv_detail_ddlx,
			tv_detail_th, tv_detail_ljzwm, tv_detail_txm, tv_detail_sl,
			tv_detail_ckmc, tv_detail_rksj, tv_detail_ddzt, tv_socketin_bottom,
			tv_socketin_title;
	private String tiaoxingma;
	/**
	 * Sent unchanged as "flag" in the lookup, remapped in packData, chosen as the outcome toast in
	 * message 2, and returned as the result code.
	 */
	private int status = 0;// 1为入库，2为出库，3为收货
	/**
	 * scaned decides whether the bottom button posts the update or opens a scanner; queren is true
	 * only while an update is pending and gates the confirm message.
	 */
	private boolean scaned = false, queren = false;
	/**
	 * Because a variable obscures a type of the same simple name, every later Constants.getURL_...
	 * call goes through this instance.
	 */
	private Constants Constants = new Constants();
	private ProgressBar progressbar;
	private Intent intent;
	/**
	 * Kept so onDestroy can remove the same listener object from the shared queue.
	 */
	private RequestQueue.RequestFinishedListener<Object> finishedListener;
	/**
	 * Compared by identity in the listener, so lookups finishing on the same queue never trigger
	 * the confirm message.
	 */
	private Request<?> updateRequest;

	

	private LinearLayout ll_dt_jss;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kd_deatil);
		init();
		DHCCApp.getRequestQueue().addRequestFinishedListener(finishedListener =
				new RequestQueue.RequestFinishedListener<Object>() {

					@Override
					public void onRequestFinished(Request<Object> request) {
						// The listener sees every request on the app-wide queue, so both the
						// pending flag and the identity match are needed.
						if (queren && request == updateRequest) {
							mHandler.obtainMessage(2, null).sendToTarget();
							// Cleared when the update request finishes, so one update produces at
							// most one confirm message.
							queren = false;
						}
					}

				});
		getProductInfoBykd();

	}

	private void init() {
		intent = getIntent();
		status = intent.getIntExtra("status", 0);
		scaned = intent.getBooleanExtra("scaned", false);
		tiaoxingma = intent.getStringExtra("tiaoxingma");
		intent.getStringExtra("note");
		intent.getStringExtra("kuwei");
		
		progressbar = (ProgressBar) findViewById(R.id.prgressbar);
		findViewById(R.id.back_stockin).setOnClickListener(this);
		tv_socketin_bottom = (TextView) findViewById(R.id.tv_socketin_bottom);
		tv_socketin_bottom.setOnClickListener(this);
		findViewById(R.id.ll_socketin_bottom).setOnClickListener(this);
		tv_socketin_title = (TextView) findViewById(R.id.tv_socketin_title);
		tv_detail_ddzt = (TextView) findViewById(R.id.tv_detail_ddzt);
		tv_detail_jxs = (TextView) findViewById(R.id.tv_detail_jxs);
		tv_detail_ddh = (TextView) findViewById(R.id.tv_detail_ddh);
		tv_detail_ddlx = (TextView) findViewById(R.id.tv_detail_ddlx);
		tv_detail_th = (TextView) findViewById(R.id.tv_detail_th);
		tv_detail_ljzwm = (TextView) findViewById(R.id.tv_detail_ljzwm);
		tv_detail_txm = (TextView) findViewById(R.id.tv_detail_txm);
		tv_detail_sl = (TextView) findViewById(R.id.tv_detail_sl);
		tv_detail_ckmc = (TextView) findViewById(R.id.tv_detail_ckmc);
		tv_detail_rksj = (TextView) findViewById(R.id.tv_detail_rksj);
		ll_dt_jss = (LinearLayout)findViewById(R.id.ll_dt_jss);
		
		// Only the exact title "服务件收货" changes the header text; any other or missing title keeps
		// the layout's default.
		if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
			if (intent.getStringExtra("title").equals("服务件收货")) {
				tv_socketin_title.setText("服务件收货详情");
			}
		}

		// The icon is attached only in the not-yet-scanned state, next to the "扫码确认" label.
		Drawable drawable = getResources().getDrawable(R.drawable.fast);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		if (scaned) {
			tv_socketin_bottom.setText("确认");
			tv_socketin_bottom.setCompoundDrawables(null, null, null, null);
		} else {
			tv_socketin_bottom.setText("扫码确认");
			tv_socketin_bottom.setCompoundDrawables(drawable, null, null, null);
		}
	}

	private void showInfo(JSONObject json) {
		
		try {
			// Returncodes 1, 11 and 111 each show their own toast and return before any view is
			// filled.
			if ((json.getInt("returncode") == 1)){
				Utils.printToast(this, "查无此码1");
				return;
			}
			if ((json.getInt("returncode") == 11)){
				Utils.printToast(this, "查无此码11");
				return;
			}
			if ((json.getInt("returncode") == 111)){
				Utils.printToast(this, "查无此码111");
				return;
			}
			// Takes the first element of "daya"; a missing key or an empty array throws
			// JSONException, which ends in the catch below.
			json = json.getJSONArray("daya").getJSONObject(0);
			Log.e("updateStatusKD", json.toString());
			tv_detail_jxs.setText(json.getString("company"));
			// org.json's getString turns a JSON null into the text "null", so a null company hides
			// the whole row.
			if (tv_detail_jxs.getText().toString().equals("null")) {
				ll_dt_jss.setVisibility(View.GONE);
			}
			tv_detail_ddh.setText(json.getString("out_no"));
			tv_detail_ddlx.setText(json.getString("ordertype"));
			tv_detail_th.setText(json.getString("tuhao"));
			tv_detail_ljzwm.setText(json.getString("product_name"));
			// Shows product_code and code_no joined with no separator.
			tv_detail_txm.setText(json.getString("product_code")
					+ json.getString("code_no"));
			tv_detail_sl.setText(json.getString("number"));
			tv_detail_ckmc.setText(json.getString("warehousename"));
			tv_detail_rksj.setText(json.getString("ordertime"));
			tv_detail_ddzt.setText(json.getString("flagname"));
		} catch (JSONException e) {
			e.printStackTrace();
			// By this point json may already be the inner array element rather than the full
			// reply.
			Log.e("error", json.toString());
			Utils.printToast(this, "条形码错误");
			finish();
		}
	}

	private void getProductInfoBykd() {
		progressbar.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(tiaoxingma)) {

			// 含有 "w" 的条码不查询
			if (tiaoxingma.contains("w")) {
				return;
			}

			if (TextUtils.isEmpty(tiaoxingma)) {

				Utils.printToast(this, "条码为空");

				finish();
				return;

			} else {

				// usedData builds the request body, and praseData forwards the reply to mHandler
				// as message -1 so the views are filled from the handler.
				new Utils.postPackeddata(Constants.getURL_GETPRODUCTINFOBYKD(),
						DHCCApp.getRequestQueue()) {

					@Override
					public JSONObject usedData() {
						JSONObject json_old = new JSONObject();
						try {
							json_old.put("user_id", DHCCApp.getUserid());
							json_old.put("user_name", DHCCApp.getUserName());
							json_old.put("role_id", DHCCApp.getRoleid());
							json_old.put("depot_id", DHCCApp.getDepot_id());
							json_old.put("warehouse", DHCCApp.getWarehouse());
							json_old.put("product_code", tiaoxingma);
							// The lookup sends status as is, unlike the update body built in
							// packData.
							json_old.put("flag", status);
							json_old.put("shouhuo", DHCCApp.getShouhuo());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return json_old;
					}

					@Override
					public void praseData(JSONObject object) {
						mHandler.obtainMessage(-1, object).sendToTarget();
					}
				}.start();
			}
		}
	}

	
	/**
	 * Holds the returncode of the last update reply; message 2 treats only 1 as failure, so the
	 * initial 0 reports success.
	 */
	private int success;
	
	private void parseData(JSONObject json) {
		try {
		
			success = (Integer) json.get("returncode");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JSONObject packData() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", DHCCApp.getUserid());
			json.put("user_name", DHCCApp.getUserName());
			json.put("product_code", tiaoxingma);
			json.put("warehouse", DHCCApp.getWarehouse());
			json.put("role_id", DHCCApp.getRoleid());
			// Status 1 stays 1, while 2 becomes 3 and 3 becomes 4.
			if(status == 1){
				json.put("flag", status);
			}else{
				json.put("flag", status + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("update", json.toString());
		return json;
	}

	public void updateStatusBykd() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, Constants.getURL_UPDATESTATUSBYKD(),
				packData(), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						parseData(json);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley reports the error before it finishes the request, so clearing the
						// flag here stops the listener from sending a confirm message after a
						// failure.
						queren = false;
						Utils.printToast(DeatilActivityByKD.this, "网络不给力，请稍后再试！");
					}
				}
		);
		// Stored before the request is queued so the listener can recognise it whenever it
		// finishes.
		updateRequest = jsonObjectRequest;
		DHCCApp.getRequestQueue().add(jsonObjectRequest);
		// Set after queuing; the listener clears it once it has sent message 2, so each update
		// yields at most one confirm.
		queren = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests on the shared queue whose tag is this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without removal the app-wide queue would keep calling a listener that refers to this
		// destroyed activity.
		DHCCApp.getRequestQueue().removeRequestFinishedListener(finishedListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_stockin:
			// Returns result code 101 with the launch intent, the same as the back key.
			setResult(101, intent);
			finish();
			break;
		case R.id.tv_socketin_bottom:
		case R.id.ll_socketin_bottom:
			if (!scaned) {
				intent.putExtra("tiaoxingma", tiaoxingma);
				intent.putExtra("scaned", scaned);
				intent.putExtra("status", status);
				// The launch intent is reused, so the scanner receives the code, scaned set to
				// false and the status; models i6200S and SQ46 open BarCodeScannerActivity, and
				// all others open CaptureActivity.
				if ((!android.os.Build.MODEL.equalsIgnoreCase("i6200S"))
						&& (!android.os.Build.MODEL.equalsIgnoreCase("SQ46"))) {
					intent.setClass(DeatilActivityByKD.this,
							CaptureActivity.class);
					startActivity(intent);
					finish();
				} else {
					intent.setClass(DeatilActivityByKD.this,
							BarCodeScannerActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				updateStatusBykd();
			}

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, not key repeats, sets the result and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(101, intent);
			finish();
		}
		// The key event is always reported as unhandled.
		return false;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message -1 carries the lookup reply; a null reply only hides the progress bar.
			case -1:
				progressbar.setVisibility(View.GONE);
				if (msg.obj == null) {
					return;
				}
				JSONObject json = (JSONObject) msg.obj;
				Log.e("infoKD", json.toString());
				showInfo(json);
				break;
			case 2:
				// The caller gets status (1, 2 or 3) as the result code, unlike the 101 sent on
				// back.
				setResult(status, intent);
				switch (status) {
				case 1:
					// A returncode of 1 means failure, and any other value, including 0 when no
					// reply was parsed, shows the success toast.
					if (success == 1) {
						Toast.makeText(DeatilActivityByKD.this, "入库失败",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(DeatilActivityByKD.this, "入库成功",
								Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					if (success == 1) {
						Toast.makeText(DeatilActivityByKD.this, "出库失败",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(DeatilActivityByKD.this, "出库成功",
								Toast.LENGTH_LONG).show();
					}
					break;
				case 3:
					if (success == 1) {
						Toast.makeText(DeatilActivityByKD.this, "收货失败",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(DeatilActivityByKD.this, "收货成功",
								Toast.LENGTH_LONG).show();
					}
					break;
				}
				finish();
				break;
			}
		}

	};
}
