/*
 * Renders the user/account tab: it inflates a layout, registers this fragment as the click
 * listener for every row, and on each resume shows or hides sections and refreshes the name, login
 * label and portrait from the static session state in DHCCApp. Each click either opens another
 * activity or starts a request through Utils.postPackeddata, and most actions first send a
 * logged-out user (DHCCApp.getState() == 0) to LoginActivity. Switching role chains three
 * requests: getChenYunSheng loads roles into jiaoseList, qhjs posts the chosen one, and login
 * re-authenticates, rewrites the session fields and restarts MainActivity. The update check
 * compares a server version code with localvesion, which init reads.
 */
package com.fenrivan.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.fenrivan.ChangeTouXiangActivity;
import com.fenrivan.DHCCApp;
import com.fenrivan.DaoHangActivity;
import com.fenrivan.FeedBackActivity;
import com.fenrivan.HelpActivity;
import com.fenrivan.HisCangKuActivity;
import com.fenrivan.LocActivity;
import com.fenrivan.LocationDemo;
import com.fenrivan.LoginActivity;
import com.fenrivan.LogisticalJxsActivity;
import com.fenrivan.MainActivity;
import com.fenrivan.MyInfoActivity;
import com.fenrivan.R;
import com.fenrivan.RepoActivity;
import com.fenrivan.ReportActivity;
import com.fenrivan.DailyReportActivity;
import com.fenrivan.SetActivity;
import com.fenrivan.UserInfoActivity;
import com.fenrivan.bean.CysInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.update.service.UpdateService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets one onClick, switching on the view id, handle every view
 * registered in init.
 */
public class UserFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated once per onCreateView, and every findViewById lookup in init goes through it.
	 */
	private View mViewRoot;
	private ImageView user_portrait;
	private TextView user_state;
	private TextView user_username;
	private RelativeLayout user_trace;
	private TextView tv_nownum;
	/**
	 * Installed versionCode, set in init and compared by connect with the server's VersionCode; if
	 * the package lookup fails it keeps the 0 of the empty PackageInfo.
	 */
	private int localvesion;
	private RelativeLayout user_monthreport;
	private RelativeLayout user_dailyreport;
	/**
	 * A copy read once in init, so onResume sees a role set later by login only after this view is
	 * created again.
	 */
	private int roleid;
	private RelativeLayout rl_loc;
	private RelativeLayout rl_wl;
	private RelativeLayout rl_daohang;
	private LinearLayout ll_about_loc;
	private LinearLayout ll_report;
	private LinearLayout ll_about_tj;
	private PackageManager packageManager;
	@SuppressLint("SdCardPath")
	private static String path = "/sdcard/myHead/";
	private Constants constants = new Constants();
	/**
	 * Roles from the last getChenYunSheng response, in the same order as the picker items, so a
	 * dialog index reads the matching entry here.
	 */
	private List<CysInfo> jiaoseList = new ArrayList<>();
	private RelativeLayout rl_qhjs;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedIntanceState) {
		// Inflating with a null parent means the container's layout params are not applied; the
		// returned view is attached by the fragment manager.
		mViewRoot = inflater.inflate(R.layout.fragment_user, null);

		// Must run before onResume, which dereferences the views found here.
		init();

		return mViewRoot;
	}

	private void init() {
		roleid = DHCCApp.getRoleid();

		packageManager = getActivity().getPackageManager();
		// An empty placeholder keeps info non-null when getPackageInfo throws, so the versionCode
		// read below yields 0 instead of a NullPointerException.
		PackageInfo info = new PackageInfo();

		try {
			info = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		localvesion = info.versionCode;

		tv_nownum = (TextView) mViewRoot.findViewById(R.id.tv_nownum);
		// The label shows versionName, while the update check uses the numeric versionCode.
		tv_nownum.setText("版本号：" + getVersionName());
		mViewRoot.findViewById(R.id.user_info).setOnClickListener(this);
		mViewRoot.findViewById(R.id.rl_myInfo).setOnClickListener(this);
		mViewRoot.findViewById(R.id.user_feedback).setOnClickListener(this);
		mViewRoot.findViewById(R.id.user_help).setOnClickListener(this);
		mViewRoot.findViewById(R.id.user_set).setOnClickListener(this);
		mViewRoot.findViewById(R.id.user_rkbb).setOnClickListener(this);
		mViewRoot.findViewById(R.id.user_ckbb).setOnClickListener(this);
		mViewRoot.findViewById(R.id.rl_his).setOnClickListener(this);
		rl_wl = (RelativeLayout) mViewRoot.findViewById(R.id.rl_wl);
		rl_wl.setOnClickListener(this);
		mViewRoot.findViewById(R.id.rl_kw).setOnClickListener(this);
		ll_about_loc = (LinearLayout) mViewRoot
				.findViewById(R.id.ll_about_loc);
		ll_report = (LinearLayout) mViewRoot.findViewById(R.id.ll_report);
		ll_about_tj = (LinearLayout) mViewRoot.findViewById(R.id.ll_about_tj);

		user_trace = (RelativeLayout) mViewRoot.findViewById(R.id.user_trace);
		user_trace.setOnClickListener(this);

		rl_loc = (RelativeLayout) mViewRoot.findViewById(R.id.rl_loc);
		rl_loc.setOnClickListener(this);
		
		rl_qhjs = (RelativeLayout) mViewRoot.findViewById(R.id.rl_qhjs);
		rl_qhjs.setOnClickListener(this);

		rl_daohang = (RelativeLayout) mViewRoot.findViewById(R.id.rl_daohang);
		rl_daohang.setOnClickListener(this);

		mViewRoot.findViewById(R.id.user_checkupdate).setOnClickListener(this);

		user_monthreport = (RelativeLayout) mViewRoot
				.findViewById(R.id.user_monthreport);
		user_monthreport.setOnClickListener(this);
		user_dailyreport = (RelativeLayout) mViewRoot
				.findViewById(R.id.user_dailyreport);
		user_dailyreport.setOnClickListener(this);

		user_username = (TextView) mViewRoot.findViewById(R.id.user_username);
		user_username.setOnClickListener(this);
		user_state = (TextView) mViewRoot.findViewById(R.id.user_state);
		user_state.setOnClickListener(this);
		user_portrait = (ImageView) mViewRoot.findViewById(R.id.user_portrait);
		user_portrait.setOnClickListener(this);
	}

	/**
	 * Returns the empty string when the package lookup fails; GET_ACTIVITIES only adds activity
	 * data, and versionName is filled either way.
	 */
	private String getVersionName() {
		String versionName = "";
		PackageManager manager = getActivity().getPackageManager();
		try {
			versionName = manager.getPackageInfo(getActivity().getPackageName(),
					PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	@Override
	public void onResume() {
		// For iswarehouse 0 both the location and report sections are hidden, for 1 only location
		// shows, and any other value leaves the visibility the layout set; the report section is
		// set GONE in both branches.
		if (DHCCApp.getIswarehouse() == 0) {
			ll_about_loc.setVisibility(View.GONE);
			ll_report.setVisibility(View.GONE);
		} else if (DHCCApp.getIswarehouse() == 1) {
			ll_about_loc.setVisibility(View.VISIBLE);
			ll_report.setVisibility(View.GONE);
		}
		// State 1 shows the stored user name, 0 shows the login prompt in both views, and any
		// other value leaves the text as it was.
		if (DHCCApp.getState() == 1) {
			user_username.setText(DHCCApp.getUserName());
			user_state.setText("已登录");
		} else if (DHCCApp.getState() == 0) {
			user_username.setText("请登录");
			user_state.setText("请登录");
		}
		// Roles 1 to 3 show the statistics section and then the logistics row according to getIswl
		// (0 hides, 1 shows); roles 4 to 6 hide statistics; other roles change nothing.
		switch (roleid) {
		case 1:
		case 2:
		case 3:
			ll_about_tj.setVisibility(View.VISIBLE);
			switch (DHCCApp.getIswl()) {
			case 0:
				rl_wl.setVisibility(View.GONE);
				break;
			case 1:
				rl_wl.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			break;
		case 4:
		case 5:
		case 6:
			ll_about_tj.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The super call comes after the visibility updates and before the portrait is loaded.
		super.onResume();

		// A server photo is used when it is non-empty and not the literal text "null"; its
		// relative path is appended to DHCCApp.getWeburl() and loaded by Glide.
		if (!TextUtils.isEmpty(DHCCApp.getUser_photo())
				&& !DHCCApp.getUser_photo().equals("null")) {
			Glide.with(getActivity()).load(DHCCApp.getWeburl() + DHCCApp.getUser_photo()).into(user_portrait);
		} else {
			// decodeFile returns null when the file is missing or unreadable, and then the
			// ImageView keeps its current drawable.
			Bitmap bitmap = BitmapFactory.decodeFile(path + "head.jpg");
			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				user_portrait.setImageDrawable(drawable);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case; each branch sets its target class before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.user_help:
			intent.setClass(getActivity(), HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.user_set:
			intent.setClass(getActivity(), SetActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_his:
			// Same gate as the cases below: logged out opens LoginActivity, otherwise the feature
			// screen.
			if (DHCCApp.getState() == 0) {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), HisCangKuActivity.class));
			}
			break;
		case R.id.rl_wl:
			if (DHCCApp.getState() == 0) {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), LogisticalJxsActivity.class);
				startActivity(intent);

			}
			break;
		case R.id.rl_kw:
			if (DHCCApp.getState() == 0) {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), RepoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_loc:
			if (DHCCApp.getState() == 0) {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), LocActivity.class));
			}
			break;
		case R.id.user_portrait: // 更换头像
			intent.setClass(getActivity(), ChangeTouXiangActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_daohang: // 地图导航
			if (DHCCApp.getState() == 0) {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), DaoHangActivity.class));
			}
			break;
		case R.id.rl_qhjs: // 切换角色
			if (DHCCApp.getState() == 0) {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				getChenYunSheng();
			}
			break;
		// Both branches only choose the class, so one startActivity after the if serves them.
		case R.id.rl_myInfo: // 个人信息
			if (DHCCApp.getState() == 0) {
				intent.setClass(getActivity(), LoginActivity.class);
			} else {
				intent.setClass(getActivity(), MyInfoActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.user_info:
		case R.id.user_state:
			if (DHCCApp.getState() == 0) {
				intent.setClass(getActivity(), LoginActivity.class);
			} else {
				intent.setClass(getActivity(), UserInfoActivity.class);
			}
			startActivity(intent);
			break;
		// Acts only when logged out; a click while logged in does nothing.
		case R.id.user_username:
			if (DHCCApp.getState() == 0) {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.user_trace: // 轨迹查看
			// Any exception from starting the trace screen, such as ActivityNotFoundException, is
			// printed instead of crashing the tab; the screen receives "ryfb" as "no" and an empty
			// "userid".
			try {
				intent.setClass(getActivity(), LocationDemo.class);
				intent.putExtra("ryfb", "no");
				intent.putExtra("userid", "");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.user_feedback:
			intent.setClass(getActivity(), FeedBackActivity.class);
			startActivity(intent);
			break;

		case R.id.user_checkupdate:
			connect();
			break;
		// Month report and the rkbb row open ReportActivity with no extra, while the ckbb row adds
		// status 0.
		case R.id.user_monthreport:
			intent.setClass(getActivity(), ReportActivity.class);
			startActivity(intent);
			break;
		case R.id.user_dailyreport:
			intent.setClass(getActivity(), DailyReportActivity.class);
			startActivity(intent);
			break;
		case R.id.user_rkbb:
			intent.setClass(getActivity(), ReportActivity.class);
			startActivity(intent);
			break;
		case R.id.user_ckbb:
			intent.setClass(getActivity(), ReportActivity.class);
			intent.putExtra("status", 0);// 出库
			startActivity(intent);
			break;
		}
	}

	/**
	 * Posts the current user_id and, only for returncode 0, builds jiaoseList from the "daya"
	 * array ("role_name" as name, "id" as the second field) and shows a picker; any other code
	 * does nothing.
	 */
	private void getChenYunSheng() {
		new Utils.postPackeddata(constants.getURL_GETCHENYUNSHENG(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject json = new JSONObject();
				try {
					json.put("user_id", DHCCApp.getUserid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return json;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				// Clearing first keeps list positions aligned with the new picker items; without
				// it repeated taps would append old roles and shift every index.
				jiaoseList.clear();
				try {
					if (jsonObject.getInt("returncode") == 0) {
						JSONArray arr = jsonObject.getJSONArray("daya");
						for (int i = 0; i < arr.length(); i++) {
							String name = arr.getJSONObject(i).getString(
									"role_name");
							String huozhu = arr.getJSONObject(i).getString("id");
							CysInfo info = new CysInfo(name, huozhu);
							jiaoseList.add(info);
						}
						// Built from jiaoseList in the same order, so with three roles the items 0
						// to 2 match list entries 0 to 2 and qhjs can read by `which`.
						final String[] array = new String[jiaoseList.size()];
						for (int j = 0; j < jiaoseList.size(); j++) {
							array[j] = jiaoseList.get(j).name;
						}

						AlertDialog.Builder dialogchenyunsheng = new AlertDialog.Builder(
								getActivity());
						dialogchenyunsheng.setTitle("选择角色");
						dialogchenyunsheng.setItems(array,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										qhjs(which);
									}
								});
						dialogchenyunsheng.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Posts the chosen role's id; returncode 0 runs login so the session reloads with the new
	 * role, 1 shows a failure toast, and any other code is silent.
	 */
	protected void qhjs(final int which) {
		new Utils.postPackeddata(constants.getURL_UPDATEROLEID(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject json = new JSONObject();
				try {
					json.put("user_id", DHCCApp.getUserid());
					// Here "mac" is the literal text "NULL", while login sends the device address.
					json.put("mac", "NULL");
					// `which` comes from the picker built from this same list, so it stays in
					// range unless getChenYunSheng refills the list first.
					json.put("userroleid", jiaoseList.get(which).shouhuo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("updateroleid", json.toString());
				return json;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("returncode");
					if (code == 0) {
						login();
					} else if (code == 1) {
						T.showShort(getActivity(), "角色切换失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Posts user, depot and role ids to the my-info endpoint, reads the server version code from
	 * the reply and offers an update when it is higher.
	 */
	private void connect() {
		Log.e("versionCode", DHCCApp.getVersionCode());
		Log.e("localvesion", "" + localvesion);

		new Utils.postPackeddata(constants.getURL_MYINFO(),
				DHCCApp.getRequestQueue()) {
			// Field of this anonymous request object, overwritten for each array element, so the
			// last element wins; with an empty array it stays 0.
			private int VersionCode;

			@Override
			public JSONObject usedData() {
				JSONObject json = new JSONObject();
				try {
					json.put("user_id", DHCCApp.getUserid());
					json.put("depot_id", DHCCApp.getDepot_id());
					json.put("role_id", DHCCApp.getRoleid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return json;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("returncode") == 0) {
						JSONArray arr = jsonObject.getJSONArray("daya");
						for (int i = 0; i < arr.length(); i++) {
							VersionCode = arr.getJSONObject(i).getInt(
									"VersionCode");
						}
						// For example, server 12 against local 11 opens the update dialog, while
						// 11 against 11 only shows the up-to-date toast.
						if (VersionCode > localvesion) {
							Utils.printToast(getActivity(), "有新版本！");
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setTitle("版本更新");
							builder.setMessage("有更新是否更新？");
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Confirming starts UpdateService, posts the logout
											// through update(), then clears the session flags so
											// the app acts logged out with role 0 and no
											// auto-login.
											getActivity().startService(new Intent(getActivity(),
													UpdateService.class));
											try {
												update();
											} catch (JSONException e) {
												e.printStackTrace();
											}
											DHCCApp.setIs_use(0);
											DHCCApp.setState(0);
											DHCCApp.setRoleid(0); // 角色ID
											DHCCApp.setAutolog(0);
											DHCCApp.setIsstock(0);
										}
									});
							builder.create().show();
						} else {
							Utils.printToast(getActivity(), "您的版本已是新版本！");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Posts is_use 0 for the current user to the logout endpoint; both callbacks are empty, so the
	 * reply is ignored, and a JSONException from put goes to the caller.
	 */
	private void update() throws JSONException {

		JSONObject json = new JSONObject();
		json.put("user_id", DHCCApp.getUserid());
		json.put("user_name", DHCCApp.getUserName());
		json.put("is_use", 0);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				constants.getLOGINOUT(), json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		DHCCApp.getRequestQueue().add(request);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Volley's cancelAll(Object) cancels pending requests whose tag equals this fragment.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	/**
	 * Signs in again with the stored credentials, is_use 1, the MAC from getMac (or
	 * getLocalMacAddress when that is empty) and the user type flag, then handles each returncode
	 * below.
	 */
	private void login() {
		new Utils.postPackeddata(constants.getURL_LOGIN(),
				DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject json = new JSONObject();
				try {
					json.put("password", DHCCApp.getPassword());
					json.put("user_name", DHCCApp.getUserName());
					json.put("is_use", 1);
					String macs = CommonUtils.getMac(getActivity());
					json.put(
							"mac",
							TextUtils.isEmpty(macs) ? CommonUtils
									.getLocalMacAddress(getActivity()) : macs);
					json.put("flag", DHCCApp.getUserType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return json;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				try {
					Log.e("loginSuccess", jsonObject.toString());
					// On success, updateIsUse runs first, then the "daya" fields are copied into
					// DHCCApp, keeping the depot id only for role 4 and 0 for every other role.
					if (jsonObject.getInt("returncode") == 0) {
						updateIsUse();
						int role_id = jsonObject.getJSONObject("daya").getInt(
								"role_id");
						DHCCApp.setRoleid(role_id); // 角色ID
						if (role_id == 4) {
							DHCCApp.setDepot_id(jsonObject.getJSONObject(
									"daya").getInt("depot_id")); // 货柜ID
						} else {
							DHCCApp.setDepot_id(0);
						}
						DHCCApp.setAutolog(1);
						DHCCApp.setUserid(jsonObject.getJSONObject("daya")
								.getInt("id")); // userid
						DHCCApp.setReal_name("" + jsonObject.getJSONObject("daya").getString("real_name"));// 真实姓名
						DHCCApp.setWhcateid(jsonObject.getJSONObject("daya").getInt("warehouse_category_id"));
						DHCCApp.setDeptid(jsonObject.getJSONObject("daya").getInt("deptid"));
						DHCCApp.setIsstock(jsonObject.getJSONObject("daya").getInt("isstock"));
						DHCCApp.setCity_id(jsonObject.getJSONObject("daya").getInt("citycode")); // 城市ID
						DHCCApp.setCity_name(jsonObject.getJSONObject("daya").getString("ShiName"));
						DHCCApp.setWarehouse(jsonObject.getJSONObject("daya").getString("warehouse"));
						DHCCApp.setJiedan(jsonObject.getJSONObject("daya").getInt("jiedan"));
						DHCCApp.setUser_tel(jsonObject.getJSONObject("daya").getString("mobile"));
						DHCCApp.setIswarehouse(jsonObject.getJSONObject("daya").getInt("iswarehouse"));
						DHCCApp.setIs_use(1);
						// finish() only schedules the activity's end, so the fragment is still
						// attached when startActivity runs on the next line.
						getActivity().finish();
						startActivity(new Intent(getActivity(),
								MainActivity.class)); // 跳转主界面
					} else if (jsonObject.getInt("returncode") == 2) {
						Utils.printToast(getActivity(), "不能重复登录");
					} else if (jsonObject.getInt("returncode") == 11) {
						// Code 11 asks to bind this device; confirming that dialog calls login
						// again.
						UserFragment.this.BangDingDialog();
					} else if (jsonObject.getInt("returncode") == 3) {
						// Code 3 names the bound user from "daya".user_name in a dialog that only
						// closes.
						new AlertDialog.Builder(getActivity())
								.setMessage(
										"此机器已与用户"
												+ jsonObject.getJSONObject("daya").getString("user_name")
												+ "绑定，请用该用户登录！")
								.setTitle("登录失败")
								.setNegativeButton("确认",
										new android.content.DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create().show();
					} else if (jsonObject.getInt("returncode") == 1) {
						Utils.printToast(getActivity(), "此用户已登录");
					} else if (jsonObject.getInt("returncode") == 111) {
						Utils.printToast(getActivity(), "用户名或密码错误");
					} else {
						// Only this fallback branch resets state to 0; codes 1, 2, 3, 11 and 111
						// leave it unchanged.
						Utils.printToast(getActivity(), "登录失败"
								+ jsonObject.getInt("returncode"));
						DHCCApp.setState(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A missing or mistyped field in the reply is reported with the network-error
					// toast.
					Utils.printToast(getActivity(), "网络错误");
				}
			};

		}.start();

	}

	/**
	 * Posts is_use 1 to the same endpoint that update() calls with 0, then sets the session state
	 * from the reply's "daya".is_use; for example 1 makes onResume show the user name and the
	 * logged-in label.
	 */
	protected void updateIsUse() {
		new Utils.postPackeddata(constants.getLOGINOUT(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject json = new JSONObject();
				try {
					json.put("user_id", DHCCApp.getUserid());
					json.put("user_name", DHCCApp.getUserName());
					json.put("is_use", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return json;
			}

			@Override
			public void praseData(JSONObject jsonObject) {
				try {
					DHCCApp.setState(jsonObject.getJSONObject("daya").getInt(
							"is_use"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Confirming posts the user name and device MAC to the update-mac endpoint; cancelling only
	 * closes the dialog.
	 */
	protected void BangDingDialog() {
		new AlertDialog.Builder(getActivity())
				.setMessage("您还未绑定机器码，是否立即绑定本机？取消会退出本应用。")
				.setTitle("绑定机器码")
				.setPositiveButton("确认绑定",
						new android.content.DialogInterface.OnClickListener() {
							@SuppressLint("HandlerLeak")
							public void onClick(DialogInterface dialog, int which) {
								JSONObject json = new JSONObject();
								try {
									json.put("user_name",
											DHCCApp.getUserName());
									String macs = CommonUtils
											.getMac(getActivity());
									json.put(
											"mac",
											TextUtils.isEmpty(macs) ? CommonUtils
													.getLocalMacAddress(getActivity())
													: macs);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Utils.postData(constants.getURL_UPDATEMAC(),
										json, new Handler() {
										@Override
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											login();
										}
									}, DHCCApp.getRequestQueue());

								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

}
