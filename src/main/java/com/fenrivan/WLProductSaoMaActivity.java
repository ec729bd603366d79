/*
 * Shows the details of one scanned barcode in 17 labelled text views. The barcode arrives as the
 * "BarCodeNum" intent extra, and init binds the views and, when the extra is present, asks the
 * scan-info endpoint for that code. If that lookup returns a non-zero returncode, the same code is
 * retried against the history endpoint. Only when that also fails does the screen show a
 * not-in-received-list toast and open MainActivity. Pending requests are cancelled in onStop.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WLProductSaoMaActivity extends Activity implements View.OnClickListener {
	
	private Intent intent;
	private String BarCodeNum;
	
	/**
	 * Filled in the same order as ids: tv[k] is bound from ids[k]. Both arrays must keep 17
	 * entries in matching order, because the response handlers write to fixed indexes 0 to 16.
	 */
	private TextView[] tv = new TextView[17];
	private int[] ids = new int[]{R.id.tv_wldh, R.id.tv_wbddh, R.id.tv_th, R.id.tv_ljzwm, R.id.tv_txm, 
			R.id.tv_zxdw, R.id.tv_dhdw, R.id.tv_dhlxdh, R.id.tv_fhdw, R.id.tv_fhlxdh, R.id.tv_wydw
			, R.id.tv_wylxdh, R.id.tv_ddlx, R.id.tv_zdrq, R.id.tv_sfrq, R.id.tv_ydrq, R.id.tv_qszt
			};
	
	/**
	 * A field with the same name as its type takes precedence over the type name, so every
	 * Constants.getURL_... call in this class goes through this instance.
	 */
	private Constants Constants = new Constants();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wlproduct_saoma);
		init();
	}

	private void init() {
		intent = getIntent();
		// getStringExtra gives null when the extra is absent, and then no request is made and the
		// views keep their layout text.
		BarCodeNum = intent.getStringExtra("BarCodeNum");
		findViewById(R.id.back).setOnClickListener(this);
		
		// Relies on setContentView having run in onCreate before init, so findViewById can find
		// the ids.
		for (int i = 0; i < tv.length; i++) {
			tv[i] = (TextView) findViewById(ids[i]);
		}
		
		Log.e("BarCodeNum", BarCodeNum + ",,");
		
		if(BarCodeNum != null){
			getBarCodeNum1(BarCodeNum);
		}
		
	}
	
	private void getBarCodeNum1(final String BarCodeNum) {
		// First lookup: usedData builds {"Equi_code": barcode}, sent to the scan-info URL on the
		// app's shared request queue.
		new Utils.postPackeddata(Constants.getURL_GETXLOGISTEQUIINFOBYSCAN(), DHCCApp.getRequestQueue()) {
			
			@Override
			public JSONObject usedData() {
				JSONObject js_BarCodeNum = new JSONObject();
				try {
					js_BarCodeNum.put("Equi_code", BarCodeNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("经销商扫码详情", js_BarCodeNum.toString());
				return js_BarCodeNum;
			}
			
			@Override
			public void praseData(JSONObject data) {
				try {
					Log.e("经销商扫码详情", data.toString());
					int code = data.getInt("returncode");
					// returncode 0 means the record's rows are in the "daya" array, and any other
					// code passes the same barcode to getBarCodeNum2.
					if (code == 0) {
						JSONArray daya = data.getJSONArray("daya");

						// Every entry writes into the same 17 views, so with several entries only
						// the last one stays visible, and an empty array changes nothing.
						// getString throws on a missing key, which jumps to the catch with the
						// views partly filled.
						for (int i = 0; i < daya.length(); i++) {

							tv[0].setText("物流单号："+daya.getJSONObject(i).getString("VouNo"));
							tv[1].setText("外部订单号："+daya.getJSONObject(i).getString("out_no"));
							tv[2].setText("图号："+daya.getJSONObject(i).getString("tuhao"));
							tv[3].setText("零件中文名："+daya.getJSONObject(i).getString("product_name"));
							// The barcode view shows product_code and code_no joined with no label
							// or separator, e.g. "A12" and "0007" give "A120007".
							tv[4].setText(daya.getJSONObject(i).getString("product_code")+daya.getJSONObject(i).getString("code_no"));
							tv[5].setText("最小单位："+daya.getJSONObject(i).getString("number"));
							tv[6].setText("到货单位："+daya.getJSONObject(i).getString("company"));
							tv[7].setText("到货联系电话："+daya.getJSONObject(i).getString("ArriTel"));
							tv[8].setText("发货单位："+daya.getJSONObject(i).getString("SendUnitName"));
							tv[9].setText("发货联系电话："+daya.getJSONObject(i).getString("SendTel"));
							tv[10].setText("委运单位："+daya.getJSONObject(i).getString("EntrUnitName"));
							tv[11].setText("委运联系电话："+daya.getJSONObject(i).getString("EntrUnitTel"));
							tv[12].setText("订单类型："+daya.getJSONObject(i).getString("ordertype"));
							tv[13].setText("制单日期："+daya.getJSONObject(i).getString("MakeDate"));
							tv[14].setText("实发日期："+daya.getJSONObject(i).getString("RealSendDate"));
							tv[15].setText("应到日期："+daya.getJSONObject(i).getString("PreArriDate"));
							tv[16].setText("签收状态："+daya.getJSONObject(i).getString("flagname"));
						}

					} else{
						getBarCodeNum2(BarCodeNum);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Fallback lookup with the same request body against the history URL. Its success path fills
	 * the views exactly as getBarCodeNum1 does.
	 */
	private void getBarCodeNum2(final String BarCodeNum) {
		new Utils.postPackeddata(Constants.getURL_GETXLOGISTEQUIINFOHISTORY(), DHCCApp.getRequestQueue()) {
			
			@Override
			public JSONObject usedData() {
				JSONObject js_BarCodeNum = new JSONObject();
				try {
					js_BarCodeNum.put("Equi_code", BarCodeNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return js_BarCodeNum;
			}
			
			@Override
			public void praseData(JSONObject data) {
				try {
					
					int code = data.getInt("returncode");
					if (code == 0) {
						JSONArray daya = data.getJSONArray("daya");

						for (int i = 0; i < daya.length(); i++) {

							tv[0].setText("物流单号："+daya.getJSONObject(i).getString("VouNo"));
							tv[1].setText("外部订单号："+daya.getJSONObject(i).getString("out_no"));
							tv[2].setText("图号："+daya.getJSONObject(i).getString("tuhao"));
							tv[3].setText("零件中文名："+daya.getJSONObject(i).getString("product_name"));
							tv[4].setText(daya.getJSONObject(i).getString("product_code")+daya.getJSONObject(i).getString("code_no"));
							tv[5].setText("最小单位："+daya.getJSONObject(i).getString("number"));
							tv[6].setText("到货单位："+daya.getJSONObject(i).getString("company"));
							tv[7].setText("到货联系电话："+daya.getJSONObject(i).getString("ArriTel"));
							tv[8].setText("发货单位："+daya.getJSONObject(i).getString("SendUnitName"));
							tv[9].setText("发货联系电话："+daya.getJSONObject(i).getString("SendTel"));
							tv[10].setText("委运单位："+daya.getJSONObject(i).getString("EntrUnitName"));
							tv[11].setText("委运联系电话："+daya.getJSONObject(i).getString("EntrUnitTel"));
							tv[12].setText("订单类型："+daya.getJSONObject(i).getString("ordertype"));
							tv[13].setText("制单日期："+daya.getJSONObject(i).getString("MakeDate"));
							tv[14].setText("实发日期："+daya.getJSONObject(i).getString("RealSendDate"));
							tv[15].setText("应到日期："+daya.getJSONObject(i).getString("PreArriDate"));
							tv[16].setText("签收状态："+daya.getJSONObject(i).getString("flagname"));
						}

					} else {
						// Reached only when both lookups failed. This activity is not finished
						// here; MainActivity is simply started on top.
						Utils.printToast(WLProductSaoMaActivity.this, "此条形码不在收货列表内");
						startActivity((new Intent(WLProductSaoMaActivity.this, MainActivity.class)));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Only the back view is registered with this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests on the shared queue tagged with this activity, so no response handler
		// runs after the screen stops.
		DHCCApp.getRequestQueue().cancelAll(WLProductSaoMaActivity.this);
	}
}
