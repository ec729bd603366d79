/*
 * Looks up the temporary stock record for a scanned code and can open LSLSKActivity for that
 * record. initView reads the "BarCodeNum" extra, sets up the button from DHCCApp.getState() and
 * binds six labels. It sends a request only when the code is non-empty. The request carries user,
 * role, depot and warehouse values from DHCCApp along with the code. A returncode of 0 fills the
 * labels from the first daya element and keeps its id, which the button passes on; 0 means nothing
 * has loaded.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSActivity extends Activity implements OnClickListener {
	private Intent intent;
	private Constants Constants = new Constants();
	/**
	 * Replaced by the extra, which may be null; TextUtils.isEmpty below treats null and "" alike.
	 */
	private String barCodeNum = "";

	private Button btn_lsk;

	private TextView tv_spmc;// 商品名称
	private TextView tv_spth;// 商品图号
	private TextView tv_sptm;// 商品条码
	private TextView tv_kuwei;// 库位
	private TextView tv_kucun;// 库存
	private TextView tv_addtime;// 添加时间
	/**
	 * Stays 0 until a successful reply sets it; onClick reads 0 as no record loaded.
	 */
	protected int id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ls);
		initView();
	}

	private void initView() {
		intent = getIntent();
		barCodeNum = intent.getStringExtra("BarCodeNum");

		findViewById(R.id.back).setOnClickListener(this);
		btn_lsk = (Button) findViewById(R.id.btn_lsk);
		// 按状态显示或隐藏流水卡按钮
		if (DHCCApp.getState() == 1) {
			btn_lsk.setVisibility(View.VISIBLE);
			btn_lsk.setOnClickListener(this);
		} else if (DHCCApp.getState() == 0) {
			btn_lsk.setVisibility(View.GONE);
		}
		tv_spmc = (TextView) findViewById(R.id.tv_spmc);
		tv_spth = (TextView) findViewById(R.id.tv_spth);
		tv_sptm = (TextView) findViewById(R.id.tv_sptm);
		tv_kuwei = (TextView) findViewById(R.id.tv_kuwei);
		tv_kucun = (TextView) findViewById(R.id.tv_kucun);
		tv_addtime = (TextView) findViewById(R.id.tv_addtime);

		// A missing or empty code sends nothing, so the labels keep their layout text and id stays
		// 0.
		if (!TextUtils.isEmpty(barCodeNum)) {
			startRequestData();
		}
	}

	private void startRequestData() {// 开始请求数据
		// Uses the app-wide queue from DHCCApp rather than one owned by this activity.
		new Utils.postPackeddata(Constants.getURL_GETPRODUCTINFOTEMP(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					// org.json's put removes a key whose value is a null object, so any null among
					// these is left out of the payload.
					jsonObject.put("user_id", DHCCApp.getUserid());
					jsonObject.put("user_name", DHCCApp.getUserName());
					jsonObject.put("role_id", DHCCApp.getRoleid());
					jsonObject.put("depot_id", DHCCApp.getDepot_id());
					jsonObject.put("warehouse", DHCCApp.getWarehouse());
					jsonObject.put("product_code", barCodeNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("LSActivity", jsonObject.toString());
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject jsonObject) {// 解析数据
				try {
					if (jsonObject.getInt("returncode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("daya");
						// Only the first element is read; an empty array throws JSONException,
						// which is caught below, and id stays 0.
						JSONObject jdata = jsonArray.getJSONObject(0);
						// Set before the labels, so a missing field further down still leaves a
						// usable id for the button.
						LSActivity.this.id = jdata.getInt("id");

						tv_spmc.setText("商品名称："
								+ jdata.getString("product_name"));
						tv_spth.setText("商品图号：" + jdata.getString("tuhao"));
						tv_sptm.setText("商品条码："
								+ jdata.getString("product_code"));
						tv_kuwei.setText("库位：" + jdata.getString("kuwei"));
						tv_kucun.setText("库存："
								+ jdata.getString("product_num_temp"));
						tv_addtime.setText("添加时间："
								+ jdata.getString("add_time"));

					} else if (jsonObject.getInt("returncode") == 1) {
						// Any other returncode is ignored.
						Utils.printToast(LSActivity.this, "未查询到该条形码相关信息！");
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
		case R.id.btn_lsk:
			// Clicking before a reply, after a failed one or with no code shows the toast instead
			// of opening the next screen.
			if (id == 0) {
				Utils.printToast(LSActivity.this, "暂无信息");
			} else {
				Intent intent = new Intent(LSActivity.this, LSLSKActivity.class);
				// LSLSKActivity reads this with getIntExtra and a default of 0.
				intent.putExtra("id", id);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}
}
