/*
 * Creates a new packing record for a dealer whose company name and depot id arrive as extras in
 * the launch intent. Commit is refused with a toast until both values are non-empty; otherwise
 * daBaoData posts them with the user id and a code taken from the current time. On returncode 0
 * the same launch intent, extras included, is redirected to the packing list screen. The dealer
 * row opens a barcode scanner chosen by device model.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DaBaoInfoAddActivity extends Activity implements View.OnClickListener {

	private TextView tv_jxs;

	private Constants constants = new Constants();

	private Intent intent;

	/**
	 * Both come from intent extras and may be null; TextUtils.isEmpty treats null and "" alike, so
	 * either one blocks the commit.
	 */
	private String company = "", depotid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_bao_info_add);
		initView();
	}

	private void initView() {
		intent = getIntent();
		company = intent.getStringExtra("company");
		depotid = intent.getStringExtra("depotid");
		tv_jxs = (TextView) findViewById(R.id.tv_jxs);
		findViewById(R.id.backs).setOnClickListener(this);
		findViewById(R.id.rl_jxs).setOnClickListener(this);
		findViewById(R.id.tv_commit).setOnClickListener(this);
		if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(depotid)) {
			tv_jxs.setText("经销商：" + company);
			Log.e("company", company);
			Log.e("depotid", depotid);
		}
	}

	private void daBaoData(final String company, final String depotid) {
		new Utils.postPackeddata(constants.getURL_ADDDABAO(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject child = new JSONObject();
				try {
					child.put("user_id", DHCCApp.getUserid());
					child.put("depotid", depotid);
					child.put("company", company);
					// The packing code is made on the device from CommonUtils.getNowTime() when
					// the request is built, not entered by the user.
					child.put("dabao_code", CommonUtils.getNowTime());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("打包参数", child.toString());
				return child;
			}

			@Override
			public void praseData(JSONObject json) {
				Log.e("打包", json.toString());
				try {
					int returncode = json.getInt("returncode");
					// returncode 1 shows a failure toast and stays on this screen; any other code
					// besides 0 shows nothing.
					if (returncode == 1) {
						T.showShort(DaBaoInfoAddActivity.this, "打包失败");
					} else if (returncode == 0) {
						T.showShort(DaBaoInfoAddActivity.this, "打包成功");
						// The launch intent is reused, so its company and depotid extras travel on
						// to the list screen, which reads only "dbcode".
						intent.setClass(DaBaoInfoAddActivity.this, DaBaoInfoActivity.class);
						startActivity(intent);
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
		case R.id.backs:
			finish();
			break;
		case R.id.rl_jxs:
			Intent intent = new Intent();
			// The two named device models use BarCodeScannerActivity, started without a result;
			// all others use CaptureActivity for a result with request code 3. Both pass index 4.
			if (Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")) {
				intent.setClass(DaBaoInfoAddActivity.this, BarCodeScannerActivity.class);
				intent.putExtra("index", 4);
				startActivity(intent);
			} else {
				intent.setClass(DaBaoInfoAddActivity.this, CaptureActivity.class);
				intent.putExtra("index", 4);
				startActivityForResult(intent, 3);
			}
			break;
		case R.id.tv_commit:
			if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(depotid)) {
				daBaoData(company, depotid);
			} else {
				T.showShort(DaBaoInfoAddActivity.this, "请扫描经销商");
			}
			break;
		default:
			break;
		}
	}
}
