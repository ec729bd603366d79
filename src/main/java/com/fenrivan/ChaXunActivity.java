/*
 * Barcode entry screen. The call button checks the typed text and, if it passes, starts
 * WLProductDetailActivity with it as BarCodeNum and request code 99. The back button closes the
 * screen.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.fenrivan.utils.Utils;

public class ChaXunActivity extends Activity implements OnClickListener {

	private EditText et_main_chaxun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaxun);
		init();
	}

	private void init() {
		et_main_chaxun = (EditText) findViewById(R.id.et_main_chaxun);
		findViewById(R.id.btn_main_call).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reuses the Intent that started this screen, so its existing extras go on to the detail
		// screen along with BarCodeNum.
		Intent it = getIntent();
		switch (v.getId()) {
		case R.id.btn_main_call:
			// Empty text, or text containing a lowercase w, is refused with a toast. For example,
			// "12w3" is rejected but "12W3" passes.
			if (TextUtils.isEmpty(et_main_chaxun.getEditableText().toString())
					|| et_main_chaxun.getEditableText().toString()
							.contains("w")) {
				Utils.printToast(this, "请输入正确的条形码");
			} else {
				it.setClass(this, WLProductDetailActivity.class);
				it.putExtra("BarCodeNum", et_main_chaxun.getEditableText()
						.toString());
				startActivityForResult(it, 99);
			}

			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
