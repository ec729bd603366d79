/*
 * Runs the welcome screen, which offers three paths. The user can open the login screen with an
 * iswl flag of 0 or 1. The user can pick a site from a server-supplied list, which points every
 * endpoint URL at that site and opens a barcode scanner. If DHCCApp.isPullService is set at
 * creation, the screen reports the login state and offers a re-login or a password change; a
 * re-login posts the stored credentials, copies the returned user fields into DHCCApp and opens
 * MainActivity. Shared state lives in DHCCApp accessors and in the Constants instance field.
 * WebsiteSet must fill DHCCApp's site list before logined indexes it by the tapped row.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrivan.adapter.MyListAdapter;
import com.fenrivan.bean.WebsiteSetInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.Utils;
import com.update.service.PullService;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its three public handlers take a single View, the form Android requires for android:onClick
 * methods. The rest of the work goes through Volley requests queued on DHCCApp's request queue.
 */
public class WelcomeClassActivity extends Activity {

	// 导入常用地址类Constants
	private Constants Constants = new Constants();
	
	/**
	 * Built anew on each picker opening; the cancel button and the row handler both dismiss this
	 * same instance.
	 */
	private PopupWindow popupWindow;
	/**
	 * Kept as a field so the asynchronous WebsiteSet callback can attach its adapter to the list
	 * shown in the current popup.
	 */
	private ListView lv_cklb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_class);
		// The flag is consumed here, so a later onCreate of this screen, such as after a rotation,
		// does not show the prompt again until something sets the flag once more.
		if (DHCCApp.isPullService) {
			DHCCApp.isPullService = false;
			// Posts is_use 1 to the LOGINOUT endpoint and ignores the reply; it runs before the
			// dialog appears, whatever the user then chooses.
			UpdateIsUse();// 更新登录状态
			// The first listener retries the login with the stored credentials. The second cancels
			// the dialog and clears autolog, then opens ChangePassActivity while this screen stays
			// on the back stack.
			CommonUtils.createConfirmDialog(WelcomeClassActivity.this, 0, "温馨提示",
					"账户在另外一台设备登录，请修改密码或重新登录", "重新登录", "修改密码",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							login();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// The login success path sets autolog back to 1.
							DHCCApp.setAutolog(0);
							startActivity(new Intent(WelcomeClassActivity.this,
									ChangePassActivity.class));
						}
					}
				).show();
		}
	}

	/**
	 * Sends the stored user name, password and user type with is_use 1 and a device MAC. If a put
	 * throws, the exception is only printed and the request is still sent with the fields added so
	 * far.
	 */
	protected void login() {
		JSONObject js = new JSONObject();
		try {
			js.put("password", DHCCApp.getPassword());
			js.put("user_name", DHCCApp.getUserName());
			js.put("is_use", 1);
			String mac = CommonUtils.getMac(this);
			// Uses getMac when it yields a non-empty value and falls back to getLocalMacAddress
			// otherwise; the same rule is used in dialog().
			js.put("mac", TextUtils.isEmpty(mac)?CommonUtils.getLocalMacAddress(this):mac);
			js.put("flag", DHCCApp.getUserType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The target URL is whatever logined last stored for the loginnovalidata script. The
		// response is handled on the main thread, as Volley delivers its callbacks.
		JsonObjectRequest JsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				Constants.getURL_LOGINNOVALIDATA(), js, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject data) {
						try {
							// Dispatches on returncode: 0 succeeds; 2 and 1 show "cannot log in
							// again" and "already logged in" toasts; 11 starts device binding; 3
							// names the account this device is bound to; 111 reports a wrong name
							// or password. Any other code shows "登录失败" with the code appended (for
							// 5, "登录失败5") and sets state 0, the only branch that touches state.
							if (data.getInt("returncode") == 0) {// 登录成功
								// update() queues its own asynchronous request; its JSONException,
								// thrown only while building the body, is caught by the catch
								// around this block.
								update();
								// Every user field below is read from the "daya" object of the
								// response.
								Log.i("this", "success:data=" + data.getString("daya"));
								// For role_id 4 the depot_id is taken from the response; for any
								// other role it is stored as 0, so that key need not be present.
								int roleid = data.getJSONObject("daya").getInt("role_id");
								DHCCApp.setUserid(data.getJSONObject("daya").getInt("id"));// 存登录完成后返回的ID值
								// 存储角色ID等
								DHCCApp.setRoleid(roleid);// 存储角色ID
								if (roleid == 4) {
									DHCCApp.setDepot_id(data.getJSONObject("daya").getInt("depot_id"));
								} else {
									DHCCApp.setDepot_id(0);
								}
								// Each getInt or getString below throws if its key is missing. The
								// catch then ends the branch: fields stored before that key stay
								// set, and MainActivity is not opened.
								DHCCApp.setAutolog(1);
								DHCCApp.setReal_name(data.getJSONObject("daya").getString(
										"real_name") + "");// 存储用户真实姓名
								DHCCApp.setUser_photo(data.getJSONObject("daya").getString(
										"user_photo") + "");// 存储用户头像
								DHCCApp.setWhcateid(data.getJSONObject("daya").getInt(
										"warehouse_category_id"));
								DHCCApp.setDeptid(data.getJSONObject("daya").getInt("deptid"));
								DHCCApp.setIsstock(data.getJSONObject("daya").getInt("isstock"));
								DHCCApp.setCity_id(data.getJSONObject("daya").getInt("citycode"));
								DHCCApp.setCity_name(data.getJSONObject("daya").getString(
										"ShiName"));
								DHCCApp.setWarehouse(data.getJSONObject("daya").getString
										("warehouse"));
								DHCCApp.setShouhuo(data.getJSONObject("daya").getInt("shouhuo"));
								DHCCApp.setJiedan(data.getJSONObject("daya").getInt("jiedan"));
								DHCCApp.setDdlx(data.getJSONObject("daya").getInt("ddlx"));
								DHCCApp.setUser_tel(data.getJSONObject("daya").getString("mobile"));
								DHCCApp.setIswarehouse(data.getJSONObject("daya").getInt("iswarehouse"));
								DHCCApp.setIs_use(1);
								// A default is written only when no switch value is stored, so an
								// existing choice survives the re-login.
								if (TextUtils.isEmpty(DHCCApp.getSpeakswitch())) {
									DHCCApp.setSpeakswitch("开");
								}
								// The role and user id are also passed as extras. finish() removes
								// the welcome screen so that Back from MainActivity does not
								// return here.
								startActivity(new Intent(WelcomeClassActivity.this,
										MainActivity.class).putExtra("role_id", roleid).putExtra(
										"user_id", data.getJSONObject("daya").getInt("id")));
								finish();
							} else if (data.getInt("returncode") == 2) {
								Utils.printToast(WelcomeClassActivity.this, "不能重复登录");
							} else if (data.getInt("returncode") == 11) {
								// Code 11 means this device has no binding yet; dialog() offers to
								// bind it and then logs in again.
								dialog();
							} else if (data.getInt("returncode") == 3) {
								// Code 3 reads user_name from daya to tell the user which account
								// this device is bound to; the dialog only closes itself.
								new AlertDialog.Builder(WelcomeClassActivity.this).setMessage(
										"此机器已与用户" + data.getJSONObject("daya").getString(
												"user_name") + "绑定，请用该用户登录！").setTitle(
										"登录失败").setNegativeButton("确认",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create().show();
							} else if (data.getInt("returncode") == 1) {
								Utils.printToast(WelcomeClassActivity.this, "此用户已登录");
							} else if (data.getInt("returncode") == 111) {
								Utils.printToast(WelcomeClassActivity.this,"用户名或密码错误");
							} else {
								Utils.printToast(WelcomeClassActivity.this, "登录失败"+data.getInt("returncode"));
								DHCCApp.setState(0);
							}
						} catch (JSONException e) {
							// A malformed reply is only printed; the user sees no message in that
							// case.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network and HTTP failures are only printed, so nothing on screen
						// changes.
						arg0.printStackTrace();
					}
				});
		DHCCApp.getRequestQueue().add(JsonObjectRequest);
	}
	
	/**
	 * Posts the current user id and name with is_use 1 to the LOGINOUT endpoint. When the reply
	 * arrives, it stores daya.is_use as the app state and then starts PullService. JSONException
	 * from building the body goes to the caller.
	 */
	private void update() throws JSONException {
		JSONObject js = new JSONObject();
		js.put("user_id", DHCCApp.getUserid());
		js.put("user_name", DHCCApp.getUserName());
		js.put("is_use", 1);
		JsonObjectRequest JsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				Constants.getLOGINOUT(), js, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject data) {
						try {
							// If daya or is_use is missing, the exception skips startService, so
							// the service starts only after a parsable reply.
							DHCCApp.setState(data.getJSONObject("daya").getInt("is_use"));
							Intent intent = new Intent(WelcomeClassActivity.this, 
									PullService.class);
							// The intent already names PullService by class, so the service is
							// resolved by component; the action string is simply carried inside
							// the intent.
							intent.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
							startService(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a request error the state is not updated and PullService is not
						// started.
						arg0.printStackTrace();
					}
				});
		DHCCApp.getRequestQueue().add(JsonObjectRequest);
	}
	
	/**
	 * The body holds the user name and the device MAC. It is built once, before the dialog is
	 * shown, and is final so the confirm listener can reuse it.
	 */
	protected void dialog() {
		final JSONObject js = new JSONObject();
		try {
			js.put("user_name", DHCCApp.getUserName());
			String mac = CommonUtils.getMac(this);
			js.put("mac", TextUtils.isEmpty(mac)?CommonUtils.getLocalMacAddress(this):mac);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeClassActivity.this).setMessage(
			"您还未绑定机器码，是否立即绑定本机？取消会退出本应用。").setTitle("绑定机器码").setPositiveButton(
				"确认绑定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Posts the binding to the updateMac URL. When the handler receives a
						// message, it calls login() again, so a successful bind leads straight
						// into a fresh login attempt.
						Utils.postData(Constants.getURL_UPDATEMAC(), js,
								new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										// The message content is not examined; any message from
										// postData starts the login again.
										login();
									}
								}, DHCCApp.getRequestQueue());
						dialog.dismiss();
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining to bind closes this screen, as the dialog text warns; the
						// dialog is dismissed after finish().
						finish();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Sends the same user id, name and is_use 1 body as update(). It goes through
	 * Utils.postPackeddata, whose praseData hook is left empty here, so the reply is not used.
	 */
	protected void UpdateIsUse() {
		new Utils.postPackeddata(Constants.getLOGINOUT(), DHCCApp.getRequestQueue()) {
			@Override
			@SuppressLint("InlinedApi")
			public void praseData(JSONObject data) {

			}

			@Override
			public JSONObject usedData() {
				// The body is rebuilt on each usedData call, so it reads the user id and name
				// current at that moment.
				JSONObject js = new JSONObject();
				try {
					js.put("user_id", DHCCApp.getUserid());
					js.put("user_name", DHCCApp.getUserName());
					js.put("is_use", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return js;
			}
		}.start();
	}
	
	/**
	 * 进入登录页，iswl 置为 0
	 */
	public void nextOnClickListener(View v){
		// The two login entries differ only in the iswl value they store before opening
		// LoginActivity: 0 here, 1 in wl_nextOnClickListener.
		DHCCApp.setIswl(0);
		Intent intent = new Intent(this, LoginActivity.class);
	    startActivity(intent);
	}
	/**
	 * 进入登录页，iswl 置为 1
	 */
	public void wl_nextOnClickListener(View v){
		DHCCApp.setIswl(1);
		Intent intent = new Intent(this, LoginActivity.class);
	    startActivity(intent);
	}
	/**
	 * 点击开始扫码
	 */
	public void nextOnClickListener1(View view) {
		// Opens the site picker; the scanner starts only after a site row is tapped.
		popupWindow(view);
	}
	

	@SuppressLint({ "InflateParams","InlinedApi" })
	private void popupWindow(View view) {
		LayoutInflater layoutInflater = LayoutInflater.from(WelcomeClassActivity.this);
		View pwD = layoutInflater.inflate(R.layout.popupwindow_cklb, null);
		// item布局指定宽，高
		popupWindow = new PopupWindow(pwD, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A non-null background is what lets outside touches and Back dismiss a PopupWindow on
		// older Android versions, together with the outside-touchable and focusable settings.
		popupWindow.setBackgroundDrawable(new ColorDrawable());// 背景
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// lv_cklb must be assigned before WebsiteSet runs, because WebsiteSet's response callback
		// sets its adapter through this field.
		lv_cklb = (ListView) pwD.findViewById(R.id.lv_cklb);
		ImageView cancle = (ImageView) pwD.findViewById(R.id.iv_cancel);

		WebsiteSet();
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The cancel image closes the picker without choosing a site.
				popupWindow.dismiss();
			}
		});
		// The popup is dismissed before the row position is passed to logined. The position
		// matches an index in the site list because the adapter names are added in list order.
		lv_cklb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				popupWindow.dismiss();
				logined(arg2);
			}
		});
	}
	
	/**
	 * Clears the shared site list, then posts the parsm() filter to the URL_UPDATE2 endpoint. On
	 * returncode 0, each element of the daya array becomes a WebsiteSetInfo appended to the list.
	 * The adapter is rebuilt from the list on every reply.
	 */
	private void WebsiteSet(){
		// Clearing first keeps rows from an earlier opening from showing, or from shifting the
		// positions logined will index.
		DHCCApp.getWebsiteSetInfoList().clear();
		JsonObjectRequest json= new JsonObjectRequest(Request.Method.POST,
				Constants.getURL_UPDATE2(),parsm(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject data) {
						try {
							
							if (data.getInt("returncode")==0) {
								
								JSONArray jsr=data.getJSONArray("daya");
								// Each element must carry all twelve keys. A missing key throws,
								// which ends the loop, but the entries already added are kept and
								// still listed.
								for(int i=0;i<jsr.length();i++){
									
									int id=jsr.getJSONObject(i).getInt("id");
									String CompanyName=jsr.getJSONObject(i).getString("CompanyName");
									String WarehouseAddress=jsr.getJSONObject(i).getString("WarehouseAddress");
									String WarehouseName=jsr.getJSONObject(i).getString("WarehouseName");
									String Address=jsr.getJSONObject(i).getString("Address");
									String Tel=jsr.getJSONObject(i).getString("Tel");
									String Mobie=jsr.getJSONObject(i).getString("Mobie");
									String VersionCode=jsr.getJSONObject(i).getString("VersionCode");
									String apiurl=jsr.getJSONObject(i).getString("apiurl");
									String apkurl=jsr.getJSONObject(i).getString("apkurl");
									String weburl=jsr.getJSONObject(i).getString("weburl");
									String demo=jsr.getJSONObject(i).getString("demo");
									
									WebsiteSetInfo Info = new WebsiteSetInfo(id, CompanyName, WarehouseAddress, WarehouseName, Address,
											Tel, Mobie, VersionCode, apiurl, apkurl, weburl, demo);
									DHCCApp.getWebsiteSetInfoList().add(Info);
								}
							}
								
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// This runs outside the try block, so a non-zero returncode or a parse
						// error still sets an adapter; in those cases it is empty or partial.
						List<String> ListWebName=new ArrayList<String>();
						for(int i=0;i<DHCCApp.getWebsiteSetInfoList().size();i++){
							// Only WarehouseName is shown; the other fields are used when a row is
							// chosen.
							ListWebName.add(DHCCApp.getWebsiteSetInfoList().get(i).WarehouseName);
						}
						MyListAdapter adapter = new MyListAdapter(WelcomeClassActivity.this, ListWebName);
						lv_cklb.setAdapter(adapter);
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError ERROR) {
						// On a request error no adapter is set, so the popup list stays blank.
						System.out.println(ERROR.toString());
					}
				});
		DHCCApp.getRequestQueue().add(json);
	}
	/**
	 * Builds a fixed request body with an empty WarehouseAddress and Status 0, made fresh on each
	 * call.
	 */
	private JSONObject parsm(){
		JSONObject jss = new JSONObject();
		try {
			jss.put("WarehouseAddress","");
			jss.put("Status",0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jss;
	}
	// 根据所选站点设置全局地址（在DHCCApp）和各接口地址，然后进入扫码
			private void logined(int position) {

				// Copies the chosen entry's apiurl, VersionCode, apkurl and weburl into DHCCApp.
				// Every endpoint URL below is then built as the stored base plus "/" and a script
				// name; a base value B gives B + "/login.php" for the login URL. position must be
				// a valid index in the list filled by WebsiteSet.
				DHCCApp.setCommon_url(DHCCApp.getWebsiteSetInfoList().get(position).apiurl);
				DHCCApp.setVersionCode(DHCCApp.getWebsiteSetInfoList().get(position).VersionCode);
				DHCCApp.setApkurl(DHCCApp.getWebsiteSetInfoList().get(position).apkurl);
				DHCCApp.setWeburl(DHCCApp.getWebsiteSetInfoList().get(position).weburl);
				// These values are logged at error level; the base URL is logged as common_url.
				Log.e("VersionCode", DHCCApp.getWebsiteSetInfoList().get(position).VersionCode);
				Log.e("apkurl", DHCCApp.getWebsiteSetInfoList().get(position).apkurl);
				Log.e("weburl", DHCCApp.getWebsiteSetInfoList().get(position).weburl);
				Log.e("common_url",DHCCApp.getWebsiteSetInfoList().get(position).apiurl);
				// 登录
				Constants.setURL_LOGIN(DHCCApp.getCommon_url() + "/login.php");
				Constants.setLOGINOUT(DHCCApp.getCommon_url() + "/UpdateloginOut.php");
				// 消息列表
				Constants.setURL_MESSAGE(DHCCApp.getCommon_url() + "/getMessage.php");
				// 查询仓库
				Constants.setURL_REPO(DHCCApp.getCommon_url() + "/getWarehouseInfo.php");
				// 入库管理
				Constants.setURL_STOCKIN(DHCCApp.getCommon_url() + "/getTaskInfo.php");
				// 入库记录
				Constants
						.setURL_STOCKINHISTORY(DHCCApp.getCommon_url() + "/gethistoryjoin.php");
				// 出库管理
				Constants.setURL_STOCKOUT(DHCCApp.getCommon_url() + "/getSaleDepotInfo.php");
				// 出库记录
				Constants
						.setURL_STOCKOUTHISTORY(DHCCApp.getCommon_url() + "/getSaleHistory.php");
				// 库存查看
				Constants.setURL_CHECK(DHCCApp.getCommon_url() + "/getDepotInfo.php");
				// 状态更新
				Constants.setURL_UPDATE(DHCCApp.getCommon_url() + "/updateStatus.php");
				// 完善资料
				Constants
						.setURL_USERDATA(DHCCApp.getCommon_url() + "/updateUserInfo.php");
				// 完善资料姓名
				Constants
						.setURL_TRUENAME(DHCCApp.getCommon_url() + "/updateUserTureName.php");
				// 意见反馈
				Constants.setURL_FEED(DHCCApp.getCommon_url() + "/addMessage.php");
				// 完善资料昵称
				Constants
						.setURL_NICHENG(DHCCApp.getCommon_url() + "/updateUserRemark.php");
				// 完善资料电话
				Constants
						.setURL_NUMBER(DHCCApp.getCommon_url() + "/updateUserPhone.php");
				// 签到
				Constants.setURL_SIGN(DHCCApp.getCommon_url() + "/updateSignin.php");
				// 完善资料头像
				Constants
						.setURL_TOUXIANG(DHCCApp.getCommon_url() + "/updateUserPhoto.php");
				// 城市选择
				Constants.setURL_CITY(DHCCApp.getCommon_url() + "/updateUserAddress.php");
				// 签到列表
				Constants
						.setURL_SIGNLIST(DHCCApp.getCommon_url() + "/getSigninInfo.php");
				// 离仓列表
				Constants.setURL_SIGNOUTLIST(DHCCApp.getCommon_url() + "/getSignoutInfo.php");
				// 按仓库获取产品
				Constants.setURL_REPOPRODUCT(DHCCApp.getCommon_url() + "/getProductbyWarehouse.php");
				// 图表查询入库信息
				Constants
						.setURL_GETJOINDEPOTQRYBYDATE(DHCCApp.getCommon_url() + "/getJoinDepotQryByDate.php");
				// 图表查询出库信息
				Constants
						.setURL_GETSALEDEPOTQRYBYDATE(DHCCApp.getCommon_url() + "/getSaleDepotQryByDate.php");
				// 获取省份 城市信息
				Constants
						.setURL_GETPROVINCEINFO(DHCCApp.getCommon_url() + "/getProvinceInfo.php");
				// 获取产品信息
				Constants.setURL_GETPRODUCTINFO(DHCCApp.getCommon_url() + "/getProductInfo.php");
				// 根据条件模糊查询相关信息
				Constants
						.setURL_GETSEARCHSALEORDER(DHCCApp.getCommon_url() + "/getSearchSaleOrder.php");
				// 出入库统计数量
				Constants.setURL_GETORDERTOTAL(DHCCApp.getCommon_url() + "/getOrderTotal.php");
				// 出库统计数量
				Constants.setURL_GETSALSETOTAL(DHCCApp.getCommon_url() + "/getSalseTotal.php");
				// 登录设备号绑定
				Constants.setURL_UPDATEMAC(DHCCApp.getCommon_url() + "/updateMac.php");
				// 获取未读消息总数
				Constants
						.setURL_GETMESSAGETOTAL(DHCCApp.getCommon_url() + "/getMessageTotal.php");
				// 更改未读消息的状态为已读
				Constants
						.setURL_UPDATEMESSAGESTATUS(DHCCApp.getCommon_url() + "/updateMessageStatus.php");
				// 获取 主页产品去向 数据
				Constants
						.setURL_GETINDEXPRODUCTINFO(DHCCApp.getCommon_url() + "/getIndexProductInfo.php");
				// 通过时间查询(月)入库数量
				Constants
						.setURL_GETJOINDEPOTQRYBYMONTH(DHCCApp.getCommon_url() + "/getJoinDepotQryByMonth.php");
				// 通过时间查询(月)出库数量
				Constants
						.setURL_GETSALEDEPOTQRYBYMONTH(DHCCApp.getCommon_url() + "/getSaleDepotQryByMonth.php");
				// 获取订单的订单号
				Constants
						.setURL_GETORDERDEPOTID(DHCCApp.getCommon_url() + "/getOrderDepotId.php");
				// 获取仓信息
				Constants
						.setURL_GETWAREHOUSE(DHCCApp.getCommon_url() + "/getWarehouse.php");
				// 获取热门城市信息
				Constants
						.setURL_GETHOTCITYINFO(DHCCApp.getCommon_url() + "/getHotCityInfo.php");
				// 获取城市名
				Constants.setURL_GETCITYINFO(DHCCApp.getCommon_url() + "/getCityInfo.php");
				// 获取个人信息
				Constants.setURL_MYINFO(DHCCApp.getCommon_url() + "/getUserInfo.php");
				// 获取出仓单信息
				Constants
						.setURL_LOGISTEQUIMANAGE(DHCCApp.getCommon_url() + "/getXLogistEquiManage.php");
				// 获取出仓单具体内容
				Constants
						.setURL_LOGISTEQUIMANAGEDETAIL(DHCCApp.getCommon_url() + "/getXLogistEquiManageDetail.php");
				// 离仓单状态修改
				Constants
						.setURL_UPDATEXLOGISTEQUISTATUS(DHCCApp.getCommon_url() + "/updateXLogistEquiStatus.php");
				// 获取订单相关信息
				Constants
						.setURL_GETXLOGISTEQUIINFO(DHCCApp.getCommon_url() + "/getXLogistEquiInfo.php");
				// 获取订单 历史记录
				Constants
						.setURL_GETXLOGISTEQUIINFOHISTORY(DHCCApp.getCommon_url() + "/getXLogistEquiInfoHistory.php");
				// 获取订单的设备信息
				Constants
						.setURL_GETXLOGISTEQUIDETAIL(DHCCApp.getCommon_url() + "/getXLogistEquiDetail.php");
				// 获取订单的设备历史记录
				Constants
						.setURL_GETXLOGISTEQUIDETAILHISTORY(DHCCApp.getCommon_url() + "/getXLogistEquiDetailHistory.php");
				// 设备信息修改
				Constants
						.setURL_UPDATEEQUICODESTATUS(DHCCApp.getCommon_url() + "/updateEquiCodeStatus.php");
				// 订单总条数
				Constants
						.setURL_GETEQUIORDERCODETOTAL(DHCCApp.getCommon_url() + "/getEquiOrderCodeTotal.php");
				// 根据条形码信息获取设备信息
				Constants
						.setURL_GETPRODUCTBYCODE(DHCCApp.getCommon_url() + "/getProductbyCode.php");
				// 订单移库
				Constants.setURL_ADDYIKU(DHCCApp.getCommon_url() + "/addYiku.php");
				// 订单盘库
				Constants.setURL_ADDPANKU(DHCCApp.getCommon_url() + "/addpanku.php");
				// 添加用户GPS轨迹信息
				Constants
						.setURL_ADDANDROIDGPSINFO(DHCCApp.getCommon_url() + "/addAndroidGpsInfo.php");
				// 获取用户GPS轨迹信息
				Constants
						.setURL_GETANDROIDGPSINFO(DHCCApp.getCommon_url() + "/getAndroidGpsInfo.php");
				// 获取用户的部门
				Constants.setURL_GETUSERDEPT(DHCCApp.getCommon_url() + "/getUserDept.php");
				// 获取部门下的用户信息
				Constants.setURL_GETUSERLIST(DHCCApp.getCommon_url() + "/getUserList.php");
				// 扫码订单数量
				Constants
						.setURL_GETEQUICODETOTAL(DHCCApp.getCommon_url() + "/getEquiCodeTotal.php");
				// 获取历史扫码订单
				Constants
						.setURL_GETXLOGISTEQUIMANAGEHISTORY(DHCCApp.getCommon_url() + "/getXLogistEquiManageHistory.php");
				// 获取某个离仓单的扫码数量
				Constants
						.setURL_getEquiCodeTotalbyEqui(DHCCApp.getCommon_url() + "/getEquiCodeTotalbyEqui.php");
				// 获取签入单信息
				Constants.setURL_GETJOINWH(DHCCApp.getCommon_url() + "/getjoinwh.php");
				// 签入单状态修改
				Constants
						.setURL_UPDATEJOINWHSTATUS(DHCCApp.getCommon_url() + "/updatejoinwhStatus.php");
				// 通过快递号查询订单仓库编号
				Constants
						.setURL_GETORDERDEPOTIDBYKD(DHCCApp.getCommon_url() + "/getOrderDepotIdbyKD.php");
				// 通过快递单号获取设备信息
				Constants
						.setURL_GETSALEDEPOTINFOBYKD(DHCCApp.getCommon_url() + "/getSaleDepotInfobyKD.php");
				// 通过快递单号更改状态
				Constants
						.setURL_UPDATESTATUSBYKD(DHCCApp.getCommon_url() + "/updateStatusbyKD.php");
				// 通过快递单号查询订单总数量
				Constants
						.setURL_GETORDERTOTALBYKD(DHCCApp.getCommon_url() + "/getOrderTotalbyKD.php");
				// 通过快递单号获取产品信息
				Constants
						.setURL_GETPRODUCTINFOBYKD(DHCCApp.getCommon_url() + "/getProductInfobyKD.php");
				// 获取入库id
				Constants.setURL_GETJOINID(DHCCApp.getCommon_url() + "/getJoinId.php");
				// 仓库编号具体信息
				Constants
						.setURL_GETEQUIORDERCODETOTALDETAIL(DHCCApp.getCommon_url() + "/getEquiOrderCodeTotalDetail.php");
				// 获取其他用户的轨迹信息
				Constants
						.setURL_GETUSERGPSINFOS(DHCCApp.getCommon_url() + "/getUserGpsInfos.php");
				// 获取我的轨迹信息
				Constants
						.setURL_GETMYANDROIDGPSINFO(DHCCApp.getCommon_url() + "/getmyAndroidGpsInfo.php");
				// 获取接单订单号
				Constants
						.setURL_GETJIEDANDEPOTID(DHCCApp.getCommon_url() + "/getJiedanDepotId.php");
				// 获取接单订单信息
				Constants
						.setURL_GETJIEDANDEPOTINFO(DHCCApp.getCommon_url() + "/getJiedanDepotInfo.php");
				// 获取接单总数量
				Constants
						.setURL_GETJIEDANTOTAL(DHCCApp.getCommon_url() + "/getJiedanTotal.php");
				// 获取订单仓库信息
				Constants
						.setURL_GETORDERWAREHOUSE(DHCCApp.getCommon_url() + "/getOrderWarehouse.php");
				// 根据仓库编号查找设备信息
				Constants
						.setURL_GETSALEDEPOTINFOBYWAREHOUSE(DHCCApp.getCommon_url() + "/getSaleDepotInfobyWarehouse.php");
				// 根据仓库编号更改状态
				Constants
						.setURL_UPDATESTATUSBYWAREHOUSE(DHCCApp.getCommon_url() + "/updateStatusbywarehouse.php");
				// 添加考勤设置
				Constants
						.setURL_ADDSIGNINSETTING(DHCCApp.getCommon_url() + "/addSigninsetting.php");
				// 获取所有考勤设置
				Constants
						.setUrl_getSigninsetting(DHCCApp.getCommon_url() + "/getSigninsetting.php");

				// 删除考勤设置
				Constants
						.setUrl_deleteSigninsetting(DHCCApp.getCommon_url() + "/deleteSigninsetting.php");
				// 获取我的考勤设置
				Constants
						.setUrl_getMySigninsetting(DHCCApp.getCommon_url() + "/getMySigninsetting.php");

				// 获取入库总量
				Constants
						.setURL_GETJOINTOTAL(DHCCApp.getCommon_url() + "/getJoinTotal.php");
				// 获取维修单id
				Constants
						.setURL_GETSERVICEID(DHCCApp.getCommon_url() + "/getServiceId.php");
				// 获取维修单信息
				Constants
						.setURL_GETSERVICEINFO(DHCCApp.getCommon_url() + "/getServiceInfo.php");
				// 获取维修单总数量
				Constants
						.setURL_GETSERVICETOTAL(DHCCApp.getCommon_url() + "/getServiceTotal.php");
				// 根据快递单号获取历史信息
				Constants
						.setURL_getSaleDepotInfobyKDHistory(DHCCApp.getCommon_url() + "/getSaleDepotInfobyKDHistory.php");
				// 查询入库仓库信息
				Constants
						.setURL_GETJOINWAREHOUSE(DHCCApp.getCommon_url() + "/getJoinwarehouse.php");
				// 根据仓库编号查询任务单信息
				Constants
						.setURL_GETTASKINFOBYWAREHOUSE(DHCCApp.getCommon_url() + "/getTaskInfobywarehouse.php");
				// 获取客户信息
				Constants
						.setURL_GETCUSTOMINFO(DHCCApp.getCommon_url() + "/getcustominfo.php");
				// 关于
				Constants
						.setURL_GETABOUTAPP(DHCCApp.getCommon_url() + "/getaboutapp.php");
				// 添加打包
				Constants
						.setURL_ADDDABAO(DHCCApp.getCommon_url() + "/adddabao.php");
				// 编辑打包信息
				Constants
						.setURL_UPDATECODEDABAOID(DHCCApp.getCommon_url() + "/updatecodedabaoid.php");
				// 获取打包
				Constants
						.setURL_GETDABAO(DHCCApp.getCommon_url() + "/getdabao.php");
				// 打包具体信息
				Constants
						.setURL_GETDABAOINFO(DHCCApp.getCommon_url() + "/getdabaoinfo.php");
				// 删除打包
				Constants
						.setURL_DELETEDABAO(DHCCApp.getCommon_url() + "/deletedabao.php");
				// 通过编号删除打包信息
				Constants
						.setURL_DELETEDABAOBYCODEID(DHCCApp.getCommon_url() + "/deletedabaobycodeid.php");
				// 获取公司名称
				Constants
						.setURL_GETCOMPANYNAME(DHCCApp.getCommon_url() + "/getcompanyname.php");
				// 通过扫码 设备打包
				Constants
						.setURL_UPDATECODEDABAOIDBYSCAN(DHCCApp.getCommon_url() + "/updatecodedabaoidbyscan.php");
				// 更改角色
				Constants
						.setURL_UPDATEROLEID(DHCCApp.getCommon_url() + "/updateroleid.php");
				// 获取离仓产品信息
				Constants
						.setURL_GETPRODUCTINFOBYLR(DHCCApp.getCommon_url() + "/getProductInfobylr.php");
				// 获取离仓失败产品信息
				Constants
						.setURL_GETPRODUCTINFOBYLC(DHCCApp.getCommon_url() + "/getProductInfobylc.php");
				//获取承运商信息  
				Constants.setURL_GETCHENYUNSHENG(DHCCApp.getCommon_url()+"/getchenyunsheng.php");
				// 通过扫码获取发货地址
				Constants
						.setURL_GETXLOGISTADDRESSBYSCAN(DHCCApp.getCommon_url() + "/getXLogistAddressbyscan.php");
				//添加出门单
				Constants.setURL_ADDCHUMEN(DHCCApp.getCommon_url()+"/addchumen.php");
				// 出库通过经销商代码查询
				Constants
						.setURL_GETSALEDEPOTINFOBYJXS(DHCCApp.getCommon_url() + "/getSaleDepotInfobyJXS.php");
				// 通过经销商代码获取产品信息
				Constants
						.setURL_GETPRODUCTINFOBYJXS(DHCCApp.getCommon_url() + "/getProductInfobyJXS.php");
				// 通过经销商代码查询订单总数量
				Constants
						.setURL_GETORDERTOTALBYJXS(DHCCApp.getCommon_url() + "/getOrderTotalbyJXS.php");
				// 通过经销商代码更改状态
				Constants
						.setURL_UPDATESTATUSBYJXS(DHCCApp.getCommon_url() + "/updateStatusbyJXS.php");
				// 通过经销商代码查询历史记录
				Constants
						.setURL_GETSALEDEPOTINFOBYJXSHISTORY(DHCCApp.getCommon_url() + "/getSaleDepotInfobyJXSHistory.php");
				// 获取 主页产品去向 数据（新）
				Constants
						.setURL_GETINDEXPRODUCTINFONEW(DHCCApp.getCommon_url() + "/getIndexProductInfonew.php");
				// 获取已入库总量
				Constants
						.setURL_GETJOINTOTAL_YRK(DHCCApp.getCommon_url() + "/getJoinTotal_yrk.php");
				// 获取已出库总量
				Constants
						.setURL_GETSALSETOTAL_YCK(DHCCApp.getCommon_url() + "/getSalseTotal_yck.php");
				// 获取打包总量
				Constants
						.setURL_GETDABAOTOTAL(DHCCApp.getCommon_url() + "/getDabaoTotal.php");
				// 通过快递单号查询历史总量
				Constants
						.setURL_GETORDERTOTALBYKDHISTORY(DHCCApp.getCommon_url() + "/getOrderTotalbyKDHistory.php");
				// 通过经销商代码查询历史总量
				Constants
						.setURL_GETORDERTOTALBYJXSHISTORY(DHCCApp.getCommon_url() + "/getOrderTotalbyJXSHistory.php");
				// 搜索出门单
				Constants.setURL_SEARCHCHUMEN(DHCCApp.getCommon_url()+"/searchchumen.php");
				// 获取出门单
				Constants.setURL_GETCHUMEN(DHCCApp.getCommon_url()+"/getchumen.php");
				// 更新出门单状态 发货
				Constants.setURL_UPDATECHUMENFAHUO(DHCCApp.getCommon_url()+"/updatechumenfahuo.php");
				// 更新出门单状态 到货
				Constants.setURL_UPDATECHUMENDAOHUO(DHCCApp.getCommon_url()+"/updatechumendaohuo.php");
				// 获取出门单总量
				Constants.setURL_GETCHUMENTOTAL(DHCCApp.getCommon_url()+"/getchumenTotal.php");
				// 获取消息列表
				Constants.setURL_MESSAGELIST(DHCCApp.getCommon_url()+"/messagelist.php");
				// 获取消息的评论信息
				Constants.setURL_GETMESSAGECOMMENT(DHCCApp.getCommon_url()+"/getmessagecomment.php");
				// 添加评论
				Constants.setURL_ADDMESSAGECOMMENT(DHCCApp.getCommon_url()+"/addmessagecomment.php");
				// 删除消息
				Constants.setURL_DELETEMESSAGE(DHCCApp.getCommon_url()+"/deletemessage.php");
				// 获取仓库编号总量
				Constants.setURL_GETWAREHOUSETOTAL(DHCCApp.getCommon_url()+"/getWarehouseTotal.php");
				// 门卫获取离仓单信息
				Constants.setURL_GETXLOGISTEQUIMANAGEBYMENWEI(DHCCApp.getCommon_url()+"/getXLogistEquiManagebymenwei.php");
				// 获取离仓单订单具体信息
				Constants.setURL_GETXLOGISTEQUIORDERDETAIL(DHCCApp.getCommon_url()+"/getXLogistEquiOrderDetail.php");
				// 新的登录
				Constants.setURL_LOGINNOVALIDATA(DHCCApp.getCommon_url()+"/loginnovalidata.php");
				// 获取协议
				Constants.setURL_GETXIYI(DHCCApp.getCommon_url()+"/getxiyi.php");
				// 验证mac地址
				Constants.setURL_VALIDATAMAC(DHCCApp.getCommon_url()+"/validatamac.php");
				// 获取主页产品信息（已出库）
				Constants.setURL_GETINDEXPRODUCTINFO_YCK(DHCCApp.getCommon_url()+"/getIndexProductInfo_yck.php");
				// 获取主页产品信息（未出库）
				Constants.setURL_GETINDEXPRODUCTINFONEW_WCK(DHCCApp.getCommon_url()+"/getIndexProductInfonew_wck.php");
				// 获取主页仓库数据
				Constants.setURL_GETINDEXWAREHOUSE(DHCCApp.getCommon_url()+"/getIndexWarehouse.php");
				// 获取临时产品信息
				Constants.setURL_GETPRODUCTINFOTEMP(DHCCApp.getCommon_url()+"/getProductInfotemp.php");
				// 获取流水卡信息
				Constants.setURL_GETLIUSHUIKAINFO(DHCCApp.getCommon_url()+"/getliushuikainfo.php");
				// 通过扫码获取离仓单信息
				Constants.setURL_GETXLOGISTEQUIINFOBYSCAN(DHCCApp.getCommon_url()+"/getXLogistEquiInfobyscan.php");
				// 接单获取订单仓库
				Constants.setURL_GETORDERWAREHOUSEBYJIEDAN(DHCCApp.getCommon_url()+"/getOrderWarehousebyjiedan.php");
				// 接单根据仓库编号获取设备信息
				Constants.setURL_GETSALEDEPOTINFOBYWAREHOUSEBYJIEDAN(DHCCApp.getCommon_url()+"/getSaleDepotInfobyWarehousebyjiedan.php");
				
				// Both branches pass index 1. Build.MODEL is compared case-insensitively, so
				// "i6200S" and "SQ46" in any letter case open BarCodeScannerActivity, and every
				// other model opens the ZXing CaptureActivity.
				Intent intent = new Intent();
				// This screen is not finished here, so Back from the scanner returns to it.
				if(Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")){
					intent.setClass(WelcomeClassActivity.this, BarCodeScannerActivity.class);
					intent.putExtra("index", 1);
					startActivity(intent);
				}else{
					intent.setClass(WelcomeClassActivity.this, CaptureActivity.class);
					intent.putExtra("index", 1);
					startActivity(intent);
				}
			}

}
