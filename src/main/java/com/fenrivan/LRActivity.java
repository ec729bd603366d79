/*
 * Shows the stored-entry details for one scanned code passed in the "BarCodeNum" extra. onCreate
 * runs initView before getProductInfoBylr, because initView sets up the code and a private Volley
 * queue, and the request needs both. The request sends the code as product_code. The first element
 * of the daya array then fills nine labels, one of them a total computed from two of its fields.
 * The back button finishes the activity, and onDestroy stops the private queue.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LRActivity extends Activity implements OnClickListener{

	/**
	 * Queue created in initView for this screen alone; onDestroy stops it.
	 */
	private RequestQueue mQueue;
	private Intent intent;
	private String barcodeStr;
	/**
	 * This field is named like the class, so Constants.getURL_GETPRODUCTINFOBYLR() below resolves
	 * to this instance, not to a static call.
	 */
	private Constants Constants = new Constants();
	private TextView tv_pctm;
	private TextView tv_ddh;
	private TextView tv_cgdh;
	private TextView tv_tuhao;
	private TextView tv_ljzwm;
	private TextView tv_zxdw;
	private TextView tv_rksl;
	private TextView tv_rkhj;
	private TextView tv_rktime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lr);
		// Must run before the request, which reads barcodeStr and mQueue set here.
		initView();
		getProductInfoBylr();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mQueue is only assigned in initView, so the check covers a destroy that happens before
		// initView ran.
		if (mQueue != null) {
			mQueue.stop();
		}
	}
	
	private void initView() {
		mQueue = Volley.newRequestQueue(getApplicationContext());
		intent = getIntent();
		// Null when the extra is absent; org.json's put then removes the product_code key, leaving
		// an empty payload.
		barcodeStr = intent.getStringExtra("BarCodeNum");

		tv_pctm = (TextView) findViewById(R.id.tv_pctm);
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		tv_cgdh = (TextView) findViewById(R.id.tv_cgdh);
		tv_tuhao = (TextView) findViewById(R.id.tv_tuhao);
		tv_ljzwm = (TextView) findViewById(R.id.tv_ljzwm);
		tv_zxdw = (TextView) findViewById(R.id.tv_zxdw);
		tv_rksl = (TextView) findViewById(R.id.tv_rksl);
		tv_rkhj = (TextView) findViewById(R.id.tv_rkhj);
		tv_rktime = (TextView) findViewById(R.id.tv_rktime);
		
		findViewById(R.id.back).setOnClickListener(this);
	}
	
	private void getProductInfoBylr() {
		// The anonymous subclass supplies the payload in usedData and the handling in praseData;
		// start() is called straight after construction.
		new Utils.postPackeddata(Constants.getURL_GETPRODUCTINFOBYLR(), mQueue) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("product_code", barcodeStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("临时入库", jsonObject.toString());
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				try {
					int returncode = jsonObject.getInt("returncode");
					// Read before returncode is tested, so an object without daya throws
					// JSONException and is only logged, even when returncode is 1.
					JSONArray daya = jsonObject.getJSONArray("daya");
					
					if (returncode == 0) {
						// Only the first element is used; an empty daya throws JSONException here
						// and no label is changed.
						String note_no = daya.getJSONObject(0).getString("note_no");//批次条码
						String out_no = daya.getJSONObject(0).getString("out_no");//订单号
						String caigouno = daya.getJSONObject(0).getString("caigouno");//采购单号
						String tuhao = daya.getJSONObject(0).getString("tuhao");//图号
						String product_name = daya.getJSONObject(0).getString("product_name");//零件中文名
						String number = daya.getJSONObject(0).getString("number");//最小单位
						String product_num = daya.getJSONObject(0).getString("product_num");//入库数量
						// Both strings must parse as integers; for example number "10" and
						// product_num "3" give hj 30.
						int hj = Integer.valueOf(number)* Integer.valueOf(product_num);//入库合计
						String add_time = daya.getJSONObject(0).getString("add_time");//入库时间
						
						tv_pctm.setText("批次条码："+note_no);
						tv_ddh.setText("订单号："+out_no);
						tv_cgdh.setText("采购单号："+caigouno);
						tv_tuhao.setText("图号："+tuhao);
						tv_ljzwm.setText("零件中文名："+product_name);
						tv_zxdw.setText("最小单位："+number);
						tv_rksl.setText("入库数量："+product_num);
						tv_rkhj.setText("入库合计："+hj);
						tv_rktime.setText("入库时间："+add_time);
						
					} else if (returncode == 1) {
						// Only codes 0 and 1 are handled; any other returncode leaves the screen
						// as it was.
						Utils.printToast(LRActivity.this, "查无此码");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		// Back is the only view given this listener in initView.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		
	}

}
