/*
 * Read-only detail view of one receipt record. onCreate binds six TextViews and fills them from
 * Intent extras, and any click on a registered view, which here is only back, closes the screen.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 收货记录
 */
public class ShouHuoHisActivity extends Activity implements View.OnClickListener {

	/**
	 * Parallel to ids: tv[i] is the view with ids[i], and onCreate fills index i from a fixed
	 * extra, so both orders must match.
	 */
	private TextView[] tv = new TextView[6];
	private int[] ids = { R.id.tv_shouhuohis_jxs, R.id.tv_shouhuohis_ddh,
			R.id.tv_shouhuohis_th, R.id.tv_shouhuohis_ljzwm,
			R.id.tv_shouhuohis_txm, R.id.tv_shouhuohis_sl };
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_huo_his);
		findViewById(R.id.back).setOnClickListener(this);
		for (int i = 0; i < tv.length; i++) {
			tv[i] = (TextView) findViewById(ids[i]);
		}
		intent = getIntent();
		// Only the company extra is checked; if it is absent, all six views keep their layout
		// text.
		if (intent.getStringExtra("company") != null) {
			tv[0].setText(intent.getStringExtra("company"));
			tv[1].setText(intent.getStringExtra("note_no"));
			tv[2].setText(intent.getStringExtra("tuhao"));
			tv[3].setText(intent.getStringExtra("product_name"));
			tv[4].setText(intent.getStringExtra("product_code"));
			tv[5].setText(intent.getStringExtra("number"));
		}
	}

	@Override
	public void onClick(View view) {
		finish();
	}

}
