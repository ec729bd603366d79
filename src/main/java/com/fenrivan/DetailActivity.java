/*
 * Shows one item for confirming a stock-in, stock-out or receipt, then posts that confirmation.
 * onCreate reads the barcode, the mode (status) and the ids from the launching intent, and fetches
 * the item's details. Those details come back through mHandler as message -1 and fill the views in
 * showInfo. If the item was not scanned yet, the bottom button hands the same intent to a scanner
 * activity; otherwise changeStatus posts the update. A request-finished listener on the shared
 * queue turns the end of that update into message 2, which sets the result, speaks and toasts the
 * outcome from success, and closes the screen.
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
import com.fenrivan.utils.SpeakUtils;
import com.fenrivan.utils.Utils;
import com.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认入库、出库、收货界面
 *
 */
@SuppressLint("HandlerLeak")
public class DetailActivity extends Activity implements View.OnClickListener {

	private TextView tv_detail_ljzwm;
	private TextView tv_detail_txm;
	private TextView tv_detail_th;
	private TextView tv_detail_jxs;
	private TextView tv_detail_ddh;
	private TextView tv_detail_ddlx;
	private TextView tv_detail_splb;
	private TextView tv_detail_sl;
	private TextView tv_detail_ckwz;
	private TextView tv_detail_ckmc;
	private TextView tv_detail_rksj;
	private TextView tv_detail_cktm;
	private TextView tv_status;
	private TextView my_cksj;
	private TextView tv_lb_fs;
	private TextView tv_socketin_title;
	private TextView tv_socketin_bottom;
	private TextView tv_dt_1;
	private LinearLayout ll_dt_jss;

	private Intent intent;
	private String info;
	/**
	 * Return code of the update request; 1, or a network error, means failure and any other value
	 * success. It starts at 0.
	 */
	private int success;
	private LinearLayout ll_dt_del1, ll_dt_del2, ll_dt_del3, ll_dt_del4, ll_dt_del5;
	private int joinid;
	private int depotid;
	private int salse_depot_id;
	/**
	 * True when the barcode was scanned before this screen opened; then the bottom button confirms
	 * directly instead of opening a scanner.
	 */
	private boolean scaned = false;
	private Constants Constants = new Constants();
	private ProgressBar progressbar;
	/**
	 * Value 2 switches the update to the warehouse-code URL and adds whcode to the payload.
	 */
	private int kuweimoshi;
	/**
	 * Mode from the intent: 1 stock-in, 2 stock-out, 3 receipt, as the titles in onCreate show. It
	 * is also passed back as the result code.
	 */
	private int status = 0;
	private SpeakUtils speakUtils;
	/**
	 * Set once the update request is queued, so only that request's completion fires message 2; it
	 * is cleared after firing.
	 */
	private boolean queren = false;
	private String tiaoxingma;
	private RequestQueue.RequestFinishedListener finishedListener;
	private Request updateRequest;

	/**
	 * Created with the activity on the main thread. What -1 carries the product-info response;
	 * what 2 reports the finished update and closes the screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				// A null response is ignored and the progress bar stays shown.
				if (msg.obj == null) {
					return;
				}
				JSONObject jsonObject = (JSONObject) msg.obj;
				progressbar.setVisibility(View.GONE);
				showInfo(jsonObject);
				break;
			case 2:
				// The result code is the mode itself, so the caller can tell which operation
				// ended; the back paths use 101 instead.
				setResult(status, intent);
				switch (status) {
				case 1:
					// success equal to 1 means a failed update, for example returncode 1 or a
					// Volley error, while returncode 0 shows 入库成功. Speech plays only when the
					// app's speak switch is 开.
					if (success == 1) {
						if (DHCCApp.getSpeakswitch().equals("开")) {
							speakUtils.mTts.startSpeaking("扫码错误！", speakUtils.mTtsListener);
						}
						Toast.makeText(DetailActivity.this, "入库失败", Toast.LENGTH_LONG).show();
					} else {
						if (DHCCApp.getSpeakswitch().equals("开")) {
							speakUtils.mTts.startSpeaking("扫码成功！", speakUtils.mTtsListener);
						}
						Toast.makeText(DetailActivity.this, "入库成功", Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					if (success == 1) {
						if (DHCCApp.getSpeakswitch().equals("开")) {
							speakUtils.mTts.startSpeaking("扫码错误！", speakUtils.mTtsListener);
						}
						Toast.makeText(DetailActivity.this, "出库失败", Toast.LENGTH_LONG).show();
					} else {
						if (DHCCApp.getSpeakswitch().equals("开")) {
							speakUtils.mTts.startSpeaking("扫码成功！", speakUtils.mTtsListener);
						}
						Toast.makeText(DetailActivity.this, "出库成功", Toast.LENGTH_LONG).show();
					}
					break;
				case 3:
					if (success == 1) {
						Toast.makeText(DetailActivity.this, "收货失败", Toast.LENGTH_LONG).show();
						if (DHCCApp.getSpeakswitch().equals("开")) {
							speakUtils.mTts.startSpeaking("扫码错误！", speakUtils.mTtsListener);
						}
					} else {
						if (DHCCApp.getSpeakswitch().equals("开")) {
							speakUtils.mTts.startSpeaking("扫码成功！", speakUtils.mTtsListener);
						}
						Toast.makeText(DetailActivity.this, "收货成功", Toast.LENGTH_LONG).show();
					}
					break;
				}
				// A status outside 1 to 3, such as 5, shows nothing but still closes the screen.
				DetailActivity.this.finish();
				break;
			}
		};

	};

	/**
	 * Return codes 1, 11 and 111 only show a not-found toast and leave the fields empty. Any other
	 * code reads the first element of the daya array into the views. A missing key or an empty
	 * array throws JSONException, which shows a barcode-error toast and closes the screen.
	 */
	private void showInfo(JSONObject jsonObject) {
		try {
			if (jsonObject.getInt("returncode") == 1) {
				Utils.printToast(DetailActivity.this, "查无此码1");
			} else if (jsonObject.getInt("returncode") == 11) {
				Utils.printToast(DetailActivity.this, "查无此码11");
			} else if (jsonObject.getInt("returncode") == 111) {
				Utils.printToast(DetailActivity.this, "查无此码111");
			} else {
				JSONArray datas = jsonObject.getJSONArray("daya");
				JSONObject data = datas.getJSONObject(0);

				tv_detail_jxs.setText(data.getString("company"));// 供应商或客户
				// getString turns a JSON null into the text null, so a null company hides the
				// supplier row.
				if (tv_detail_jxs.getText().toString().equals("null")) {
					ll_dt_jss.setVisibility(View.GONE);
				}
				tv_detail_ddh.setText(data.getString("out_no"));// 订单号
				tv_detail_ddlx.setText(data.getString("ordertype"));// 订单类型
				// Stock-in labels this row as product category and stock-out as order type; other
				// modes keep the layout's label and leave the value unset.
				switch (status) {
				case 1:
					tv_lb_fs.setText("商品　类别：");
					tv_detail_splb.setText(data.getString("product_category_name"));// 商品类别
					break;
				case 2:
					tv_lb_fs.setText("订单　类型：");
					tv_detail_splb.setText(data.getString("ddlxname"));// 订单类型
					break;

				default:
					break;
				}
				tv_detail_th.setText(data.getString("tuhao"));// 图号
				tv_detail_ljzwm.setText(data.getString("product_name"));// 机具名称

				// The shown barcode is product_code followed by code_no, so AB12 and 0034 give
				// AB120034.
				tv_detail_txm.setText(data.getString("product_code")+data.getString("code_no"));// 条形码
				tv_detail_sl.setText(data.getString("number"));// 数量

				tv_detail_ckmc.setText(data.getString("warehousename"));// 仓库名称
				tv_detail_ckwz.setText(data.getString("content"));// 仓库位置
				tv_status.setText(data.getString("flagname"));
				// Stock-out orders show the order time and relabel the row; every other type shows
				// add_time.
				if (data.getString("ordertype").equals("出库")) {
					tv_detail_rksj.setText(data.getString("ordertime"));// 下单时间
					my_cksj.setText("下单　时间：");
				} else {
					tv_detail_rksj.setText(data.getString("add_time"));// 入库时间
				}

				tv_detail_cktm.setText(data.getString("whcode"));// 仓库条码
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.printToast(DetailActivity.this, "条形码错误");
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		init();
		speakUtils = new SpeakUtils(this);
		Drawable drawable = getResources().getDrawable(R.drawable.fast);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// from its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Missing extras default to 0, false or null. Status 0 keeps the layout's title and
		// matches no case in the handler.
		status = intent.getIntExtra("status", 0);
		kuweimoshi=intent.getIntExtra("kuweimoshi", 0);
		joinid = intent.getIntExtra("joinid", 0);
		depotid = intent.getIntExtra("depotid", 0);
		salse_depot_id = intent.getIntExtra("salse_depot_id", 0);
		scaned = intent.getBooleanExtra("scaned", false);
		tiaoxingma = intent.getStringExtra("tiaoxingma");
		intent.getStringExtra("note");
		intent.getStringExtra("kuwei");
		switch (status) {
		case 1:
			tv_socketin_title.setText("确认入库");
			tv_dt_1.setText("供　应　商：");
			break;
		case 2:
			tv_socketin_title.setText("确认出库");
			break;
		case 3:
			tv_socketin_title.setText("确认收货");
			// Receipt mode hides five detail rows.
			ll_dt_del1.setVisibility(View.GONE);
			ll_dt_del2.setVisibility(View.GONE);
			ll_dt_del3.setVisibility(View.GONE);
			ll_dt_del4.setVisibility(View.GONE);
			ll_dt_del5.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		// Already scanned: the button shows a plain confirm with no icon. Otherwise it shows the
		// icon and opens a scanner when tapped.
		if (scaned) {
			tv_socketin_bottom.setText("确认");
			tv_socketin_bottom.setCompoundDrawables(null, null, null, null);
		} else {
			tv_socketin_bottom.setText("扫码确认");
			tv_socketin_bottom.setCompoundDrawables(drawable, null, null, null);
		}
		// Volley calls this after the request's response or error listener has run, so success is
		// already set when message 2 is handled. Every request on the shared queue reaches it,
		// hence the identity check.
		finishedListener = new RequestQueue.RequestFinishedListener() {
					@Override
					public void onRequestFinished(Request request) {
						if (queren && request == updateRequest) {
							mHandler.obtainMessage(2, null).sendToTarget();
							queren = false;
						}
					}
				};
		// Registered on the app-wide queue, so onDestroy must remove it.
		DHCCApp.getRequestQueue().addRequestFinishedListener(finishedListener);
		startRequestInfo();
	}

	/**
	 * Only a non-empty barcode without the letter w is looked up. Otherwise the progress bar stays
	 * visible and no request is sent.
	 */
	private void startRequestInfo() {
		progressbar.setVisibility(View.VISIBLE);

		// 条码为空或含有"w"时不查询
		if (!TextUtils.isEmpty(tiaoxingma) && !tiaoxingma.contains("w")) {
			if (TextUtils.isEmpty(tiaoxingma)) {
				Utils.printToast(this, "条码为空");
				finish();
				return;
			}
			// Sends the user, role, depot and warehouse with the barcode, and the raw status as
			// flag. The response goes to mHandler as message -1 so the views are updated on the
			// main thread.
			Utils.postPackeddata packed = new Utils.postPackeddata(Constants.getURL_GETPRODUCTINFO(),
					DHCCApp.getRequestQueue()) {

				@Override
				public JSONObject usedData() {
					JSONObject data = new JSONObject();

					try {
						data.put("user_id", DHCCApp.getUserid());
						data.put("user_name", DHCCApp.getUserName());
						data.put("role_id", DHCCApp.getRoleid());
						data.put("depot_id", DHCCApp.getDepot_id());
						data.put("warehouse", DHCCApp.getWarehouse());
						data.put("product_code", tiaoxingma);
						data.put("flag", status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.e("getproductinfo", data.toString());
					return data;
				}

				@Override
				public void praseData(JSONObject response) {
					Log.e("getproductinfo", response.toString());
					mHandler.obtainMessage(-1, response).sendToTarget();
				}

			};
			packed.start();
		}
	}

	/**
	 * Stores returncode in success for message 2 and keeps the raw text in info for logging.
	 */
	private void parseData(JSONObject response) {
		info = response.toString();
		Object returncode;
		try {
			returncode = response.get("returncode");
			success = (Integer) returncode;
			Log.e("msg", info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the update payload from the session values plus fields for the current mode. Flag
	 * mapping: status 1 sends 1, status 5 sends 3, and any other status sends status plus 1. So
	 * stock-out 2 sends 3 and receipt 3 sends 4.
	 */
	private JSONObject packData() {
		JSONObject data = new JSONObject();
		try {
			data.put("user_id", DHCCApp.getUserid());
			data.put("user_name", DHCCApp.getUserName());
			data.put("product_code", tiaoxingma);
			data.put("warehouse", DHCCApp.getWarehouse());
			data.put("role_id", DHCCApp.getRoleid());
			switch (status) {
			case 1:
				data.put("depot_id", 0);
				data.put("join_id", joinid);
				break;
			case 2:
				if (kuweimoshi == 2) {

					// whcode comes from the launching intent's extras.
					data.put("whcode", intent.getStringExtra("whcode"));

				}

				data.put("depot_id", depotid);
				data.put("salse_depot_id", salse_depot_id);
				break;
			case 3:
				data.put("depot_id", depotid);
				data.put("shouhuo", DHCCApp.getShouhuo());
				break;
			default:
				break;
			}
			if (status == 1) {
				data.put("flag", status);
			} else if (status == 5) {
				data.put("flag", 3);
			} else {
				data.put("flag", status + 1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * The URL depends on kuweimoshi, and packData runs when the request is built, so the payload
	 * reflects the current fields.
	 */
	public void changeStatus() {
		String requestUrl=Constants.getURL_UPDATE();
		if (kuweimoshi == 2) {
			requestUrl = Constants.getURL_UPDATESTATUSBYWAREHOUSE();
		} else {
			requestUrl = Constants.getURL_UPDATE();
		}
		Log.e("detaile", requestUrl);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, requestUrl,
				packData(), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						parseData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or server error counts as failure, so message 2 reports the
						// operation as failed.
						success = 1;
						Utils.printToast(DetailActivity.this, "网络不给力，请稍后再试！");
					}
				});
		// Kept so finishedListener can tell this request apart from others on the shared queue.
		updateRequest = jsonRequest;
		DHCCApp.getRequestQueue().add(jsonRequest);
		queren = true;
	}

	private void init() {
		// 获取上一个Activity传过来的Intent
		intent = getIntent();
		progressbar = (ProgressBar) findViewById(R.id.prgressbar);

		findViewById(R.id.back_stockin).setOnClickListener(this);

		tv_socketin_bottom = (TextView) findViewById(R.id.tv_socketin_bottom);
		tv_socketin_bottom.setOnClickListener(this);
		findViewById(R.id.ll_socketin_bottom).setOnClickListener(this);

		my_cksj = (TextView) findViewById(R.id.my_cksj);
		tv_detail_jxs = (TextView) findViewById(R.id.tv_detail_jxs);
		tv_detail_ddh = (TextView) findViewById(R.id.tv_detail_ddh);
		tv_detail_ddlx = (TextView) findViewById(R.id.tv_detail_ddlx);
		tv_detail_splb = (TextView) findViewById(R.id.tv_detail_splb);
		tv_lb_fs = (TextView) findViewById(R.id.tv_lb_fs);
		tv_detail_th = (TextView) findViewById(R.id.tv_detail_th);
		tv_detail_ljzwm = (TextView) findViewById(R.id.tv_detail_ljzwm);
		tv_detail_txm = (TextView) findViewById(R.id.tv_detail_txm);
		tv_detail_sl = (TextView) findViewById(R.id.tv_detail_sl);
		tv_detail_ckwz = (TextView) findViewById(R.id.tv_detail_ckwz);
		tv_detail_ckmc = (TextView) findViewById(R.id.tv_detail_ckmc);
		tv_detail_rksj = (TextView) findViewById(R.id.tv_detail_rksj);
		tv_detail_cktm = (TextView) findViewById(R.id.tv_detail_cktm);
		tv_socketin_title = (TextView) findViewById(R.id.tv_socketin_title);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_dt_1 = (TextView) findViewById(R.id.tv_dt_1);
		ll_dt_del1 = (LinearLayout) findViewById(R.id.ll_dt_del1);
		ll_dt_del2 = (LinearLayout) findViewById(R.id.ll_dt_del2);
		ll_dt_del3 = (LinearLayout) findViewById(R.id.ll_dt_del3);
		ll_dt_del4 = (LinearLayout) findViewById(R.id.ll_dt_del4);
		ll_dt_del5 = (LinearLayout) findViewById(R.id.ll_dt_del5);
		ll_dt_jss = (LinearLayout) findViewById(R.id.ll_dt_jss);
	}

	/**
	 * Cancels requests on the shared queue that are tagged with this activity.
	 */
	protected void onStop() {
		super.onStop();
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DHCCApp.getRequestQueue().removeRequestFinishedListener(finishedListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_socketin_bottom:
		case R.id.tv_socketin_bottom:
			// Not scanned: the same intent, carrying these extras, starts a scanner activity and
			// this screen closes.
			if (!scaned) {
			
				intent.putExtra("tiaoxingma", tiaoxingma);
				intent.putExtra("scaned", scaned);
				intent.putExtra("status", status);
				intent.putExtra("joinid", joinid);
				intent.putExtra("depotid", depotid);
				intent.putExtra("salse_depot_id", salse_depot_id);
				if (kuweimoshi == 2) {
					intent.putExtra("kuweimoshi", kuweimoshi);
					intent.putExtra("whcode", intent.getStringExtra("whcode"));

				}
				// Models i6200S and SQ46 use BarCodeScannerActivity; every other device uses
				// CaptureActivity.
				if (Build.MODEL.equalsIgnoreCase("i6200S")
						|| Build.MODEL.equalsIgnoreCase("SQ46")) {

					intent.setClass(this, BarCodeScannerActivity.class);
					startActivity(intent);
					finish();
				} else {
					intent.setClass(this, CaptureActivity.class);
					startActivity(intent);
					finish();
				}

			} else {
				changeStatus();
			}
			break;
		case R.id.back_stockin:
			// 101 marks a plain back exit, distinct from the status codes 1 to 3 set after an
			// update.
			setResult(101, intent);
			finish();
			// 点击返回
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen with result 101; every key returns
		// false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(101, intent);
			finish();
			return false;
		}

		return false;
	}

}
