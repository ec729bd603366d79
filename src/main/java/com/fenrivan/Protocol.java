/*
 * Fetches a text from the address given by Constants.getURL_GETXIYI() through Utils.postPackeddata
 * and shows it in the protocol TextView, while the backs view closes the screen. initView runs
 * before protocol() so the TextView field is set before praseData writes to it.
 */
package com.fenrivan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrivan.param.Constants;
import com.fenrivan.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol extends Activity implements View.OnClickListener{
	private TextView protocol;
	private Constants Constants=new Constants();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		
		initView();
		protocol();
		
	}
	private void initView() {
		protocol=(TextView)findViewById(R.id.protocol);
		
		findViewById(R.id.backs).setOnClickListener(this);
		
	}
	
	private void protocol(){
		Utils.postPackeddata param=new Utils.postPackeddata(Constants.getURL_GETXIYI(),DHCCApp.getRequestQueue()){
			@Override
			public JSONObject usedData() {
				return new JSONObject();
			}
			@Override
			public void praseData(JSONObject result) {
				try {
					int returncode=result.getInt("returncode");
					// The daya array is read before returncode is checked, so a missing array
					// throws and is caught even for non-zero codes.
					JSONArray list=result.getJSONArray("daya");
					if(returncode==0){
						// Only the first element is used; an empty array throws JSONException
						// here, leaving the text unchanged.
						JSONObject map=list.getJSONObject(0);
						String xieyi=map.getString("xieyi");
						
						protocol.setText(xieyi);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			};
			param.start();
	}

	@Override
	public void onClick(View v) {
		// The backs view is the only view given this listener in initView, so v is not checked.
		finish();
	}
}
