/*
 * Looks up one barcode and fills twelve text views from the first element of the reply's "daya"
 * array. A code from the intent is queried at once in onCreate. A typed code is queried from the
 * search button only when it has exactly 13 characters. getProductInfo shows the progress bar and
 * posts the session values with the code. praseData hides the bar, clears every field, then fills
 * them or toasts that nothing was found. onStop asks the shared queue to cancel requests tagged
 * with this activity.
 */
package com.fenrivan;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the product of a 13-character barcode, passed in as "BarCodeNum" (scanners, history rows)
 * or typed into the search field (home search bar, which passes no code).
 */
public class ProductActivity extends Activity implements View.OnClickListener {

	/**
	 * The instance is named like its class, so Constants.getURL_GETINDEXPRODUCTINFO() calls
	 * through this object.
	 */
	private Constants Constants = new Constants();
	private EditText et_main_chaxun;
	private ProgressBar pb_main_loading;

	/** tv[i] is bound to ids[i] and filled from keys[i] of the reply (the barcode is joined). */
	private TextView[] tv = new TextView[12];
	/**
	 * ids and keys must stay the same length as tv (12) and in matching order, or the loops fill
	 * the wrong view or run past an array.
	 */
	private int[] ids = new int[] { R.id.tiaoxingma, R.id.lingjianzhongwenming, R.id.tuhao, R.id.shuliang,
			R.id.jingxiaosang, R.id.dingdanhao, R.id.dingdanleixing, R.id.ckmc, R.id.cangwei, R.id.cktm,
			R.id.zhuangtai, R.id.rukushijian };
	private String[] keys = new String[] { "product_code", "product_name", "tuhao", "number", "company",
			"out_no", "ordertype", "warehousename", "content", "whcode", "flagname", "add_time" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		et_main_chaxun = (EditText) findViewById(R.id.et_main_chaxun);
		pb_main_loading = (ProgressBar) findViewById(R.id.pb_main_loading);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_main_call).setOnClickListener(this);
		for (int i = 0; i < tv.length; i++) {
			tv[i] = (TextView) findViewById(ids[i]);
		}

		// A code from the intent skips the 13-character check that onClick applies.
		String barCodeNum = getIntent().getStringExtra("BarCodeNum");
		if (!TextUtils.isEmpty(barCodeNum)) {
			et_main_chaxun.setText(barCodeNum);
			getProductInfo(barCodeNum);
		}
	}

	private void getProductInfo(final String code) {
		pb_main_loading.setVisibility(View.VISIBLE);
		new Utils.postPackeddata(Constants.getURL_GETINDEXPRODUCTINFO(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("user_id", DHCCApp.getUserid());
					obj.put("user_name", DHCCApp.getUserName());
					obj.put("role_id", DHCCApp.getRoleid());
					obj.put("warehouse", DHCCApp.getWarehouse());
					obj.put("product_code", code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("getindexproductinfo", obj.toString());
				return obj;
			}

			@Override
			public void praseData(JSONObject result) {
				// Fields are cleared before parsing, so a failed reply never leaves the previous
				// product on screen.
				pb_main_loading.setVisibility(View.GONE);
				for (int i = 0; i < tv.length; i++) {
					tv[i].setText("");
				}
				try {
					if (result.getInt("returncode") == 0) {
						// Only element 0 of "daya" is used; an empty array throws a JSONException,
						// caught below, and the fields stay blank.
						JSONObject data = result.getJSONArray("daya").getJSONObject(0);
						for (int i = 0; i < tv.length; i++) {
							// isNull is true for a missing key or a JSON null, so both show ""
							// rather than the text "null".
							tv[i].setText(data.isNull(keys[i]) ? "" : data.getString(keys[i]));
						}
						// tv[0] is overwritten with product_code followed by code_no, e.g. "ABC"
						// and "0001" give "ABC0001"; unlike the loop, getString throws when either
						// key is missing.
						tv[0].setText(data.getString("product_code") + data.getString("code_no"));
					} else {
						Utils.printToast(ProductActivity.this, "未查询到该条形码相关信息！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_main_call:
			String code = et_main_chaxun.getText().toString().trim();
			// The trimmed length must be exactly 13; "12345" or a 14-character code only shows the
			// toast.
			if (code.length() != 13) {
				Utils.printToast(this, "请输入13位条形码");
			} else {
				getProductInfo(code);
			}
			break;
		default:
			break;
		}
	}
}
