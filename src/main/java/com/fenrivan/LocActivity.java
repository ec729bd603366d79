/*
 * Lets the user pick an attendance location on a Baidu map and save it with a department, a
 * network label and start and end work times. onCreate binds the views, then starts the location
 * client. The first valid fix centres the map, places a marker and starts a reverse geocode, and
 * each finished map move repeats this for the map centre. Reverse geocode results fill the nearby
 * POI list and the two location texts, and tapping a list item overrides those texts. Confirming
 * checks the texts, the department id and both times, then posts them to the server and opens the
 * attendance point list on success.
 */
package com.fenrivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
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
import com.fenrivan.adapter.PoiAdapter;
import com.fenrivan.bean.BuMenNameId;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.IntenetUtil;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocActivity extends Activity implements View.OnClickListener, OnGetGeoCoderResultListener {

	private RelativeLayout rl_top;
	private TextView tv_bm;
	private TextView tv_loc1;
	private TextView tv_loc2;
	private TextView tv_net;
	private TextView tv_sbtime;
	private TextView tv_xbtime;
	private AlertDialog dialog;
	/**
	 * Time text built by the time dialog. It is preset to the default for the chosen side, updated
	 * on every picker change, and read when the dialog is confirmed.
	 */
	private String dateStr;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Marker mMarker;
	private LocationClient mLocClient;
	/**
	 * Registered with the location client in initLoc, so every fix arrives in onReceiveLocation.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Latest fix, used by the locate button to recentre the map; null until the first callback.
	 */
	private BDLocation myBDlocation;
	private String TAG = "LocActivity";
	/**
	 * Replaced by each non-empty reverse geocode POI list. The list adapter and the item click
	 * handler both index into it, so they stay in step.
	 */
	private List<PoiInfo> nearList = new ArrayList<PoiInfo>();
	private GeoCoder mSearch = null;
	/**
	 * Set only by the department dialog; saving is refused while it is empty.
	 */
	private String deptid;
	/**
	 * This field shadows the Constants class, so Constants.getURL_... calls in this class go
	 * through this instance.
	 */
	private Constants Constants = new Constants();
	private ListView lv_poi;
	private PoiAdapter adapter;
	private TextView tv_mapsize;
	/**
	 * 0 means the normal layout and 1 the enlarged map with the top bar and POI list hidden; the
	 * map size button flips between them.
	 */
	private int isMapSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loc);
		// 设置屏幕长亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// initView runs first so the POI list and text views exist before any location or geocode
		// callback writes to them.
		initView();
		initLoc();
	}

	private void initLoc() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates match what the Baidu map and geocoder expect, so the fix can be used
		// on the map without conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix about every 1000 ms, so onReceiveLocation keeps firing while the
		// screen is open.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setNeedDeviceDirect(false);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// start begins the periodic updates; requestLocation asks for a fix right away as well.
		mLocClient.requestLocation();
		// 地图可以移动
		mMapView.getMap().getUiSettings().setAllGesturesEnabled(true);

		// 隐藏百度的LOGO
		View child = mMapView.getChildAt(1);
		// The logo is hidden only if child index 1 is one of these view types; otherwise nothing
		// is changed.
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		// 隐藏地图上的比例尺
		mMapView.showScaleControl(false);
		// 显示缩放控件
		mMapView.showZoomControls(true);
		// Reverse geocode results come back to this activity through onGetReverseGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	private void initView() {
		lv_poi = (ListView) findViewById(R.id.lv_poi);
		tv_bm = (TextView) findViewById(R.id.tv_bm);
		tv_loc1 = (TextView) findViewById(R.id.tv_loc1);
		tv_loc2 = (TextView) findViewById(R.id.tv_loc2);
		tv_net = (TextView) findViewById(R.id.tv_net);
		tv_sbtime = (TextView) findViewById(R.id.tv_sbtime);
		tv_xbtime = (TextView) findViewById(R.id.tv_xbtime);
		tv_mapsize = (TextView) findViewById(R.id.tv_mapsize);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		findViewById(R.id.tv_kqdlb).setOnClickListener(this);
		findViewById(R.id.tv_loc_back).setOnClickListener(this);
		findViewById(R.id.rl_bmxz).setOnClickListener(this);
		findViewById(R.id.tv_sure).setOnClickListener(this);
		findViewById(R.id.iv_dwss).setOnClickListener(this);
		findViewById(R.id.tv_xzsb).setOnClickListener(this);
		findViewById(R.id.tv_xzxb).setOnClickListener(this);
		findViewById(R.id.rl_mapsize).setOnClickListener(this);
		lv_poi.setOnItemClickListener(itemListener);
		// 设置网络信息
		switch (IntenetUtil.getNetworkState(this)) {
		case 0:
			tv_net.setText("无网络");
			break;
		case 5:
			tv_net.setText("MOBILE");
			break;
		case 2:
			tv_net.setText("2G");
			break;
		case 3:
			tv_net.setText("3G");
			break;
		case 4:
			tv_net.setText("4G");
			break;
		case 1:
			String ssid = IntenetUtil.getNetMac(this).getSSID();
			// Keeps the text between the first and last double quote when there are two, so
			// "\"Office\"" shows as Office. It is followed by the BSSID in brackets.
			String wifiname = ssid.lastIndexOf("\"") > ssid.indexOf("\"")
					? ssid.substring(ssid.indexOf("\"") + 1, ssid.lastIndexOf("\"")) : ssid;
			// For example, SSID "Office" with BSSID aa:bb shows as Office(aa:bb).
			tv_net.setText(wifiname + "(" + IntenetUtil.getNetMac(this).getBSSID() + ")");
			break;
		}
	}

	@Override
	protected void onPause() {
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
		// The location client is stopped before the map is torn down, so no new fixes are asked
		// for after destruction.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the view makes any late location callback return at its guard instead of
		// touching a destroyed map.
		mMapView = null;
		mSearch.destroy();
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores empty fixes and fixes that arrive after onDestroy.
			if (location == null || mMapView == null)
				return;
			// Stored before the first-fix check, so the locate button works even for fix types
			// that don't move the camera.
			myBDlocation = location;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first valid fix moves the camera and marker. Later fixes, about every 1000 ms,
			// update just the location dot, so they don't undo the user's panning.
			if (isFirstLoc && (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation)) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				/**
				 * 设置手机定位点
				 */
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.setMapStatus(u);
				/**
				 * 默认的directMark的位置
				 */
				showMap(ll);
				/**
				 * 反向地址解析
				 */
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}
			// Set again on every fix. When a pan or zoom finishes, the marker and the address
			// lookup follow the map centre, not the phone, so the user picks the spot by moving
			// the map.
			mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
				@Override
				public void onMapStatusChangeStart(MapStatus mapStatus) {
				}

				@Override
				public void onMapStatusChangeFinish(MapStatus mapStatus) {
					LatLng ll = mBaiduMap.getMapStatus().target;
					showMap(ll);
					// 反向地址解析
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				}

				@Override
				public void onMapStatusChange(MapStatus mapStatus) {
				}
			});
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
	}

	/**
	 * 书写一个图标
	 * 
	 * @param ll
	 */
	private void showMap(LatLng ll) {
		// 清除覆盖物
		mBaiduMap.clear();
		// mBaiduMap.clear removes all overlays first, so only one marker is on the map at a time.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_openmap_focuse_mark);
		MarkerOptions mk = new MarkerOptions().position(ll)
				.icon(bitmap);
		mk.zIndex(9);
		mk.icon(bitmap);
		// 拖拽
		mk.draggable(true);
		// The overlay returned by addOverlay is cast to Marker and kept in mMarker.
		mMarker = (Marker) mBaiduMap.addOverlay(mk);
		mMarker.setPosition(ll);
	}

	/**
	 * 获取部门信息
	 */
	private void getUserDept() {
		// Posts an empty JSON body; the department list is read from the reply.
		new Utils.postPackeddata(Constants.getURL_GETUSERDEPT(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				return new JSONObject();
			}

			@Override
			public void praseData(JSONObject result) {
				List<BuMenNameId> list = new ArrayList<BuMenNameId>();
				try {
					// Entries are collected only when returncode is 0. Otherwise the dialog is
					// still shown, with no items.
					if (result.getInt("returncode") == 0) {
						// The reply's array is read under the key "daya" exactly as written.
						JSONArray arr = result.getJSONArray("daya");
						for (int i = 0; i < arr.length(); i++) {
							String deptname = arr.getJSONObject(i).getString("deptname");
							String deptid = arr.getJSONObject(i).getString("deptid");
							list.add(new BuMenNameId(deptname, deptid));
						}
					}
					BuMenDialog(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 显示部门对话框
	 */
	protected void BuMenDialog(final List<BuMenNameId> list) {
		// items keeps the order of list, so the dialog's which index selects the matching
		// department.
		String[] items = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).getName();
		}
		new AlertDialog.Builder(this).setTitle("部门选择").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deptid = list.get(which).getId();
				tv_bm.setText("部门：" + list.get(which).getName());
			}
		}).show();
	}

	/**
	 * 保存考勤点
	 * 
	 * @param string
	 * @param string2
	 * @param string3
	 * @param string4
	 */
	protected void SaveLocForKaoQin(final String deptid, final String string, final String string2,
			final String string3) {
		new Utils.postPackeddata(Constants.getURL_ADDSIGNINSETTING(), DHCCApp.getRequestQueue()) {

			@Override
			public JSONObject usedData() {
				JSONObject data = new JSONObject();
				try {
					data.put("deptid", deptid);
					// Sent as name and address joined by a colon, for example "Park Plaza:12 Main
					// St".
					data.put("address", string + ":" + string2);
					data.put("netname", string3);
					// substring(5) removes the five-character label prefix, so "上班时间：08:30" is
					// sent as "08:30". The label must keep exactly that length.
					data.put("onworktime", tv_sbtime.getText().toString().substring(5));
					data.put("offworktime", tv_xbtime.getText().toString().substring(5));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e(TAG, data.toString());
				return data;
			}

			@Override
			public void praseData(JSONObject result) {
				Log.e(TAG, result.toString());
				try {
					// On success the list screen is opened on top of this one; this activity is
					// not finished.
					if (result.getInt("returncode") == 0) {
						T.showShort(LocActivity.this, "考勤点保存成功！");
						Intent intent = new Intent(LocActivity.this, SignKQDListActivity.class);
						startActivity(intent);
					} else {
						T.showShort(LocActivity.this, "考勤点保存失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 停止请求
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Asks the shared request queue to cancel requests tagged with this activity when the
		// screen stops.
		DHCCApp.getRequestQueue().cancelAll(this);
	}
	//item监听事件
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes nearList, which backs the adapter, so the tapped POI replaces
			// the default first POI.
			tv_loc1.setText(nearList.get(position).name);
			tv_loc2.setText(nearList.get(position).address);
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dwss:
			// 定位手机位置
			if (myBDlocation != null) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(new LatLng(myBDlocation.getLatitude(), myBDlocation.getLongitude())));
			}
			break;
		case R.id.rl_bmxz:
			// 部门选择
			getUserDept();
			break;
		case R.id.rl_mapsize:
			//地图展示模式
			if (isMapSize == 0) {
				rl_top.setVisibility(View.GONE);
				lv_poi.setVisibility(View.GONE);
				tv_mapsize.setText("地图缩小");
				isMapSize = 1;
			}else if(isMapSize == 1){
				rl_top.setVisibility(View.VISIBLE);
				lv_poi.setVisibility(View.VISIBLE);
				tv_mapsize.setText("地图放大");
				isMapSize = 0;
			}
			break;
		case R.id.tv_kqdlb:
			// 考勤点列表
			Intent intent = new Intent(LocActivity.this, SignKQDListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_loc_back:
			// 返回
			finish();
			break;
		case R.id.tv_sure:
			// 确定
			String loc1 = tv_loc1.getText().toString();
			String loc2 = tv_loc2.getText().toString();
			String net = tv_net.getText().toString();
			// Empty location or network texts end the save silently; only a missing department or
			// time shows a toast.
			if (TextUtils.isEmpty(loc1)) {
				return;
			} else if (TextUtils.isEmpty(loc2)) {
				return;
			} else if (TextUtils.isEmpty(net)) {
				return;
			} else if (TextUtils.isEmpty(deptid)) {
				T.showShort(LocActivity.this, "请选择部门");
				return;
			}
			String sbtime = tv_sbtime.getText().toString();
			String xbtime = tv_xbtime.getText().toString();
			// A text equal to the bare label means no time has been confirmed yet.
			if (sbtime.equals("上班时间：")) {
				T.showShort(LocActivity.this, "请选择上班时间");
				return;
			} else if (xbtime.equals("下班时间：")) {
				T.showShort(LocActivity.this, "请选择下班时间");
				return;
			}
			SaveLocForKaoQin(deptid, loc1, loc2, net);
			break;
		case R.id.tv_xzsb:
			timeSelect(0);
			break;
		case R.id.tv_xzxb:
			timeSelect(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 时间选择
	 * 
	 * @param i
	 *            (0-上班，1-下班)
	 */
	private void timeSelect(final int i) {
		// Used only to format the picked hour and minute as HH:mm.
		final Calendar date = Calendar.getInstance(Locale.CHINA);
		final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// The dialog is shown before its window content is replaced with the time layout, and
		// every picker lookup goes through that window.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.time_dialog);
		((TimePicker) dialog.getWindow().findViewById(R.id.time_picker)).setIs24HourView(true);
		switch (i) {
		case 0:
			((TimePicker) dialog.getWindow().findViewById(R.id.time_picker)).setCurrentHour(8);
			((TimePicker) dialog.getWindow().findViewById(R.id.time_picker)).setCurrentMinute(0);
			// Confirming without moving the picker saves this default, 08:00 for start and 18:00
			// for end.
			dateStr = "08:00";
			break;
		case 1:
			((TimePicker) dialog.getWindow().findViewById(R.id.time_picker)).setCurrentHour(18);
			((TimePicker) dialog.getWindow().findViewById(R.id.time_picker)).setCurrentMinute(0);
			dateStr = "18:00";
			break;
		}
		((TimePicker) dialog.getWindow().findViewById(R.id.time_picker))
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					public void onTimeChanged(TimePicker view, int hour, int minute) {
						date.set(Calendar.HOUR_OF_DAY, hour);
						date.set(Calendar.MINUTE, minute);
						// For example, hour 9 and minute 5 become "09:05".
						dateStr = sdf.format(date.getTime());
					}
				});
		dialog.getWindow().findViewById(R.id.time_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (i) {
				case 0:
					// Label plus time, which is the form SaveLocForKaoQin expects when it strips
					// the five-character prefix.
					tv_sbtime.setText("上班时间：" + dateStr);
					break;
				case 1:
					tv_xbtime.setText("下班时间：" + dateStr);
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Only reverse geocoding is requested through mSearch, so this callback has nothing to handle.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure a toast is shown and the list and location texts keep their previous values.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			T.showShort(this, "抱歉，未能找到结果");
			return;
		} else {
			// An empty POI list also leaves the previous list and texts as they were.
			if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
				nearList = result.getPoiList();
				adapter = new PoiAdapter(nearList, getApplicationContext());
				lv_poi.setAdapter(adapter);
				// Resizes the list to the total height of its rows so that every POI is shown.
				CommonUtils.setListViewHeightBasedOnChildren(lv_poi);
				// The first POI becomes the default location until the user taps another item.
				tv_loc1.setText(result.getPoiList().get(0).name);
				tv_loc2.setText(result.getPoiList().get(0).address);
			}
		}
	}
}
