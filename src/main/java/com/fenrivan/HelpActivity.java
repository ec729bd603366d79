/*
 * Shows the help layout and closes itself when the backss image, the only view wired to onClick,
 * is tapped.
 */
package com.fenrivan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class HelpActivity extends Activity implements View.OnClickListener{
	private ImageView backss;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		backss = (ImageView) findViewById(R.id.backss);
		backss.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
