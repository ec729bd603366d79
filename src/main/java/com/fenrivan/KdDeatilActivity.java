/*
 * Shows details for a code and, once it has been scanned, posts a status change for it. onCreate
 * reads status, scaned and tiaoxingma from the intent and labels the bottom button for confirming
 * or scanning. It then registers a finished-request listener on the app-wide queue and starts a
 * lookup, whose JSON reply reaches mHandler as message -1 and is shown by showInfo. When
 * unscanned, the bottom button relaunches a scanner with the same extras and closes; when scanned,
 * it calls changeStatus. That reply sets success, and the listener then posts message 2, which
 * sets the result, toasts the outcome and finishes.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
public class KdDeatilActivity extends Activity implements View.OnClickListener {
	private TextView tv_detail_jxs, tv_detail_ddh, tv_detail_ddlx, tv_detail_th,
			tv_detail_ljzwm, tv_detail_txm, tv_detail_sl, tv_detail_ckwz,
			tv_detail_ckmc, tv_detail_rksj, tv_detail_cktm;
	private LinearLayout ll_dt_jss;
	private TextView tv_socketin_bottom;
	private String info;
	private Intent intent;
	/**
	 * This field shadows the class name, so calls written as Constants.getURL_... go through this
	 * instance.
	 */
	private Constants Constants = new Constants();
	/**
	 * status is the mode from the intent; success holds the update reply's returncode, where 1 is
	 * read as failure and any other value as success.
	 */
	private int status = 0, success;
	/******************** 判断条形码是否识别的 **************************/
	private boolean scaned = false;

	private String tiaoxingma;

	/**
	 * True from queuing the update request until it finishes or fails.
	 */
	private boolean queren = false;
	private ProgressBar progressbar;
	private RequestQueue.RequestFinishedListener<Object> finishedListener;
	/**
	 * Kept so the finished listener can compare request identity and ignore every other request on
	 * the shared queue.
	 */
	private Request<?> updateRequest;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message -1 carries the lookup reply; a null object only hides the progress bar.
			case -1:
				progressbar.setVisibility(View.GONE);
				if (msg.obj == null) {
					return;
				}
				JSONObject jsonObject = (JSONObject) msg.obj;
				showInfo(jsonObject);
				break;
			case 2:
				// The result code is status itself, so the caller sees 1, 2 or 3 here, while back
				// navigation uses 101.
				setResult(status, intent);
				// A status outside 1 to 3 shows no toast but still sets the result and finishes.
				switch (status) {
				case 1:
					if (success == 1) { // 1是错
						Toast.makeText(KdDeatilActivity.this, "入库失败",
								Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(KdDeatilActivity.this, "入库成功",
								Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					if (success == 1) {
						Toast
								.makeText(KdDeatilActivity.this, "出库失败",
										Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(KdDeatilActivity.this, "出库成功",
								Toast.LENGTH_LONG).show();
					}
					break;

				case 3:
					if (success == 1) {
						Toast.makeText(KdDeatilActivity.this, "收货失败",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(KdDeatilActivity.this, "收货成功",
								Toast.LENGTH_LONG).show();
					}
					break;
				}
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void showInfo(JSONObject jsonObject) {
		try {

			// Return codes 1, 11 and 111 each stop with their own toast; any other code falls
			// through to the first element of "daya".
			if (jsonObject.getInt("returncode") == 1) {
				Utils.printToast(KdDeatilActivity.this, "查无此码1");
				return;
			} else if (jsonObject.getInt("returncode") == 11) {
				Utils.printToast(KdDeatilActivity.this, "查无此码11");
				return;
			} else if (jsonObject.getInt("returncode") == 111) {
				Utils.printToast(KdDeatilActivity.this, "查无此码111");
				return;
			}
			// A missing array or key throws JSONException, which toasts and closes the screen.
			jsonObject = jsonObject.getJSONArray("daya").getJSONObject(0);

			Log.e("updateStatusKD", jsonObject.toString());
			tv_detail_jxs.setText(jsonObject.getString("company"));
			// A JSON null company comes back from getString as the text "null", and that case
			// hides its row.
			if (tv_detail_jxs.getText().toString().equals("null")) {
				ll_dt_jss.setVisibility(View.GONE);
			}
			tv_detail_ddh.setText(jsonObject.getString("out_no"));
			tv_detail_ddlx.setText(jsonObject.getString("ordertype"));
			tv_detail_th.setText(jsonObject.getString("tuhao"));
			tv_detail_ljzwm.setText(jsonObject.getString("product_name"));
			// The code shown joins product_code and code_no with no separator.
			tv_detail_txm.setText(jsonObject.getString("product_code")
					+ jsonObject.getString("code_no"));
			tv_detail_sl.setText(jsonObject.getString("number"));
			tv_detail_ckmc.setText(jsonObject.getString("warehousename"));
			tv_detail_ckwz.setText(jsonObject.getString("content"));
			tv_detail_rksj.setText(jsonObject.getString("ordertime"));
			tv_detail_cktm.setText(jsonObject.getString("whcode"));

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("error", jsonObject.toString());
			Utils.printToast(KdDeatilActivity.this, "条形码错误");
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kd_deatil);
		init();
		// init must run first, because it assigns intent.
		status = intent.getIntExtra("status", 0);
		scaned = intent.getBooleanExtra("scaned", false);
		tiaoxingma = intent.getStringExtra("tiaoxingma");
		intent.getStringExtra("note");
		intent.getStringExtra("kuwei");

		Drawable drawable = getResources().getDrawable(R.drawable.fast);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		if (scaned) {
			tv_socketin_bottom.setText("确认");
			tv_socketin_bottom.setCompoundDrawables(null, null, null, null);
		} else {
			tv_socketin_bottom.setText("扫码确认");
			tv_socketin_bottom.setCompoundDrawables(drawable, null, null, null);
		}
		// This listener is on the app-wide queue and fires for every finished request, so queren
		// and the update request decide which one counts. Volley delivers a response before
		// finishing its request, so success is already set when message 2 is posted.
		finishedListener = new RequestQueue.RequestFinishedListener<Object>() {
            @Override
			public void onRequestFinished(Request<Object> request) {

				if (queren && request == updateRequest) {
					mHandler.obtainMessage(2, null).sendToTarget();
					// Cleared when the update request finishes, so one update posts message 2 once.
					queren = false;
				}

			}
		};
		// Removed again in onDestroy.
		DHCCApp.getRequestQueue().addRequestFinishedListener(finishedListener);
		// Runs on every create, including the confirm screen reached after scanning.
		startRequestInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-down of a back press acts; held repeats and all other keys return
			// false.
			if (event.getRepeatCount() == 0) {
				setResult(101, intent);
				finish();
				return false;
			}
			break;
		}
		return false;
	}

	private void startRequestInfo() {
		progressbar.setVisibility(View.VISIBLE);

		// An empty code, or one containing "w", sends nothing and leaves the progress bar visible.
		if (TextUtils.isEmpty(tiaoxingma) || tiaoxingma.contains("w")) {
			return;
		}

		if (TextUtils.isEmpty(tiaoxingma)) {
			Utils.printToast(this, "条码为空");
			finish();
			return;
		}
		// usedData builds the request body and praseData receives the reply, which is handed to
		// mHandler as message -1.
		new Utils.postPackeddata(Constants.getURL_GETPRODUCTINFOBYKD(), DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("user_id", DHCCApp.getUserid());
					jsonObject.put("user_name", DHCCApp.getUserName());
					jsonObject.put("role_id", DHCCApp.getRoleid());
					jsonObject.put("depot_id", DHCCApp.getDepot_id());
					jsonObject.put("warehouse", DHCCApp.getWarehouse());
					jsonObject.put("product_code", tiaoxingma);
					// The lookup sends status unchanged; packData adjusts it for the update.
					jsonObject.put("flag", status);
					jsonObject.put("shouhuo", DHCCApp.getShouhuo());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				mHandler.obtainMessage(-1, jsonObject).sendToTarget();
			}
		}
		.start();

	}

	private void parseData(JSONObject packani) {
		info = packani.toString();
		try {
			// If returncode is missing, success keeps its earlier value, 0 at first, which message
			// 2 treats as success.
			success = (Integer) packani.get("returncode");
			Log.i("msg", info);
			Log.i("msg", success + "");
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	private JSONObject packData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", DHCCApp.getUserid());
			jsonObject.put("user_name", DHCCApp.getUserName());
			jsonObject.put("product_code", tiaoxingma);
			jsonObject.put("warehouse", DHCCApp.getWarehouse());
			jsonObject.put("role_id", DHCCApp.getRoleid());
			// Status 1 is sent as is and any other status one higher, e.g. status 2 sends flag 3
			// and status 3 sends flag 4.
			if (status == 1)
				jsonObject.put("flag", status);
			else
				jsonObject.put("flag", status + 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("update", jsonObject.toString());
		return jsonObject;
	}

	public void changeStatus() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, Constants.getURL_UPDATESTATUSBYKD(), packData(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject packani) {
						parseData(packani);
						Log.e("updatestatusbykd", packani.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.printToast(KdDeatilActivity.this, "网络不给力，请稍后再试！");
						// Clearing queren stops message 2, so the screen stays open and confirm
						// can be pressed again.
						queren = false;
					}
				});
		// Stored before queuing so the listener can match this exact request.
		updateRequest = jsonObjectRequest;
		DHCCApp.getRequestQueue().add(jsonObjectRequest);
		// The listener only posts message 2 while this is true.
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
		// Unregisters so the shared queue stops calling into this finished screen.
		DHCCApp.getRequestQueue().removeRequestFinishedListener(finishedListener);
	}

	private void init() {
		intent = getIntent();
		progressbar = (ProgressBar) findViewById(R.id.prgressbar);
		findViewById(R.id.back_stockin).setOnClickListener(this);
		tv_socketin_bottom = (TextView) findViewById(R.id.tv_socketin_bottom);
		tv_socketin_bottom.setOnClickListener(this);
		findViewById(R.id.ll_socketin_bottom).setOnClickListener(this);

		tv_detail_jxs = (TextView) findViewById(R.id.tv_detail_jxs);
		tv_detail_ddh = (TextView) findViewById(R.id.tv_detail_ddh);
		tv_detail_ddlx = (TextView) findViewById(R.id.tv_detail_ddlx);
		tv_detail_th = (TextView) findViewById(R.id.tv_detail_th);
		tv_detail_ljzwm = (TextView) findViewById(R.id.tv_detail_ljzwm);
		tv_detail_txm = (TextView) findViewById(R.id.tv_detail_txm);
		tv_detail_sl = (TextView) findViewById(R.id.tv_detail_sl);
		tv_detail_ckwz = (TextView) findViewById(R.id.tv_detail_ckwz);
		tv_detail_ckmc = (TextView) findViewById(R.id.tv_detail_ckmc);
		tv_detail_rksj = (TextView) findViewById(R.id.tv_detail_rksj);
		tv_detail_cktm = (TextView) findViewById(R.id.tv_detail_cktm);
		ll_dt_jss = (LinearLayout) findViewById(R.id.ll_dt_jss);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_stockin:
			setResult(101, intent);
			finish();
			break;
		case R.id.ll_socketin_bottom:
		case R.id.tv_socketin_bottom:
			// While unscanned, the code, flag and status go to a scanner chosen by Build.MODEL:
			// the two named models open BarCodeScannerActivity, all others CaptureActivity. Either
			// way this screen closes.
			if (!scaned) {
				// The launch intent is reused, so any of its other extras travel along too.
				intent.putExtra("tiaoxingma", tiaoxingma);
				intent.putExtra("scaned", scaned);
				intent.putExtra("status", status);
				if (Build.MODEL.equalsIgnoreCase("i6200S")
						|| Build.MODEL.equalsIgnoreCase("SQ46")) {
					intent.setClass(KdDeatilActivity.this,
							BarCodeScannerActivity.class);
					startActivity(intent);
					finish();
				} else {
					intent.setClass(KdDeatilActivity.this,
							CaptureActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				changeStatus();
			}
			break;
		}
	}
}
