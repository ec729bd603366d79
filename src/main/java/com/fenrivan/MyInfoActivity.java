/*
 * Shows the signed-in user's profile on a screen. init binds the back button and text views.
 * getData sends the user, depot and role ids through an anonymous Utils.postPackeddata subclass:
 * usedData builds the request JSON and praseData fills the views from the reply. The depot id and
 * role id decide which group of fields is shown. Pending requests on the shared queue are
 * cancelled in onStop.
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

/*
* 个人信息页
*/
public class MyInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Entry i is bound to ids[i] in init, so both arrays must keep the same length and order: 0–3
	 * are common fields, 4–5 warehouse fields and 6–10 dealer company fields.
	 */
	private TextView[] tv = new TextView[11];
	private int[] ids = new int[] {
			R.id.user_name,//用户名
			R.id.real_name,//姓名
			R.id.call,//手机号
			R.id.address,//地区
			R.id.warehouseName,//仓库
			R.id.warehouse,//库区
	//经销商
			R.id.companyName,//公司名称
			R.id.companyMan,//联系人
			R.id.manTel,//联系电话
			R.id.companyTel,//公司电话
			R.id.companyAddress//联系地址
	};
	private TextView role;//角色
	
	/**
	 * A field with the same name as its class, so Constants.getURL_MYINFO() below resolves to this
	 * instance.
	 */
	private Constants Constants=new Constants();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		
		// Must come first, because the reply handler writes into tv and role.
		init ();//加载每页布局
		getData ();//加载每页数据
	}
	
	private void getData () {
		new Utils.postPackeddata(Constants.getURL_MYINFO(),DHCCApp.getRequestQueue()){
			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("user_id", DHCCApp.getUserid());//用户ID
					jsonObject.put("depot_id", DHCCApp.getDepot_id());//depot仓库ID
					jsonObject.put("role_id", DHCCApp.getRoleid());//角色ID
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			}
			@Override
			public void praseData(JSONObject jsonobj) {
			
					try {
					
						// Only return code 0 updates the views. A missing key throws
						// JSONException, which is caught below and can leave the views half
						// filled.
						if(jsonobj.getInt("returncode")==0){
						JSONArray json=jsonobj.getJSONArray("daya");
						
						// Every element writes to the same views, so the last entry wins, and an
						// empty array changes nothing.
						for(int i=0;i<json.length();i++){
							tv[0].setText("用户名："+json.getJSONObject(i).getString("user_name"));
							tv[1].setText("姓名："+json.getJSONObject(i).getString("real_name"));
							tv[2].setText("手机号："+json.getJSONObject(i).getString("mobile"));
							tv[3].setText("地区："+json.getJSONObject(i).getString("ShiName"));
						// A nonzero depot id is checked before the role id. For example, depot 3
						// with role 4 shows the dealer fields, not the carrier label.
						if(DHCCApp.getDepot_id()!=0){
								//经销商
								role.setVisibility(View.VISIBLE);
								role.setText("当前角色：经销商");
							tv[6].setVisibility(View.VISIBLE);
							tv[7].setVisibility(View.VISIBLE);
							tv[8].setVisibility(View.VISIBLE);
							tv[9].setVisibility(View.VISIBLE);
							tv[10].setVisibility(View.VISIBLE);
							
							tv[4].setVisibility(View.GONE);
							tv[5].setVisibility(View.GONE);
							tv[6].setText("公司名称："+json.getJSONObject(i).getString("title"));
							tv[7].setText("联系人："+json.getJSONObject(i).getString("contact_name"));
							tv[8].setText("联系电话："+json.getJSONObject(i).getString("contact_mobile"));
							tv[9].setText("公司电话："+json.getJSONObject(i).getString("contact_tel"));
							tv[10].setText("联系地址："+json.getJSONObject(i).getString("contact_address"));
					} else if (DHCCApp.getRoleid() == 4) {
							//承运商
							role.setVisibility(View.VISIBLE);
							role.setText("当前角色：承运商");
							// The carrier case shows only fields 0–3 plus the role label.
							tv[6].setVisibility(View.GONE);
							tv[7].setVisibility(View.GONE);
							tv[8].setVisibility(View.GONE);
							tv[9].setVisibility(View.GONE);
							tv[10].setVisibility(View.GONE);
							tv[4].setVisibility(View.GONE);
							tv[5].setVisibility(View.GONE);
					} else {
						// Any other role hides the role label and shows only the warehouse fields
						// besides fields 0–3.
						role.setVisibility(View.GONE);
						tv[6].setVisibility(View.GONE);
						tv[7].setVisibility(View.GONE);
						tv[8].setVisibility(View.GONE);
						tv[9].setVisibility(View.GONE);
						tv[10].setVisibility(View.GONE);
						tv[4].setVisibility(View.VISIBLE);
						tv[5].setVisibility(View.VISIBLE);
							tv[4].setText("仓库："+json.getJSONObject(i).getString("warehousename"));
							tv[5].setText("库区："+json.getJSONObject(i).getString("warehouse"));
							
					}		
						
								}
							}
						}catch (JSONException e) {
						e.printStackTrace();	
					}
				
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Volley drops queued requests tagged with this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}
	
	private void init () {
		findViewById(R.id.back).setOnClickListener(this);
		role = (TextView) findViewById(R.id.role);
		for(int i=0;i<tv.length;i++) {
			tv[i] = (TextView) findViewById(ids[i]);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Only the back view registers this listener, so any click here closes the screen.
		finish();
	}
	
}
