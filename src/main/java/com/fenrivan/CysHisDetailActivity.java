/*
 * Shows the details of one product code and can rescan it. Each time the screen resumes, it posts
 * a request with the code from the launching Intent's tiaoxingma extra, along with user and depot
 * values read from DHCCApp. It then fills the text views from the first object in the response's
 * daya array. The index extra selects the mode: 1 shows a rescan control and sends flag 3, and 2
 * sends flag 4 and shows a receipt-time row. A rescan starts a scanner with request code 12, and
 * its result replaces the code in the held Intent.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CysHisDetailActivity extends Activity {

	/**
	 * These views are filled from the first daya entry. pro_chongxinsm is the rescan control and
	 * is visible only in mode 1.
	 */
	private TextView tv_detail_jxs, tv_detail_ddh, tv_detail_ddlx, tv_detail_th,
			tv_detail_ljzwm, tv_detail_txm, tv_detail_sl, tv_detail_ckmc,
			tv_detail_rksj, tv_detail_ddzt, tv_shouhuo_time,
			pro_chongxinsm;
	private Constants Constants = new Constants();
	/**
	 * The launching Intent is kept so the code and the mode can be read again later. Rescanning
	 * retargets this same object and passes it on, extras included.
	 */
	private Intent intent;
	private LinearLayout ll_shouhuotime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cys_his_detail);
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the foreground, so the detail reloads from whatever
		// tiaoxingma the held Intent carries at that moment.
		getData(intent.getStringExtra("tiaoxingma"));
	}

	private void init() {
		intent = getIntent();
		pro_chongxinsm = (TextView) findViewById(R.id.pro_chongxinsm);
		// The default 0 is used when index is absent. Only 1 shows the control; 0 and 2 hide it.
		if (intent.getIntExtra("index", 0) == 1) {// 拒单历史
			pro_chongxinsm.setVisibility(View.VISIBLE);
		} else {
			pro_chongxinsm.setVisibility(View.GONE);
		}
		ll_shouhuotime = (LinearLayout) findViewById(R.id.ll_shouhuotime);
		tv_shouhuo_time = (TextView) findViewById(R.id.tv_shouhuo_time);
		tv_detail_jxs = (TextView) findViewById(R.id.tv_detail_jxs);
		tv_detail_ddh = (TextView) findViewById(R.id.tv_detail_ddh);
		tv_detail_ddlx = (TextView) findViewById(R.id.tv_detail_ddlx);
		tv_detail_th = (TextView) findViewById(R.id.tv_detail_th);
		tv_detail_ljzwm = (TextView) findViewById(R.id.tv_detail_ljzwm);
		tv_detail_txm = (TextView) findViewById(R.id.tv_detail_txm);
		tv_detail_sl = (TextView) findViewById(R.id.tv_detail_sl);
		tv_detail_ckmc = (TextView) findViewById(R.id.tv_detail_ckmc);
		tv_detail_rksj = (TextView) findViewById(R.id.tv_detail_rksj);
		tv_detail_ddzt = (TextView) findViewById(R.id.tv_detail_ddzt);
		// In mode 1, back opens MainActivity instead of closing this screen. Every other mode just
		// finishes.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (intent.getIntExtra("index", 0) == 1) { // 拒单记录
					startActivity(new Intent(CysHisDetailActivity.this,
							MainActivity.class));
				} else
					finish();
			}
		});
		findViewById(R.id.pro_chongxinsm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The two listed device models use BarCodeScannerActivity, and all others
						// use the zxing CaptureActivity. Both receive the held Intent under
						// request code 12.
						if (Build.MODEL.equalsIgnoreCase("i6200S")
								|| Build.MODEL.equalsIgnoreCase("SQ46")) {
							intent.setClass(CysHisDetailActivity.this,
									BarCodeScannerActivity.class);
							intent.putExtra("index", 1);
							startActivityForResult(intent, 12);
						} else {
							intent.setClass(CysHisDetailActivity.this,
									CaptureActivity.class);
							intent.putExtra("index", 1);
							startActivityForResult(intent, 12);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 12 with result code 11 counts as a scan. The new code is written back into
		// the held Intent so that later onResume calls load it instead of the old one.
		if (requestCode==12) {
			if (resultCode==11) {
				String tiaoxingma2 = data.getStringExtra("tiaoxingma");
				intent.putExtra("tiaoxingma", tiaoxingma2);
				getData(tiaoxingma2);
			} else {
				Log.e("error", "error");
			}
		}
	}

	private void getData(final String tiaoxingma) {
		new Utils.postPackeddata(Constants.getURL_GETPRODUCTINFOBYKD(),
				DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject stuffs = new JSONObject();
				try {
					stuffs.put("user_id", DHCCApp.getUserid());
					stuffs.put("user_name", DHCCApp.getUserName());
					stuffs.put("role_id", DHCCApp.getRoleid());
					stuffs.put("depot_id", DHCCApp.getDepot_id());
					stuffs.put("warehouse", DHCCApp.getWarehouse());
					stuffs.put("product_code", tiaoxingma);
					// Mode 1 sends flag 3 and mode 2 sends flag 4. Any other index leaves flag out
					// entirely.
					if (intent.getIntExtra("index", 0) == 1) { // 拒单历史
						stuffs.put("flag", 3);
					} else if (intent.getIntExtra("index", 0) == 2) {
						stuffs.put("flag", 4);
					}
					stuffs.put("shouhuo", DHCCApp.getShouhuo());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return stuffs;
			}

			@Override
			public void praseData(JSONObject object) {
				JSONObject obj;
				try {
					// An empty daya array is checked before returncode and sends the user to
					// MainActivity. A missing daya, or any missing field, throws a JSONException
					// instead and shows the parse-failure toast, leaving the views already set
					// unchanged.
					if (object.getJSONArray("daya").toString().equals("[]")) {
						Utils.printToast(CysHisDetailActivity.this,
								"此条形码不在收货列表内");
						Intent intent = new Intent(CysHisDetailActivity.this,
								MainActivity.class);
						startActivity(intent);
						return;
					}
					if (object.getInt("returncode") == 0) {
						obj = object.getJSONArray("daya").getJSONObject(0);
						tv_detail_jxs.setText(obj.getString("company"));
						tv_detail_ddh.setText(obj.getString("out_no"));
						tv_detail_ddlx.setText(obj.getString("ordertype"));
						tv_detail_th.setText(obj.getString("tuhao"));
						tv_detail_ljzwm.setText(obj.getString("product_name"));
						// The two fields are joined with no separator: product_code ABC and
						// code_no 07 display as ABC07.
						tv_detail_txm.setText(obj.getString("product_code")
								+ obj.getString("code_no"));
						tv_detail_sl.setText(obj.getString("number"));
						tv_detail_ckmc.setText(obj.getString("warehousename"));
						tv_detail_rksj.setText(obj.getString("ordertime"));
						tv_detail_ddzt.setText(obj.getString("flagname"));
						// The receipt-time row appears only in mode 2, filled from kdtime.
						if (intent.getIntExtra("index", 0) == 2) {
							ll_shouhuotime.setVisibility(View.VISIBLE);
							tv_shouhuo_time.setText(obj.getString("kdtime"));
						} else {
							ll_shouhuotime.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.printToast(CysHisDetailActivity.this, "数据解析失败");
				}
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Requests queued under this activity's tag are cancelled whenever it stops. Requests with
		// other tags are left alone.
		DHCCApp.getRequestQueue().cancelAll(CysHisDetailActivity.this);
	};
}
