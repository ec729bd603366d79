/*
 * Shows the details of one item a dealer is to receive, and from the bottom bar hands off to a
 * barcode scanner to confirm receipt. initView reads the extras first: product_code when opened
 * from the list, isHis for a history view, or tiaoxingma plus scaned when returning from a scan.
 * tiaoxingma replaces product_code, and if scaned is true the status change is posted. onCreate
 * then loads the details when product_code is non-empty, and a successful status update reloads
 * them and hides the bottom bar. The flag sent is 5 for history or scanned entries and 4
 * otherwise.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JxsShouhuoDetailActivity extends Activity implements View.OnClickListener {

	private TextView tv_jxs;
	private TextView tv_ddh;
	private TextView tv_tuhao;
	private TextView tv_zwm;
	private TextView tv_zxdw;
	private TextView tv_ckmc;
	private TextView tv_cktime;
	private TextView tv_shouhuotime;
	private TextView tv_status;
	private TextView tv_txm;
	/**
	 * Never changed here, so page_num is always sent as 1.
	 */
	private int pageNum = 1;
	private Constants Constants = new Constants();
	private TextView tv_type;
	private RelativeLayout ll_ud_bottom;
	private String product_code;
	/**
	 * Set from the scaned extra only when tiaoxingma is present. It gates the status update,
	 * selects flag 5 and blocks the bottom-bar action.
	 */
	private boolean scaned = false;
	/**
	 * The intent from getIntent is kept and reused in onClick to start the scanner, so its extras
	 * travel along.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jxs_shouhuo_detail);

		// initView must run first, because it sets product_code, which this check reads.
		initView();
		if (!TextUtils.isEmpty(product_code)) {
			getProductInfobyJXS();
		}
	}

	private void initView() {
		intent = getIntent();
		product_code = intent.getStringExtra("product_code");
		// RelativeLayout ll_ud_bottom
		ll_ud_bottom = (RelativeLayout) findViewById(R.id.rl_ud_bottom);
		// 	TextView tv_jxs
		tv_jxs = (TextView) findViewById(R.id.tv_jxs);
		// TextView tv_ddh
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		// TextView tv_type
		tv_type = (TextView) findViewById(R.id.tv_type);
		//  TextView tv_tuhao
		tv_tuhao = (TextView) findViewById(R.id.tv_tuhao);
		//  TextView tv_zwm
		tv_zwm = (TextView) findViewById(R.id.tv_zwm);
		// TextView tv_txm
		tv_txm = (TextView) findViewById(R.id.tv_txm);
		// TextView tv_zxdw
		tv_zxdw = (TextView) findViewById(R.id.tv_zxdw);
		// TextView tv_ckmc
		tv_ckmc = (TextView) findViewById(R.id.tv_ckmc);
		// TextView tv_cktime
		tv_cktime = (TextView) findViewById(R.id.tv_cktime);
		// TextView tv_shouhuotime
		tv_shouhuotime = (TextView) findViewById(R.id.tv_shouhuotime);
		// TextView tv_status
		tv_status = (TextView) findViewById(R.id.tv_status);
		// findViewById back
		findViewById(R.id.back).setOnClickListener(this);
		
		// History entries hide the bottom bar, so no scan can start from them.
		if (intent.getIntExtra("isHis", 0) == 1) {
			ll_ud_bottom.setVisibility(View.GONE);
		}
		// A tiaoxingma extra replaces product_code and leaves the bottom bar without a click
		// listener. The status update runs only if scaned is also true, alongside the detail
		// request that onCreate starts.
		if (intent.getStringExtra("tiaoxingma") != null) {
			scaned = intent.getBooleanExtra("scaned", false);
			product_code = intent.getStringExtra("tiaoxingma");
			if (scaned) {
				updateStatusbyJXS();
			}
		} else {
			ll_ud_bottom.setOnClickListener(this);
		}
	}

	private void getProductInfobyJXS() {
		new Utils.postPackeddata(Constants.getURL_GETPRODUCTINFOBYJXS(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("user_id", DHCCApp.getUserid());
					obj.put("user_name", DHCCApp.getUserName());
					obj.put("role_id", DHCCApp.getRoleid());
					obj.put("depot_id", DHCCApp.getDepot_id());
					obj.put("iswarehouse", DHCCApp.getIswarehouse());
					if (intent.getIntExtra("isHis", 0) == 1 || scaned) {
						obj.put("flag", 5);
					} else {
						obj.put("flag", 4);
					}

					obj.put("page_num", pageNum);
					obj.put("product_code", product_code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("getproductinfobyjxs", obj.toString());
				return obj;
			}

			@Override
			public void praseData(JSONObject result) {

				try {
					int returncode = result.getInt("returncode");
					if (returncode == 0) {
						JSONArray array = result.getJSONArray("daya");
						if (array != null) {
							// Only the first element is read. An empty array throws a
							// JSONException, caught below, and the fields keep their previous
							// text.
							String jxsmc = array.getJSONObject(0).getString("company");
							String ddh = array.getJSONObject(0).getString("out_no");
							String type = array.getJSONObject(0).getString("ordertype");
							String tuhao = array.getJSONObject(0).getString("tuhao");
							String zwm = array.getJSONObject(0).getString("product_name");
							// product_code and code_no are joined without a separator, as on the
							// list screen.
							String tiaoxingma = array.getJSONObject(0).getString("product_code")
									+ array.getJSONObject(0).getString("code_no");
							String zxdw = array.getJSONObject(0).getString("number");
							String ckmc = array.getJSONObject(0).getString("warehousename");
							String cktime = array.getJSONObject(0).getString("ordertime");
							String status = array.getJSONObject(0).getString("flagname");
							tv_jxs.setText("经　销　商：" + jxsmc);
							tv_ddh.setText("订　单　号：" + ddh);
							tv_type.setText("订单　类型：" + type);
							tv_tuhao.setText("图　　　号：" +  tuhao);
							tv_zwm.setText("零件中文名：" + zwm);
							tv_txm.setText("条　形　码：" + tiaoxingma);
							tv_zxdw.setText("最小　单位：" + zxdw);
							tv_ckmc.setText("仓库　名称：" + ckmc);
							tv_cktime.setText("出库　时间：" + cktime);
							tv_status.setText("订单　状态：" + status);
							// The receive time (jxstime) is read and shown only for history
							// entries; otherwise its row is hidden.
							if (intent.getIntExtra("isHis", 0) == 1) {
								String shouhuotime = array.getJSONObject(0).getString("jxstime");
								tv_shouhuotime.setVisibility(View.VISIBLE);
								tv_shouhuotime.setText("收货　时间：" + shouhuotime);
							} else {

								tv_shouhuotime.setVisibility(View.GONE);
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	private void updateStatusbyJXS() {
		new Utils.postPackeddata(Constants.getURL_UPDATESTATUSBYJXS(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("product_code", product_code);
					obj.put("flag", 5);
					obj.put("depot_id", DHCCApp.getDepot_id());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return obj;
			}

			@Override
			public void praseData(JSONObject result) {

				try {
					// The catch takes any Exception, so a returncode that is not an Integer, or a
					// missing daya or company, ends with only a stack trace.
					int returncode = (int) result.get("returncode");
					if (returncode == 0) {
						// Here daya is an object, not an array as in the detail reply.
						JSONObject daya = result.getJSONObject("daya");
						String jxs = daya.getString("company");
						Utils.printToastKD(JxsShouhuoDetailActivity.this, jxs + "\n快速扫码成功！");
						// The reload now sends flag 5, since scaned is true on this path. The
						// bottom bar is hidden so the scan cannot be repeated.
						getProductInfobyJXS();
						ll_ud_bottom.setVisibility(View.GONE);
					} else {
						Utils.printToast(JxsShouhuoDetailActivity.this, "扫码错误！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_ud_bottom:
			// The scanner gets this screen's own intent with its earlier extras, plus tiaoxingma
			// set to the current code, scaned false and status 7. This screen then finishes.
			if (!scaned) {
				intent.putExtra("tiaoxingma", product_code);
				intent.putExtra("scaned", scaned);
				intent.putExtra("status", 7);
				// The same two device models as on the list screen choose BarCodeScannerActivity,
				// and others use CaptureActivity.
				if (Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")) {
					intent.setClass(JxsShouhuoDetailActivity.this, BarCodeScannerActivity.class);
				} else {
					intent.setClass(JxsShouhuoDetailActivity.this, CaptureActivity.class);
				}
				startActivity(intent);
				finish();
			}
			break;
		case R.id.back:
			finish();
			break;

		}

	}

}
