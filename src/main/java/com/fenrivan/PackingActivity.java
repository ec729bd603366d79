/*
 * Shows a screen built from the activity_packing layout and adds no behaviour of its own.
 */
package com.fenrivan;

import android.app.Activity;
import android.os.Bundle;

public class PackingActivity extends Activity{
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packing);
		
	}
	
	
}
