/*
 * Sets the counted stock of one product. onCreate shows the product code and name from the intent
 * and keeps the code in cptm. The confirm button posts the trimmed quantity to the stock-count
 * URL. usedData builds the body from the session values in DHCCApp plus cptm and the quantity.
 * praseData closes the screen on returncode 0 and otherwise stays open with a failure toast.
 */
package com.fenrivan;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘库: sets the counted stock of one product ("cptm" product code, "ljzwm" product name, from the
 * "修改" link of a location's product rows).
 */
public class LossOfProfitActivity extends Activity implements View.OnClickListener {

	/**
	 * The instance is named like its class, so Constants.getURL_ADDPANKU() below calls through
	 * this object.
	 */
	private Constants Constants = new Constants();
	private String cptm;
	private EditText ed_pdsl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loss_of_profit);
		// cptm is read once here and reused as product_code in every request from this screen.
		cptm = getIntent().getStringExtra("cptm");
		((TextView) findViewById(R.id.tv_cptm)).setText(cptm);
		((TextView) findViewById(R.id.tv_ljzwm)).setText(getIntent().getStringExtra("ljzwm"));
		ed_pdsl = (EditText) findViewById(R.id.ed_pdsl);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.queding).setOnClickListener(this);
	}

	private void addPanku(final String number) {
		new Utils.postPackeddata(Constants.getURL_ADDPANKU(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("user_id", DHCCApp.getUserid());
					obj.put("user_name", DHCCApp.getUserName());
					obj.put("warehouse", DHCCApp.getWarehouse());
					obj.put("role_id", DHCCApp.getRoleid());
					obj.put("product_code", cptm);
					// The quantity is sent as the typed string, not as a number; an empty value
					// never gets here because onClick checks it first.
					obj.put("product_num", number);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("addpanku", obj.toString());
				return obj;
			}

			@Override
			public void praseData(JSONObject result) {
				try {
					// Only returncode 0 closes the screen, so after a failure the same input can
					// be sent again.
					if (result.getInt("returncode") == 0) {
						Utils.printToast(LossOfProfitActivity.this, "库存修改成功！");
						finish();
					} else {
						Utils.printToast(LossOfProfitActivity.this, "库存修改失败！");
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
		case R.id.queding:
			String number = ed_pdsl.getText().toString().trim();
			// After trimming, only emptiness is checked: "  " counts as empty, and any other text,
			// e.g. "12a", is sent as typed.
			if (TextUtils.isEmpty(number)) {
				Utils.printToast(this, "请输入盘点数量");
			} else {
				addPanku(number);
			}
			break;
		default:
			break;
		}
	}
}
