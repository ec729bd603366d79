/*
 * Shows text fetched from the about-app URL. onCreate binds the views and then calls getAbout,
 * which posts the user id and writes the reply into tv_about. Tapping the back image closes the
 * screen.
 */
package com.fenrivan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity implements OnClickListener {
	private TextView tv_about;
	private ImageView backs;
	/**
	 * This field shadows the class name, so every Constants. call below goes through this
	 * instance.
	 */
	private Constants Constants = new Constants();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		tv_about = (TextView) findViewById(R.id.tv_about);
		backs = (ImageView) findViewById(R.id.backs);
		backs.setOnClickListener(this);
		getAbout();
	}

	private void getAbout() {
		// The URL and the shared request queue are given to postPackeddata. The overridden
		// usedData supplies the request body, and praseData receives the reply.
		Utils.postPackeddata geta = new Utils.postPackeddata(
				Constants.getURL_GETABOUTAPP(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("user_id", DHCCApp.getUserid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			public void praseData(JSONObject response) {
				try {
					int returncode = response.getInt("returncode");
					// The "daya" array is read before returncode is checked. A reply without it
					// ends in the catch and leaves the text unchanged.
					JSONArray daya = response.getJSONArray("daya");
					if (returncode == 0) {
						// Only the demo string of the first element is shown. An empty array
						// throws and is only logged.
						tv_about.setText(daya.getJSONObject(0)
								.getString("demo"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		geta.start();
	}

	@Override
	public void onClick(View v) {
		// Only the back image has this listener, so any click lands here.
		finish();
	}

}
