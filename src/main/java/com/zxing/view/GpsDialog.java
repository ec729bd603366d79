package com.zxing.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.fenrivan.R;

/**
 * The map screens' menu, dropped from the top right corner: real-time position, my trips, staff
 * distribution and track query. A tap is passed to the listener set last.
 */
public class GpsDialog extends Dialog implements View.OnClickListener {

	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doSSWZ();

		void doWDXC();

		void doGYWM();

		void doGJCX();
	}

	public GpsDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gps);
		setCanceledOnTouchOutside(true);
		getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
		findViewById(R.id.tv_sswz).setOnClickListener(this);
		findViewById(R.id.tv_wdxc).setOnClickListener(this);
		findViewById(R.id.tv_gywm).setOnClickListener(this);
		findViewById(R.id.tv_gjcx).setOnClickListener(this);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sswz:
			clickListenerInterface.doSSWZ();
			break;
		case R.id.tv_wdxc:
			clickListenerInterface.doWDXC();
			break;
		case R.id.tv_gywm:
			clickListenerInterface.doGYWM();
			break;
		case R.id.tv_gjcx:
			clickListenerInterface.doGJCX();
			break;
		}
	}
}
