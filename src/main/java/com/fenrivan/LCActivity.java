/*
 * Looks up a code passed as "BarCodeNum" and fills a read-only detail screen. initView creates a
 * Volley queue for this activity and binds the views. getDetail then posts the code through
 * Utils.postPackeddata on that queue. praseData reads returncode and the first "daya" element and
 * writes labelled text into the views. The queue is stopped in onDestroy, and the back view
 * finishes the screen.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCActivity extends Activity implements View.OnClickListener{
	
	private TextView tv_pctm,tv_ddh,tv_jxs,tv_tuhao,tv_ljzwm,tv_zxdw,tv_cksl,tv_ckhj,tv_cktime;
	private Intent intent;
	private String barcodeStr;
	private Constants Constants = new Constants();
	/**
	 * Owned by this activity rather than shared; stopped in onDestroy.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lc);
		initView();
		getDetail();
	}

	@Override
	protected void onDestroy() {
		mQueue.stop();
		super.onDestroy();
	}
	
	private void initView(){
		mQueue = Volley.newRequestQueue(getApplicationContext());
		intent = this.getIntent();
		barcodeStr = intent.getStringExtra("BarCodeNum");
		
		tv_pctm = (TextView) findViewById(R.id.tv_pctm);
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		tv_jxs = (TextView) findViewById(R.id.tv_jxs);
		tv_tuhao = (TextView) findViewById(R.id.tv_tuhao);
		tv_ljzwm = (TextView) findViewById(R.id.tv_ljzwm);
		tv_zxdw = (TextView) findViewById(R.id.tv_zxdw);
		tv_cksl = (TextView) findViewById(R.id.tv_cksl);
		tv_ckhj = (TextView) findViewById(R.id.tv_ckhj);
		tv_cktime = (TextView) findViewById(R.id.tv_cktime);
		
		findViewById(R.id.back).setOnClickListener(this);
	}
	
	private void getDetail(){
		new Utils.postPackeddata(Constants.getURL_GETPRODUCTINFOBYLC(), mQueue) {
			@Override
			public void praseData(JSONObject jsonObject) {
				try {
					int return_code = jsonObject.getInt("returncode");
					// "daya" is read before the code is checked, so a reply without the array goes
					// to the catch even when the code is 1, and no toast shows.
					JSONArray jArry = jsonObject.getJSONArray("daya");
					if(return_code==0){
						String pcnote = jArry.getJSONObject(0).getString("note_no");
						String orderno = jArry.getJSONObject(0).getString("out_no");
						String jxs = jArry.getJSONObject(0).getString("company");
						String tuhao = jArry.getJSONObject(0).getString("tuhao");
						String ljzwm  = jArry.getJSONObject(0).getString("product_name");
						String zxdw  = jArry.getJSONObject(0).getString("number");
						String cksl  = jArry.getJSONObject(0).getString("quantity");
						// The total is number times quantity, e.g. 5 and 12 give 60.
						int sum = Integer.valueOf(zxdw).intValue()*Integer.valueOf(cksl).intValue();
						String cktime  = jArry.getJSONObject(0).getString("add_time");
						
						tv_pctm.setText("批次条码："+pcnote);
						tv_ddh.setText("订单号："+orderno);
						tv_jxs.setText("经销商："+jxs);
						tv_tuhao.setText("图号："+tuhao);
						tv_ljzwm.setText("零件中文名："+ljzwm);
						tv_zxdw.setText("最小单位："+zxdw);
						tv_cksl.setText("出库数量："+cksl);
						tv_ckhj.setText("出库合计："+sum);
						tv_cktime.setText("出库时间："+cktime);
					}else if(return_code==1){
						Utils.printToast(LCActivity.this, "查无此码");
					}
				}catch(JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					// The request body carries only the code.
					jsonObject.put("product_code", barcodeStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("临时出库", jsonObject.toString());
				return jsonObject;
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back view is registered here.
		case R.id.back:
			finish();
			break;
		}
	}
}
