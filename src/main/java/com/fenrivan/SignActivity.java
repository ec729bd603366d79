/*
 * Runs the attendance screen, where the user signs in or out against a map of their position.
 * Location fixes from the application's shared location service draw the map, and the first usable
 * fix is reverse-geocoded to fill nearList. The user's attendance point and work times are loaded
 * from the server into the header views. A tap on sign or sign-out checks today's stored status in
 * DHCCApp, the noon limit for sign-out and whether the network text matches the attendance point,
 * then asks for confirmation and posts to the server. Replies pass through mHandler, which updates
 * the stored status and the button images.
 */
package com.fenrivan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.IntenetUtil;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.update.service.LocalService;
import com.update.service.LocationService1;
import com.zxing.view.CircleImageView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到，包括定位
 */
@SuppressLint("HandlerLeak")
public class SignActivity extends Activity implements View.OnClickListener,
		OnGetGeoCoderResultListener {
	protected String TAG = "SignActivity";
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private CircleImageView sign;
	private CircleImageView unsign;

	private TextView tv_fh;
	// location
	private com.update.service.LocationService1 locationService;
	/**
	 * Receives fixes from the shared location service; it is registered in initLoc and
	 * unregistered in onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Latest fix from any callback. It stays null until the first fix arrives, and while it is
	 * null the recenter button does nothing.
	 */
	private BDLocation myBDlocation;
	private boolean isFirstLoc = true;// 是否首次定位
	private static final int SHRINK_UP_STATE = 1;// 收缩状态
	private static final int SPREAD_STATE = 2; // 扩展状态
	private static int mState = SHRINK_UP_STATE;// 改变状态
	/**
	 * Only ever replaced by a non-empty POI list from reverse geocoding. The sign buttons treat an
	 * empty list as still locating, and packData sends the first entry's address.
	 */
	private List<PoiInfo> nearList = new ArrayList<PoiInfo>();// 周边地点信息列表
	private Marker mMarker;// 中心标志物
	private GeoCoder mSearch = null;
	// 反编码地址信息
	private TextView tv_loc;
	private TextView tv_gsmc;// 单位名称
	private TextView tv_nyr;
	private TextView tv_sb_time;
	private TextView tv_xb_time;
	private TextView tv_net;
	private TextView tc_ditu;
	/**
	 * Copy of the status kept in DHCCApp: 0 signed out, 1 signed in, 2 not yet signed today. It is
	 * reread in onCreate and after every message in mHandler.
	 */
	private int localstatus = 0;// 本地签到、签退状态
	/**
	 * Value chosen by the last sign or sign-out tap. When the server answers with returncode 0,
	 * mHandler reads it to pick the success message and the status to store.
	 */
	private int status = 0;// 签到、签退状态，0为签退，1为签到
	private Constants Constants = new Constants();
	/**
	 * Last sign response; the same object is posted to mHandler.
	 */
	private JSONObject data = new JSONObject();
	private SimpleDateFormat formatter;
	private SimpleDateFormat formatter1;
	private Date curDate ;
	private String signdate;
	private String signtime;
	private int date;
	private int time;
	private TextView tv_to_signlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		init();
		// 初始化定位
		initLoc();
		getMySigninsetting();
		//获取当前日期和时间
		 formatter = new SimpleDateFormat("yyyyMMdd");  
		 formatter1 = new SimpleDateFormat("HHmm");
		 curDate =  new Date(System.currentTimeMillis());//获取当前时间       
         signdate = formatter.format(curDate);    
         signtime = formatter1.format(curDate);
         // signdate and signtime become plain ints so a whole day compares as one number and the
         // clock as another. For example, 13:05 becomes time 1305. Both are captured here and are
         // taken again on each click while the activity stays open.
         date = Integer.valueOf(signdate);
         time = Integer.valueOf(signtime);
         
		// 进入页面时先根据本地状态设置按钮
		if(DHCCApp.getDate()==date){
			Log.e("date", date+"");
		}else{
			DHCCApp.setStatus(2);
		}
		localstatus = DHCCApp.getStatus();
		// Status 2 leaves the layout's default images. An unknown value forces the stored status
		// back to 2, but localstatus keeps the value already read.
		switch (localstatus) {
		case 0:// 签退
			sign.setBackgroundResource(R.drawable.sign_in1);
			unsign.setBackgroundResource(R.drawable.sign_out1);
			break;
		case 1:// 签到
			sign.setBackgroundResource(R.drawable.sign_in1);
			break;
		case 2:// 新日期、刷新状态
			break;

		default:
			DHCCApp.setStatus(2);
			break;
		}
	}

	// 初始化界面
	private void init() {
		tv_fh = (TextView) findViewById(R.id.tv_fh);
		tv_nyr = (TextView) findViewById(R.id.tv_nyr);
		tv_gsmc = (TextView) findViewById(R.id.tv_gsmc);
		tv_loc = (TextView) findViewById(R.id.tv_loc);
		tv_sb_time = (TextView) findViewById(R.id.tv_sb_time);
		tv_xb_time = (TextView) findViewById(R.id.tv_xb_time);
		tv_net = (TextView) findViewById(R.id.tv_net);

		sign = (CircleImageView) findViewById(R.id.iv_sign_sign);
		sign.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		unsign = (CircleImageView) findViewById(R.id.iv_sign_unsign);
		unsign.setOnClickListener(this);
		tv_to_signlist = (TextView) findViewById(R.id.tv_to_signlist);
		tv_to_signlist.setOnClickListener(this);

		findViewById(R.id.iv_kaoqin_dwss).setOnClickListener(this);
		tc_ditu = (TextView) findViewById(R.id.tc_ditu);
		tc_ditu.setOnClickListener(this);

		// The label follows the shared location flag, so it names the action a tap on tc_ditu
		// would take next.
		if (DHCCApp.getIsLocation().equals("正在定位")) {
			tc_ditu.setText("关闭定位");
		} else {
			tc_ditu.setText("开启定位");
		}
		// 显示日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new java.util.Date());
		tv_nyr.setText(date);
		// 显示当前网络
		switch (IntenetUtil.getNetworkState(this)) {

		case 0:
			tv_net.setText("当前网络：" + "无网络");
			break;
		case 5:
			tv_net.setText("当前网络：" + "MOBILE");
			break;
		case 2:
			tv_net.setText("当前网络：" + "2G");
			break;
		case 3:
			tv_net.setText("当前网络：" + "3G");
			break;
		case 4:
			tv_net.setText("当前网络：" + "4G");
			break;
		case 1:
			String netname = IntenetUtil.getNetMac(this).getSSID();
			// Strips the surrounding quotes only when two distinct quote marks exist. For example,
			// "\"Office\"" becomes Office, and a name with no quotes has both indexes at -1, so it
			// stays as it is.
			String netName = netname.lastIndexOf("\"") > netname.indexOf("\"") ? netname.substring(netname.indexOf("\"") + 1,
					netname.lastIndexOf("\"")) : netname;
			tv_net.setText("当前网络："
					+ netName
					+ "("
					+ IntenetUtil.getNetMac(this).getBSSID()
					+ ")");
			break;
		default:
			break;
		}
	}

	private void initLoc() {
		// location
		mMapView = (MapView) findViewById(R.id.kaoqin_bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.setMapStatus(u);
		mBaiduMap.setMyLocationEnabled(true);
		// The listener is registered before start, so fixes delivered after start reach
		// myListener.
		locationService = ((DHCCApp) getApplication()).locationService1;
		// 注册监听
		locationService.registerListener(myListener);
		locationService.start();
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());

		// The child at index 1 is hidden only when it is an ImageView or ZoomControls; any other
		// child is left visible.
		View child = mMapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(true);
		// Answers arrive through onGetReverseGeoCodeResult; mSearch is destroyed in onDestroy.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	private void getMySigninsetting() {
		// 加载个人所属的排班情况
		Utils.postPackeddata packetdata = new Utils.postPackeddata(
				Constants.getUrl_getMySigninsetting(),
				DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject params = new JSONObject();

				try {
					params.put("deptid", DHCCApp.getDeptid());
					params.put("user_id", DHCCApp.getUserid());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return params;
			}

			@Override
			public void praseData(JSONObject result) {
				try {
					// Only the first entry of "daya" is read. Its netname becomes the text after
					// tv_fh's six-character prefix, and onClick compares that text with the
					// current network. Other return codes leave the views unchanged.
					if (result.getInt("returncode") == 0) {
						JSONArray array = result.getJSONArray("daya");
						tv_fh.setText("我的考勤点：" + array.getJSONObject(0).getString("netname"));
						tv_sb_time.setText(array.getJSONObject(0).getString(
								"onworktime"));
						tv_xb_time.setText(array.getJSONObject(0).getString(
								"offworktime"));
						tv_gsmc.setText("示例物流"+" ("+array.getJSONObject(0).getString(
								"deptname") + ")");
					} else if (result.getInt("returncode") == 1) {
						tv_fh.setText("暂未设置考勤点，请联系管理员");
						tv_gsmc.setText("示例物流");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		packetdata.start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// -1 is the only message code used. A null obj comes from onErrorResponse, and a
			// JSONObject comes from onResponse.
			if (msg.what == -1) {
				if (msg.obj == null) {
					Utils.printToast(SignActivity.this, "请检查网络！");
				} else {
					JSONObject result = (JSONObject) msg.obj;
					try {
						// Codes 1 and 2 mean the server already holds a sign-in or sign-out from
						// another device. The local status adopts it with today's date, so the
						// date check in onCreate keeps it on reopening.
						if (result.getInt("returncode") == 1) {
							Utils.printToast(SignActivity.this, "您已在其他设备上签到！");
							DHCCApp.setDate(date);
							DHCCApp.setStatus(1);
						} else if (result.getInt("returncode") == 2) {
							Utils.printToast(SignActivity.this, "您已在其他设备上签退！");
							DHCCApp.setDate(date);
							DHCCApp.setStatus(0);
						} else {
							// For code 0, the field status tells which action succeeded. For
							// example, after a sign-in it is 1, DHCCApp stores 1, and the next
							// sign tap reports that the user has already signed in.
							if (status == 1) {
								Utils.printToast(SignActivity.this, "签到成功！");
								DHCCApp.setDate(date);
								DHCCApp.setStatus(1);
								sign.setBackgroundResource(R.drawable.sign_in1);
							} else {
								Utils.printToast(SignActivity.this, "签退成功！");
								DHCCApp.setDate(date);
								DHCCApp.setStatus(0);//当前状态为签退状态，status = 0,localstatus = 0
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			/**
			 * 根据状态设置按钮样式
			 */
			localstatus = DHCCApp.getStatus();
			switch (localstatus) {
			case 0://签退
				sign.setBackgroundResource(R.drawable.sign_in1);
				unsign.setBackgroundResource(R.drawable.sign_out1);
				break;
			case 1://签到
				sign.setBackgroundResource(R.drawable.sign_in1);
				break;

			default:
				break;
			}
		}
	};

	// 通知服务器
	private void update(final int status) {
		// The body is built once by packData when the request is created. Success posts the
		// response to mHandler and failure posts no object.
		JsonObjectRequest signrequest = new JsonObjectRequest(Request.Method.POST,Constants.getURL_SIGN(), packData(status),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									data = response;
									// returncode为0、1、2时交给mHandler处理结果
									if (response.getInt("returncode") == 0 || response.getInt("returncode") == 1 || response.getInt("returncode") == 2) {
										// Returncodes 0, 1 and 2 are forwarded to mHandler, and
										// any other code is ignored.
										mHandler.obtainMessage(-1, data)
												.sendToTarget();
									}else if(response.getInt("returncode") == 1){
										switch (status) {
										case 0:
											T.showShort(SignActivity.this, "签退失败");
											break;
										case 1:
											T.showShort(SignActivity.this, "签到失败");
											break;

										default:
											break;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								mHandler.obtainMessage(-1).sendToTarget();
							}
						});
		DHCCApp.getRequestQueue().add(signrequest);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests in the shared queue whose tag is this activity.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	// 将数据转化为json格式
	private JSONObject packData(int status) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", DHCCApp.getUserid());
			params.put("user_name", DHCCApp.getUserName());
			params.put("status", status);
			// The address is omitted while no POIs have arrived. The click handlers open the
			// dialog only once nearList is non-empty, so confirmed requests carry it.
			if (nearList.size() > 0) {
				params.put("address", nearList.get(0).address);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public void onClick(View v) {
		// Date and time are taken again at each tap, so a page left open past midnight or noon is
		// judged by the moment of the tap.
		curDate = new Date(System.currentTimeMillis());
		signdate = formatter.format(curDate);
		signtime = formatter1.format(curDate);
		date = Integer.valueOf(signdate);
		time = Integer.valueOf(signtime);
		/**
		 * 根据状态设置按钮样式
		 */
		switch (localstatus) {
		case 0://签退
			sign.setBackgroundResource(R.drawable.sign_in1);
			unsign.setBackgroundResource(R.drawable.sign_out1);
			break;
		case 1://签到
			sign.setBackgroundResource(R.drawable.sign_in1);
			break;
		case 2:// 新日期、刷新状态
			break;
		default:
			DHCCApp.setStatus(2);
			break;
		}
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_sign_sign://签到
			// Signing in is allowed only from status 2; both 0 and 1 count as already signed
			// today.
			if (localstatus < 2) {
				Utils.printToast(this, "您今天已签到！");
			} else {
				status = 1;
				if (nearList.size() > 0) {
					// Drops the five-character prefix of tv_net and the six-character prefix of
					// tv_fh. On Wi-Fi the compared text is SSID(BSSID), so the server's netname
					// must match that whole form; on mobile it is MOBILE, 2G, 3G or 4G.
					if (tv_net
							.getText()
							.toString()
							.substring(5)
							.equals(tv_fh.getText().toString().substring(6))) {
						// Passes server status 1 and dialog index 0; the two use different
						// encodings.
						SignDialog(status, 0);
					} else {
						T.showShort(SignActivity.this, "考勤点与当前网络不符，请联系管理员！");
					}
				} else {
					T.showShort(SignActivity.this, "定位中");
				}
			}
			break;
		case R.id.iv_sign_unsign://签退
			// Status 2 means nothing is recorded today, so sign-out is refused before the time
			// check.
			if (localstatus == 2) {
				Utils.printToast(this, "您尚未签到！");
			} else {
				// Sign-out is allowed only after noon, judged by the time taken at the click. For
				// example, 1201 passes and 1200 does not.
				if(time>1200){
					//status为1状态，已签到
					if(localstatus == 1){
						status = 0;
						if (nearList.size() > 0) {
							if (tv_net
									.getText()
									.toString()
									.substring(5)
									.equals(tv_fh.getText().toString().substring(6))) {
								SignDialog(status, 1);
							} else {
								T.showShort(SignActivity.this, "考勤点与当前网络不符，请联系管理员！");
							}
						} else {
							T.showShort(SignActivity.this, "定位中");
						}
					}else{
						Utils.printToast(this, "您今天已签退！");
					}
				}else{
					Utils.printToast(this, "尚未到签退时间！");
				}
			}
			break;
		case R.id.tc_ditu://开启定位
			// Toggles the shared flag and LocalService together. init reads the same flag to label
			// the button when the page opens.
			if (DHCCApp.getIsLocation().equals("定位结束")) {
				// 正在定位
				DHCCApp.setIsLocation("正在定位");

				Intent localIntent = new Intent(this,
						com.update.service.LocalService.class);
				startService(localIntent); // 启动服务
				tc_ditu.setText("关闭定位");
			} else {
				// 定位结束
				DHCCApp.setIsLocation("定位结束");
				Intent localIntent = new Intent(this,
						com.update.service.LocalService.class);
				stopService(localIntent); // 停止服务

				tc_ditu.setText("开启定位");
			}
			break;
		case R.id.iv_kaoqin_dwss:
			// 移到当前位置
			if (myBDlocation != null) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(new LatLng(myBDlocation.getLatitude(),
								myBDlocation.getLongitude())));
			}
			break;
		case R.id.tv_to_signlist:
			// Opens the sign list with an explicit class target.
			Intent intent = new Intent();
			intent.setClass(SignActivity.this, SignlistActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 通知服务器前弹出对话框
	 */
	private void SignDialog(final int sendStatus, int status) {
		// The status parameter only selects the message: 0 shows sign-in and 1 shows sign-out.
		// sendStatus is what reaches the server.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (status) {
		case 0:
			builder.setMessage("签到");
			break;
		case 1:
			builder.setMessage("签退");
			break;
		default:
			break;
		}
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only confirmation sends a request; cancelling leaves every status unchanged.
				update(sendStatus);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onPause() {
		// Forwards the lifecycle to the MapView, which needs these calls to pause and resume its
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		locationService.unregisterListener(myListener);
		locationService.stop();
		mBaiduMap.setMyLocationEnabled(false);
		// 释放mapview
		mMapView.onDestroy();
		mMapView = null;
		// 释放geo
		mSearch.destroy();
		super.onDestroy();
	}

	/**
	 * 添加中心标志物
	 * 
	 * @param point
	 */
	private void showMap(LatLng point) {
		// Clearing first removes the previous marker, so one marker is shown at a time.
		mBaiduMap.clear();
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_openmap_focuse_mark);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		option.zIndex(9);// 设置marker所在层级
		option.icon(bitmap);
		option.draggable(true);// 设置手势拖拽
		mMarker = (Marker) mBaiduMap.addOverlay(option);
		mMarker.setPosition(point);
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores fixes after onDestroy has nulled mMapView.
			if (location == null || mMapView == null) {
				return;
			}

			myBDlocation = location;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(0.00f)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// Every fix moves the location dot, whatever its type.
			mBaiduMap.setMyLocationData(locData);
			// Only the first valid fix centers the map, places the marker and requests nearby places.
			// Later fixes only move the location dot, so nearList is filled from that first
			// position.
			if (isFirstLoc && (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation)) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
				showMap(ll);
				// 获取周边地点
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On error nearList keeps its old contents, so before any success the sign buttons keep
		// reporting that location is still in progress.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 地址编码出错
			T.showShort(SignActivity.this, "抱歉，未能找到结果");
			return;
		}
		if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
			nearList = result.getPoiList();
			// 取得地址信息
			tv_loc.setText(result.getPoiList().get(0).address);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

}
