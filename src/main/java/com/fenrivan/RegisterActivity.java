/*
 * Registers a new user in two network stages before the form can be sent. On creation it posts for
 * the warehouse list and fills the first spinner. Choosing a warehouse points the registration and
 * role addresses at that entry's base value and fetches its roles into the second spinner, which
 * sets role_id. The register button checks the form fields and, only when all pass, posts the form
 * to the address chosen earlier; a success code opens the login screen and closes this one.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.bean.CysInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 注册
 */

public class RegisterActivity extends Activity implements View.OnClickListener {
	/**密码是否可见*/
	private boolean seeable = false;

	/**仓库*/
	private List<CysInfo> ckList;
	/**角色列表*/
	private List<CysInfo> jiaoseList;
	
	/**
	 * Instance holder for the request addresses. The field name hides the class name, so every
	 * Constants.get/set call here goes to this object. The setters in the warehouse listener
	 * therefore change what later requests in this screen use.
	 */
	private Constants Constants = new Constants();
	private Spinner sp_cangku, sp_jiaose;
	/**用户名、真实姓名、密码*/
	private EditText et_newusername, et_newrealname, et_newpassword;
	/**魔瞳*/
	private ImageView iv_pass;
	/**角色id*/
	private String role_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		// initView must run first because the warehouse reply later fills sp_cangku, which
		// initView looks up.
		WebsiteSet();
	}

	private void initView() {
		et_newusername = (EditText) findViewById(R.id.new_username);
		et_newrealname = (EditText) findViewById(R.id.new_realname);
		et_newpassword = (EditText) findViewById(R.id.new_password);
		sp_cangku = (Spinner) findViewById(R.id.sp_cangku);
		sp_jiaose = (Spinner) findViewById(R.id.sp_jiaose);
		iv_pass = (ImageView) findViewById(R.id.iv_password);

		// 立即注册
		findViewById(R.id.startregister).setOnClickListener(this);
		// 返回
		findViewById(R.id.back).setOnClickListener(this);
		// 协议
		findViewById(R.id.protocol).setOnClickListener(this);
		// 密码模式
		findViewById(R.id.ll_pass).setOnClickListener(this);

	}
	
	/** 仓库选择 **/
	private void WebsiteSet() {

		// 请求仓库列表
		JSONObject allData = new JSONObject();
		// These two fields are the filter sent with the warehouse request. A JSONException here is
		// only printed, and the request still goes out.
		try {
			allData.put("WarehouseAddress", "");
			allData.put("Status", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				Constants.getURL_UPDATE2(), allData,

				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A new list replaces the old one on every reply, so a non-zero returncode
						// leaves the spinner empty. SpinnerCK runs even then, and after a parse
						// error partway through the array it shows the rows read so far.
						ckList = new ArrayList<CysInfo>();
						JSONArray jsonarray = null;
						try {
							if (response.getInt("returncode") == 0) {
								jsonarray = response.getJSONArray("daya");
								for (int i = 0; i < jsonarray.length(); i++) {
									// Each element yields a pair. Its name is what SpinnerCK
									// shows, and its shouhuo is what the selection listener joins
									// to the script paths.
									String code = jsonarray.getJSONObject(i)
											.getString("WarehouseName");
									String title = jsonarray.getJSONObject(i)
											.getString("apiurl");
									CysInfo item = new CysInfo(code, title);
									ckList.add(item);
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						SpinnerCK();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println(arg0.toString());
					}
				});
		// Sent through the app-wide queue. A failure is only logged, and in that case the
		// warehouse spinner never gets an adapter.
		DHCCApp.getRequestQueue().add(request);

	}

	/** 将仓库加载到Spinner上显示 **/
	private void SpinnerCK() {
		List<String> dict = new ArrayList<String>();
		// Spinner row i matches ckList index i, which the listener relies on when it reads
		// ckList.get(arg2).
		for (int i = 0; i < ckList.size(); i++) {
			dict.add(ckList.get(i).name);
		}
		// 适配器
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dict);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		sp_cangku.setAdapter(adapter);
		// 添加事件Spinner事件监听
		sp_cangku
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(
							AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Both addresses are rebuilt from the chosen row: for a row whose shouhuo
						// is B, they become B/registration.php and B/getrolenamebyreg.php. Roles
						// are then fetched again, so changing the warehouse replaces the role list
						// and role_id.
						Constants.setURL_REGISTER(ckList.get(arg2).shouhuo + "/registration.php");
						Constants.setURL_GETROLENAMEBYREG(ckList.get(arg2).shouhuo + "/getrolenamebyreg.php");
						/** 获取角色列表 **/
						getChenYunSheng();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}
	
	/** 角色选择 ，获取角色列表的统一接口**/
		private void getChenYunSheng() {

			// Utils.postPackeddata is subclassed inline: usedData supplies the request body and
			// praseData handles the reply. start() sends it to the role address set by the
			// warehouse listener, so this must run after that setter.
			new Utils.postPackeddata(Constants.getURL_GETROLENAMEBYREG(),
					DHCCApp.getRequestQueue()) {

				@Override
				public JSONObject usedData() {
					JSONObject data = new JSONObject();
					try {
						// The request body carries only user_id, fixed at 0.
						data.put("user_id", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return data;
				}

				@Override
				public void praseData(JSONObject response) {
					// The list is rebuilt on each reply, but SpinnerJS runs only when returncode
					// is 0.
					jiaoseList = new ArrayList<CysInfo>();
					JSONArray jsonarray = null;
					try {
						if (response.getInt("returncode") == 0) {
							jsonarray = response.getJSONArray("daya");
							for (int i = 0; i < jsonarray.length(); i++) {
								String code = jsonarray.getJSONObject(i).getString(
										"role_name");
								String title = jsonarray.getJSONObject(i).getString(
										"id");
								CysInfo item = new CysInfo(code, title);
								jiaoseList.add(item);
							}
						
							SpinnerJS();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}.start();

		}
	
	/** 将角色加载到Spinner上显示 **/
	private void SpinnerJS() {
		List<String> dict1 = new ArrayList<String>();
		for (int i = 0; i < jiaoseList.size(); i++) {
			dict1.add(jiaoseList.get(i).name);
		}
		// 适配器
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dict1);
		// 设置下拉列表的风格
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		sp_jiaose.setAdapter(adapter1);
		// role_id is preset to the first role so it has a value before the listener fires. It is
		// empty when no roles came back, which makes the register check ask for a role.
		role_id = jiaoseList.isEmpty() ? "" : jiaoseList.get(0).shouhuo;
		// 添加事件Spinner事件监听
				sp_jiaose
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								// Spinner positions match jiaoseList indexes, so the selected
								// row's shouhuo becomes the role id that packData sends.
								role_id = jiaoseList.get(arg2).shouhuo;
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// 返回
		case R.id.back:
			finish();
			break;

			// 协议
		case R.id.protocol:
			startActivity(new Intent(this, Protocol.class));
			break;

			// 密码模式
		case R.id.ll_pass:
			// seeable records the current mode. Each tap flips it and sets the input type and icon
			// that go with the new mode.
			if (seeable) {// 可见变为隐藏
				seeable = false;
				et_newpassword.setInputType(0x00000081);
				iv_pass.setBackgroundResource(R.drawable.login_03);
			} else {// 隐藏变为可见
				seeable = true;
				et_newpassword.setInputType(0x00000090);
				iv_pass.setBackgroundResource(R.drawable.login_04);
			}
			break;

			// 立即注册
		case R.id.startregister:
			String usernamestr = et_newusername.getText().toString().trim();
			String realname = et_newrealname.getText().toString().trim();
			String passwordstr = et_newpassword.getText().toString().trim();
			
			// Checks run in this order and stop at the first failure, each showing one toast. The
			// role check comes first because role_id is filled only after a warehouse was chosen
			// and its roles loaded. That is also when the registration address was set.
			if (TextUtils.isEmpty(role_id)) {
				Utils.printToast(this, "请选择角色");
			} else if (TextUtils.isEmpty(usernamestr)) {
				Utils.printToast(this, "用户名不能为空");
			} else if (!CommonUtils.isMobileNO(usernamestr)) {
				Utils.printToast(this, "请输入正确的手机号码");
			} else if (TextUtils.isEmpty(realname)) {
				Utils.printToast(this, "真实姓名不能为空");
			} else if (TextUtils.isEmpty(passwordstr)) {
				Utils.printToast(this, "密码不能为空");
			} else {
				startRegister();
			}
			break;

		default:
			break;
		}
	}

	private void startRegister() {

		JSONObject allData = packData();
		if (allData == null) {
			return;
		}

		// The form is posted to the address set when the warehouse was chosen.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				Constants.getURL_REGISTER(), allData,

				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// returncode picks the result. 0 opens LoginActivity and closes this
							// screen, 1 reports the user name as already taken, and 3 asks for a
							// user name or password. 2 or any other value reports failure.
							if (response != null
									&& response.getInt("returncode") == 0) {
								Utils.printToast(RegisterActivity.this, "注册成功");
								Intent intent = new Intent(RegisterActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							} else if (response.getInt("returncode") == 1) {
								Utils.printToast(RegisterActivity.this, "该用户名已注册");
							} else if (response.getInt("returncode") == 2) {
								Utils.printToast(RegisterActivity.this, "注册失败");
							} else if (response.getInt("returncode") == 3) {
								Utils.printToast(RegisterActivity.this,
										"请输入用户名或密码");
							} else {
								Utils.printToast(RegisterActivity.this, "注册失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						arg0.printStackTrace();
					}
				});
		DHCCApp.getRequestQueue().add(request);
}
	private JSONObject packData() {

		String username = et_newusername.getText().toString().trim();
		String realname = et_newrealname.getText().toString().trim();
		String password = et_newpassword.getText().toString().trim();
		JSONObject data = new JSONObject();
		
		try {
			data.put("user_name", username);
			data.put("password", password);
			data.put("real_name", realname);
			// role_id comes from the role spinner, and flag carries the app's user type from
			// DHCCApp.
			data.put("role_id", role_id);
			data.put("flag", DHCCApp.getUserType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pending requests tagged with this activity are dropped when the screen stops.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

}
