/*
 * Shows the logistics details of one barcode in 17 labelled text views and can report a scanned
 * barcode as received. init reads the intent extras: when "scaned" is true the barcode comes from
 * "tiaoxingma" and wlChangeCodeStatus posts a status update that closes the screen on success. The
 * flags extra picks the pending or history detail endpoint for getBarCodeNum, and without flags
 * both are queried, with lookupsPending and lookupFound collecting the two replies. The bottom
 * bar, when the barcode was not scanned, forwards the barcode to a scanner screen with status 8.
 * onStop cancels requests on the shared queue tagged with this activity.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;
import com.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//零件物流详细界面
public class WLProductDetailActivity extends Activity implements
		View.OnClickListener {
	private Constants Constants = new Constants();
	private Intent intent;
	private LinearLayout ll_ud_bottom;
	/**
	 * Parallel to ids: tv[i] is bound to ids[i] in init, and praseData writes each field by that
	 * index, so both arrays must keep the same order and length.
	 */
	private TextView[] tv = new TextView[17];
	private int[] ids = { R.id.tv_wldh, R.id.tv_wbddh, R.id.tv_th,
			R.id.tv_ljzwm, R.id.tv_txm, R.id.tv_zxdw, R.id.tv_dhdw,
			R.id.tv_dhlxdh, R.id.tv_fhdw, R.id.tv_fhlxdh, R.id.tv_wydw,
			R.id.tv_wylxdh, R.id.tv_ddlx, R.id.tv_zdrq, R.id.tv_sfrq,
			R.id.tv_ydrq, R.id.tv_qszt };
	private String BarCodeNum;
	private String VouNo;
	private boolean scaned = false;
	private String flags;
	private String infourl;
	private TextView tv_ud_bottom;
	/**
	 * Detail replies still expected; set to 2 only in the no-flags path and stays 0 when flags are
	 * given.
	 */
	private int lookupsPending;
	/**
	 * Set when any detail reply returns code 0, so a later failing reply does not show the
	 * not-found message.
	 */
	private boolean lookupFound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wlproduct_detail);
		init();
	}

	private void init() {
		intent = getIntent();
		scaned = intent.getBooleanExtra("scaned", false);
		// A scanned barcode arrives under "tiaoxingma", the same key the bottom bar uses when
		// forwarding to a scanner; otherwise it is read from "BarCodeNum".
		BarCodeNum = intent.getStringExtra(scaned ? "tiaoxingma" : "BarCodeNum");
		flags = intent.getStringExtra("flags");
		VouNo = intent.getStringExtra("VouNo");
		findViewById(R.id.back).setOnClickListener(this);
		tv_ud_bottom = (TextView) findViewById(R.id.tv_ud_bottom);
		ll_ud_bottom = (LinearLayout) findViewById(R.id.ll_ud_bottom);
		// "yqs" defaults to 2, which keeps the layout's own visibility; 1 hides and 0 shows the
		// bottom bar, and a matching flags value below overrides either.
		if(intent.getIntExtra("yqs", 2)==1){
			ll_ud_bottom.setVisibility(View.GONE);
		}else if(intent.getIntExtra("yqs", 2)==0){
			ll_ud_bottom.setVisibility(View.VISIBLE);
		}
		tv_ud_bottom.setOnClickListener(this);
		ll_ud_bottom.setOnClickListener(this);
		for (int i = 0; i < tv.length; i++) {
			tv[i] = (TextView) findViewById(ids[i]);
		}
		Log.e("BarCodeNum", BarCodeNum + ",,");
		Log.e("scaned", scaned + "!!");
		if (BarCodeNum != null) {
			if (scaned) {
				// The status update is sent in addition to the detail lookup below; its success
				// closes the screen.
				wlChangeCodeStatus(BarCodeNum);
			}
			if (!TextUtils.isEmpty(flags)) {
				if (!TextUtils.isEmpty(flags) && flags.equals("未签收")) {
					// Only state 1 assigns a URL in either branch.
					switch (DHCCApp.getState()) {
					case 0:
					default:
						break;
					case 1:
						infourl = Constants.getURL_GETXLOGISTEQUIINFO();
						break;
					}
					ll_ud_bottom.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(flags) && flags.equals("已签收")) {
					switch (DHCCApp.getState()) {
					case 0:
					default:
						break;
					case 1:
						infourl = Constants.getURL_GETXLOGISTEQUIINFOHISTORY();
						break;
					}
					ll_ud_bottom.setVisibility(View.GONE);
				}
				getBarCodeNum(infourl);
			} else {
				// Without flags, both the pending and history endpoints are queried. Each
				// successful reply writes the same views, so the later reply is what stays shown.
				// The toast and MainActivity follow only when neither returns code 0.
				lookupsPending = 2;
				getBarCodeNum(Constants.getURL_GETXLOGISTEQUIINFO());
				getBarCodeNum(Constants.getURL_GETXLOGISTEQUIINFOHISTORY());
			}
		}
	}

	/**
	 * 获取零件物流详情
	 */
	private void getBarCodeNum(String url) {
		new Utils.postPackeddata(url, DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Equi_code", BarCodeNum);
					jsonObject.put("VouNo", VouNo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("物流详情", jsonObject.toString());
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject json) {
				try {
					Log.e("物流详情", json.toString());
					int returncode = json.getInt("returncode");
					// The counter drops before the code check. With flags, a single failing reply
					// goes from 0 to -1 and shows the message at once. Without flags, the first
					// failing reply leaves 1 and waits, and the second reaches 0.
					lookupsPending--;
					if (returncode == 0) {// 正常情况下返回0
						lookupFound = true;
						JSONArray jsonarr = json.getJSONArray("daya");
						// Every array element writes the same views, so the last element's values
						// are what remain shown.
						for (int i = 0; i < jsonarr.length(); i++) {
							tv[0].setText("物流单号："
									+ jsonarr.getJSONObject(i)
											.getString("VouNo"));
							tv[1].setText("外部订单号："
									+ jsonarr.getJSONObject(i).getString(
											"out_no"));
							tv[2].setText("图号："
									+ jsonarr.getJSONObject(i).getString(
											"tuhao"));
							tv[3].setText("零件中文名："
									+ jsonarr.getJSONObject(i).getString(
											"product_name"));
							// Barcode field, shown unlabelled as product_code followed by code_no.
							tv[4].setText(jsonarr.getJSONObject(i).getString(
									"product_code")
									+ jsonarr.getJSONObject(i).getString(
											"code_no"));
							tv[5].setText("最小单位："
									+ jsonarr.getJSONObject(i).getString(
											"number"));
							tv[6].setText("到货单位："
									+ jsonarr.getJSONObject(i).getString(
											"company"));
							tv[7].setText("到货联系电话："
									+ jsonarr.getJSONObject(i).getString(
											"ArriTel"));
							tv[8].setText("发货单位："
									+ jsonarr.getJSONObject(i).getString(
											"SendUnitName"));
							tv[9].setText("发货联系电话："
									+ jsonarr.getJSONObject(i).getString(
											"SendTel"));
							tv[10].setText("委运单位："
									+ jsonarr.getJSONObject(i).getString(
											"EntrUnitName"));
							tv[11].setText("委运联系电话："
									+ jsonarr.getJSONObject(i).getString(
											"EntrUnitTel"));
							tv[12].setText("运输方式："
									+ jsonarr.getJSONObject(i).getString(
											"LogistWayName"));
							tv[13].setText("制单日期："
									+ jsonarr.getJSONObject(i).getString(
											"MakeDate"));
							tv[14].setText("实发日期："
									+ jsonarr.getJSONObject(i).getString(
											"RealSendDate"));
							tv[15].setText("应到日期："
									+ jsonarr.getJSONObject(i).getString(
											"PreArriDate"));
							tv[16].setText("签收状态："
									+ jsonarr.getJSONObject(i).getString(
											"flagname"));
						}
					} else if (lookupsPending <= 0 && !lookupFound) {
						Utils.printToast(WLProductDetailActivity.this,
								"此条形码不在收货列表内");
						// The not-found path opens MainActivity without finishing this screen.
						startActivity(new Intent(WLProductDetailActivity.this,
								MainActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_ud_bottom:
		case R.id.ll_ud_bottom: {
			// A scanned barcode has already been reported, so the bar does nothing for it.
			if (!scaned) {
				// The incoming intent is reused, so its original extras go to the scanner along
				// with the barcode, the scaned flag and status 8.
				intent.putExtra("tiaoxingma", BarCodeNum);
				intent.putExtra("scaned", scaned);
				intent.putExtra("status", 8);
				// These two device models open BarCodeScannerActivity; all other devices use the
				// zxing CaptureActivity.
				if (Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")) {
					intent.setClass(this, BarCodeScannerActivity.class);
				} else {
					intent.setClass(this, CaptureActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}
			break;
		}
	}

	/**
	 * 改变物流状态
	 */
	private void wlChangeCodeStatus(final String barcodeStr) {
		new Utils.postPackeddata(Constants.getURL_UPDATESTATUSBYJXS(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("product_code", barcodeStr);
					jsonObject.put("flag", 5);
					jsonObject.put("depot_id", DHCCApp.getDepot_id());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject json) {
				try {
					int returncode = (int) json.get("returncode");
					if (returncode == 0) {
						// Here "daya" is read as an object whose company name prefixes the success
						// toast, unlike the array returned by the detail lookup.
						Utils.printToastKD(
								WLProductDetailActivity.this,
								json.getJSONObject("daya").getString("company")
										+ "\n快速扫码成功！");
						finish();
					} else {
						Utils.printToast(WLProductDetailActivity.this, "扫码错误！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		DHCCApp.getRequestQueue().cancelAll(WLProductDetailActivity.this);
	}
}
