/*
 * Shows a Baidu map in one of two modes, chosen by the "ryfb" intent extra. In "yes" mode it posts
 * a request for every person's GPS fix and draws a marker and a name label for each. A tap on one
 * of those markers reverse-geocodes that point and fills an info window with the address. A
 * non-empty "userid" extra fetches one user's latest fix instead and draws a single marker.
 * Meanwhile the device's own location feeds MyLocationListenner. Its first valid fix may place a
 * marker and start a reverse-geocode lookup, but only while ryfbInfoList is empty and mMarker is
 * null. Every marker tap ends in markerClicker, which builds the shared info window.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenrivan.bean.RyfbInfo;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.DateTimePickDialogUtil;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils.postPackeddata;
import com.update.service.LocationService1;
import com.zxing.view.GpsDialog;
import com.zxing.view.GpsDialog.ClickListenerInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示定位、人员分布和实时位置，点击标记时弹出信息窗
 */
public class LocationDemo extends Activity implements OnClickListener {
	/**
	 * map标志
	 */
	private MapView mMapView;
	/**
	 * map
	 */
	private BaiduMap mBaiduMap;
	/**
	 * 定位
	 */
	private LocationService1 locationService;
	/**
	 * Title text is set from the mode in onCreate: "人员分布" for distribution, "实时位置" for real-time.
	 */
	private TextView tv_location_title;

	private GpsDialog dialog;
	/**
	 * Holds getIntent(). Some dialog handlers change its class and extras in place and then start
	 * it again.
	 */
	private Intent intent;

	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Replaced on every fix. The locate button recentres on it outside distribution mode, so
	 * before the first fix it is still this freshly constructed object.
	 */
	private BDLocation myBDlocation = new BDLocation();
	/**
	 * Cleared once by the first GPS, network or offline fix, so centring and the first-fix marker
	 * happen at most once.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Set only by showMap. While it is non-null, the first device fix will not clear the map or
	 * draw its own marker.
	 */
	private Marker mMarker;

	// 行程时间
	private EditText endDateTime;
	private EditText startDateTime;
	/**
	 * Both start values are overwritten in initView with the current time and five hours earlier,
	 * before the picker dialog uses them.
	 */
	private String initStartDateTime = "2013年9月3日 14:44";
	private String initEndDateTime = "2014年8月23日 17:44";
	// search
	private GeoCoder mSearchRyfb = null; // 搜索模块
	/**
	 * A second GeoCoder, separate from mSearchRyfb, so results for the device's own position reach
	 * LocSearchListener and not the distribution handler.
	 */
	private GeoCoder mSearchloc = null;

	/**
	 * This field has the same name as its class, so calls written as Constants.getURL_... go
	 * through this instance.
	 */
	private Constants Constants = new Constants();

	// 人员分布
	private List<PoiInfo> ryfbSearchResult = new ArrayList<PoiInfo>();
	/**
	 * Filled only with entries that have coordinates. Its emptiness decides whether the first
	 * device fix may clear the map.
	 */
	private List<RyfbInfo> ryfbInfoList;
	// 点击的人员及其标记
	private RyfbInfo ryfbTapped;
	/**
	 * Paired with ryfbTapped so the reverse-geocode result can redraw the window over the same
	 * marker.
	 */
	private Marker ryfbMarker;

	// 覆盖物内容
	private InfoWindow mInfoWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trace);
		// 初始化数据
		initView();
		// 初始化地图
		initMapView();
		// With "yes" the distribution request starts; with "no" only the title changes; any other
		// value leaves the layout's own title.
		if (intent.getStringExtra("ryfb").equals("yes")) {
			tv_location_title.setText("人员分布");
			getRyfbData();
		} else if (intent.getStringExtra("ryfb").equals("no")) {
			tv_location_title.setText("实时位置");
		}

		// TextUtils.isEmpty treats null and "" alike, so the dialog handlers that put "" here skip
		// the single-user request.
		if (!TextUtils.isEmpty(intent.getStringExtra("userid"))) {
			sswzData(intent.getStringExtra("userid"));
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void initView() {
		// 初始化数据
		intent = getIntent();
		dialog = new GpsDialog(this);
		ryfbInfoList = new ArrayList<RyfbInfo>();

		tv_location_title = (TextView) findViewById(R.id.tv_location_title);

		// 为控件设置监听器
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.iv_top).setOnClickListener(this);
		findViewById(R.id.iv_dwss).setOnClickListener(this);

		// 时间
		initEndDateTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm")
				.format(new Date(System.currentTimeMillis()));
		// getTimeByHour(-5) can cross midnight: at 03:20 the hour becomes -2 and the lenient
		// Calendar rolls back to 22:20 of the previous day.
		initStartDateTime = getTimeByHour(-5);

		// 人员搜索GeoCoder初始化
		mSearchRyfb = GeoCoder.newInstance();
		// Listeners are attached here, before any reverseGeoCode call is made from a marker tap or
		// a location fix.
		mSearchRyfb.setOnGetGeoCodeResultListener(RyfbSearchListener);

		// MyLocationt位置搜索GeoCoder初始化
		mSearchloc = GeoCoder.newInstance();
		mSearchloc.setOnGetGeoCodeResultListener(LocSearchListener);

	}

	/**
	 * 初始化地图
	 */
	private void initMapView() {
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Zoom level 15 is applied first; the centre set below does not change it.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15f));
		mBaiduMap.setMyLocationEnabled(true);

		// 默认中心点
		LatLng ll = new LatLng(31.827115, 117.234872);
		// Fixed start centre, shown until the first device fix or a server response recentres the
		// map.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));

		// 注册监听
		locationService = ((DHCCApp) getApplication()).locationService1;
		// The listener is registered before start() so no early fix is missed. The option is
		// applied after start.
		locationService.registerListener(myListener);
		locationService.start();
		// 设置定位参数
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());

		// 激活设置UI界面
		UiSettings uiSettings = mMapView.getMap().getUiSettings();
		uiSettings.setAllGesturesEnabled(true);

		// 隐藏地图的第二个子控件
		View zoom = mMapView.getChildAt(1);
		// The child is hidden only when its type matches, so a different view at index 1 is left
		// alone.
		if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls))
			zoom.setVisibility(View.INVISIBLE);

		mMapView.showScaleControl(false);
		mMapView.showZoomControls(true);

		// 地图 隐藏infoWindow
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				// Tapping empty map closes any open info window.
				if (null != mBaiduMap) {
					mBaiduMap.hideInfoWindow();
				}
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves base-map POI taps to the map's own handling.
				return false;
			}
		});
	}

	/** 人员分布 */
	private void getRyfbData() {
		new postPackeddata(Constants.getURL_GETUSERGPSINFOS(),
				DHCCApp.getRequestQueue()) {
			// 上传数据
			@Override
			public JSONObject usedData() {
				// The distribution request sends an empty JSON body; the server returns every
				// person.
				return new JSONObject();
			}

			// 解析数据
			@Override
			public void praseData(JSONObject data) {
				try {
					int returncode = data.getInt("returncode");

					if (returncode == 0) {
						// Clearing first means a repeated response replaces the list instead of
						// appending duplicates. Overlays already on the map are not removed.
						ryfbInfoList.clear();
						JSONArray jsonArrayDistrict = data.getJSONArray("daya");

						for (int i = 0; i < jsonArrayDistrict.length(); i++) {
							// Entries whose latitude comes back as the text "null" are skipped, so
							// getDouble is never called on them.
							if (!jsonArrayDistrict.getJSONObject(i)
									.getString("latitude").equals("null")) {
								RyfbInfo ryfbInfo = new RyfbInfo(
										jsonArrayDistrict.getJSONObject(i)
												.getDouble("latitude"),
										jsonArrayDistrict.getJSONObject(i)
												.getDouble("longitude"),
										jsonArrayDistrict.getJSONObject(i)
												.getString("add_time"),
										jsonArrayDistrict.getJSONObject(i)
												.getString("real_name"),
										jsonArrayDistrict.getJSONObject(i)
												.getString("mobile"));
								ryfbInfoList.add(ryfbInfo);
							}

						}

						// Nothing is drawn unless at least one entry had coordinates; the empty
						// case shows a toast and closes the screen.
						if (ryfbInfoList.size() != 0) {

							for (int i = 0; i < ryfbInfoList.size(); i++) {
								// 定义Maker坐标点
								LatLng point = new LatLng(ryfbInfoList.get(i)
										.getLatitude(), ryfbInfoList.get(i)
										.getLongitude());
								// 构建Marker图标
								BitmapDescriptor bitmap = BitmapDescriptorFactory
										.fromResource(R.drawable.icon_openmap_focuse_mark);
								// 构建MarkerOption，用于在地图上添加Marker
								OverlayOptions option = new MarkerOptions()
										.position(point).icon(bitmap);
								// 在地图上添加Marker，并显示
								mBaiduMap.addOverlay(option);

								// 添加名字标签
								OverlayOptions textOption = new TextOptions()
										.bgColor(Color.parseColor("#FF3E96"))
										.fontSize(30).fontColor(Color.WHITE)
										.text(ryfbInfoList.get(i).getReal_name())
										.rotate(0)
										.position(point);

								// The label is drawn at the same point as the marker, so each
								// person's name sits on their pin.
								mBaiduMap.addOverlay(textOption);
							}

							// The map centres on the first person in server order.
							LatLng ll = new LatLng(ryfbInfoList.get(0)
									.getLatitude(), ryfbInfoList.get(0)
									.getLongitude());
							mBaiduMap.setMapStatus(MapStatusUpdateFactory
									.newLatLng(ll));

							mBaiduMap
									.setOnMarkerClickListener(new OnMarkerClickListener() {

										@Override
										public boolean onMarkerClick(
												Marker marker) {
											// Markers are matched to people by exact equality of
											// latitude and longitude. Every matching entry starts
											// a lookup and redraws the window, so when two people
											// share a point the last one in the list is shown.
											for (int i = 0; i < ryfbInfoList
													.size(); i++) {
												// marker点击
												if (marker.getPosition().latitude == ryfbInfoList
														.get(i).getLatitude()
														&& marker.getPosition().longitude == ryfbInfoList
																.get(i)
																.getLongitude()) {

													// 人员分布詳情
													mSearchRyfb
															.reverseGeoCode(new ReverseGeoCodeOption()
																	.location(new LatLng(
																			ryfbInfoList
																					.get(i)
																					.getLatitude(),
																			ryfbInfoList
																					.get(i)
																					.getLongitude())));

													// The window waits for RyfbSearchListener's answer,
													// which shows this person's address in it.
													ryfbTapped = ryfbInfoList.get(i);
													ryfbMarker = marker;
													ryfbWindow("正在定位中...");

												}
											}

											// Returning true consumes the tap, so the map does not
											// run its default marker handling.
											return true;
										}

									});

						} else if (ryfbInfoList.size() == 0) {
							// Reached when every entry lacked coordinates or the array was empty.
							// A returncode other than 0 draws nothing and shows no message.
							T.showShort(LocationDemo.this, "暂无人员分布！");
							finish();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}

	/** 清空地图并显示单个标记 */
	private void showMap(LatLng point) {

		// Clearing removes every overlay, including any distribution markers and the open info
		// window, so only the new marker remains.
		mBaiduMap.clear();

		BitmapDescriptor myMarkerDescriptorIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_openmap_focuse_mark);

		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions optiona = new MarkerOptions().position(point)
				.icon(myMarkerDescriptorIcon);

		// zIndex 9 keeps this marker above overlays drawn with a lower zIndex.
		optiona.zIndex(9);
		optiona.icon(myMarkerDescriptorIcon);
		optiona.draggable(true);
		mMarker = (Marker) mBaiduMap.addOverlay(optiona);
		mMarker.setPosition(point);

	}

	/** 人员分布监听事件 */
	private OnGetGeoCoderResultListener RyfbSearchListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On failure the window keeps the "正在定位中..." placeholder set at tap time.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				// 详情检索失败
				T.showShort(LocationDemo.this, "抱歉，未能找到结果");
			} else {
				// 检索成功
				ryfbSearchResult = result.getPoiList();
				// Only the first POI's address is used. ryfbTapped must be set, because ryfbWindow
				// reads its fields.
				if (ryfbTapped != null && ryfbSearchResult != null && !ryfbSearchResult.isEmpty()) {
					ryfbWindow(ryfbSearchResult.get(0).address);
				}
			}

		}
	};

	/** The tapped person's window, with the address given. */
	private void ryfbWindow(String gpsInfo) {
		// The content starts with the name, which markerClicker relies on when it styles the first
		// name.length() characters.
		String content = ryfbTapped.getReal_name() + "\n手机号码：" + ryfbTapped.getMobile() + "\n时间："
				+ ryfbTapped.getTime() + "\n位置描述：" + gpsInfo;
		markerClicker(ryfbTapped.getReal_name(), content, ryfbMarker);
	}

	/** 实时位置 */
	private void sswzData(final String user_id) {
		new postPackeddata(Constants.getURL_GETMYANDROIDGPSINFO(),
				DHCCApp.getRequestQueue()) {
			// 上传数据
			@Override
			public JSONObject usedData() {
				JSONObject jsonObject = new JSONObject();

				try {
					// On a JSONException the body is sent without user_id.
					jsonObject.put("user_id", user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return jsonObject;
			}

			// 解析数据
			@SuppressLint("SimpleDateFormat")
			@Override
			public void praseData(JSONObject data) {
				try {
					final int returncode = data.getInt("returncode");

					if (returncode == 0) {
						// Only the first element of the array is used; any further entries are
						// ignored.
						JSONArray jsonArrayDistrict = data.getJSONArray("daya");
						
						final String real_name = jsonArrayDistrict
								.getJSONObject(0).getString("real_name");
						final String add_time = jsonArrayDistrict
								.getJSONObject(0).getString("add_time");
						final String mobile = jsonArrayDistrict.getJSONObject(0)
								.getString("mobile");
						final String address = jsonArrayDistrict.getJSONObject(
								0).getString("address");
						LatLng point = new LatLng(jsonArrayDistrict
								.getJSONObject(0).getDouble("latitude"),
								jsonArrayDistrict.getJSONObject(0).getDouble(
										"longitude"));

						LatLng ll = point;
						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLng(ll));

						// showMap clears the map and sets mMarker, so a later first device fix
						// will not overwrite this marker.
						showMap(point);

						// Replaces any earlier marker listener. The captured fields are fixed at
						// response time, so every tap shows the same text.
						mBaiduMap
								.setOnMarkerClickListener(new OnMarkerClickListener() {

									@Override
									public boolean onMarkerClick(Marker marker) {
										String content = real_name + "\n手机号码："
												+ mobile + "\n时间：" + add_time
												+ "\n位置描述：" + address;
										markerClicker(real_name, content, marker);
										return true;
									}
								});
					} else if (returncode == 1) {
						// Any other returncode leaves the map as it is, with no message.
						T.showShort(LocationDemo.this, "此用户暂无实时位置！");
						finish();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}

	/** MyLocationt 监听 */
	private OnGetGeoCoderResultListener LocSearchListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				// 检索地址失败
				T.showShort(LocationDemo.this, "抱歉，未能找到结果");
			} else {
				// 检索地址成功
				if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {

					// This marker click handler is for the device's own position, with the time
					// of the click.
					mBaiduMap
							.setOnMarkerClickListener(new OnMarkerClickListener() {

								@Override
								public boolean onMarkerClick(Marker marker) {
									// The time shown is the moment of the tap, not the time of the
									// fix; the address is the first POI from the lookup.
									String content = DHCCApp.getUserName()
											+ "\n手机号码："
											+ DHCCApp.getUser_tel()
											+ "\n时间："
											+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
											+ "\n位置描述："
											+ result.getPoiList().get(0).address;
									markerClicker(DHCCApp.getUserName(),
											content, marker);
									return true;
								}
							});
				}
			}

		}
	};

	/** 取消本页面发出的网络请求 */
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels pending requests on the shared queue that carry this activity as their tag.
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	@Override
	protected void onPause() {
		// The MapView is paused before the activity, and resumed in onResume before super, to
		// follow the activity lifecycle.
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
		// 退出时注销定位服务
		locationService.unregisterListener(myListener);
		locationService.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);

		mMapView.onDestroy();
		// With mMapView null, any fix still queued on the UI thread returns early in
		// MyLocationListenner.
		mMapView = null;

		// 释放检索搜索
		mSearchRyfb.destroy();
		// Both GeoCoders are destroyed after the map, so no lookup result arrives once the
		// activity is gone.
		mSearchloc.destroy();

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 返回
			if (mBaiduMap != null) {
				mBaiduMap.clear();
				Intent intent = new Intent(LocationDemo.this, MainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_top:
			// Dialog
			dialog.show();
			// The click handler is attached after show(); a new listener replaces the old one on
			// every press.
			dialog.setClicklistener(new ClickListenerInterface() {

				@Override
				public void doSSWZ() {
					// In real-time mode the activity's own incoming intent is reused, so its
					// extras are overwritten before the new screen starts.
					if (intent.getStringExtra("ryfb").equals("yes")) {
						dialog.cancel();
						// In distribution mode a copy is changed, so this activity's own intent
						// keeps "ryfb" = "yes".
						Intent sswzIntent = new Intent(intent);
						sswzIntent.setClass(LocationDemo.this, LocationDemo.class);
						sswzIntent.putExtra("ryfb", "no");
						sswzIntent.putExtra("userid", "");
						startActivity(sswzIntent);
					} else {
						// 我的 选择 实时定位
						dialog.cancel();
						// The "sswz" extra tells GpsUserActivity which function was picked: "yes"
						// here, "no" in doGJCX.
						intent.setClass(LocationDemo.this,
								GpsUserActivity.class);
						intent.putExtra("sswz", "yes");
						startActivity(intent);
					}
				}

				@Override
				public void doWDXC() {
					dialog.cancel();
					MyCX();
				}

				@Override
				public void doGYWM() {
					// 人员分布
					dialog.cancel();
					// finish() comes before startActivity, so the new distribution screen replaces
					// this one rather than stacking on it.
					finish();
					intent.setClass(LocationDemo.this, LocationDemo.class);
					intent.putExtra("ryfb", "yes");
					intent.putExtra("userid", "");
					startActivity(intent);
				}

				@Override
				public void doGJCX() {
					dialog.cancel();
					finish();
					// The reused intent still carries this screen's earlier extras, such as "ryfb"
					// and "userid", when it reaches GpsUserActivity.
					intent.setClass(LocationDemo.this, GpsUserActivity.class);
					intent.putExtra("sswz", "no");
					startActivity(intent);
				}
			});
			break;
		case R.id.iv_dwss:

			if (intent.getStringExtra("ryfb").equals("yes")) {
				// Before the distribution data has arrived, or when it had no coordinates, the
				// button does nothing.
				if (ryfbInfoList.isEmpty()) {
					break;
				}
				LatLng ll = new LatLng(ryfbInfoList.get(0).getLatitude(),
						ryfbInfoList.get(0).getLongitude());
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
			} else {
				// Centres on the latest device fix stored by MyLocationListenner.
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(new LatLng(myBDlocation.getLatitude(),
								myBDlocation.getLongitude())));
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {

			// Work is posted to the UI thread because the map calls below touch views.
			runOnUiThread(new Runnable() {
				public void run() {
					// map view 销毁后不在处理新接收的位置
					if (location == null || mMapView == null)
						return;
					// Stored before the fix-type check, so the locate button also uses fixes that
					// are not GPS, network or offline.
					myBDlocation = location;
					// Accuracy comes from the fix radius. Direction is fixed at 0, so the location
					// dot does not show a heading.
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(0).latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();

					mBaiduMap.setMyLocationData(locData);

					// Only the first valid fix centres the map, places the marker and starts the
					// address lookup. Later fixes only move the location dot.
					if (isFirstLoc && (location.getLocType() == BDLocation.TypeGpsLocation
							|| location.getLocType() == BDLocation.TypeNetWorkLocation
							|| location.getLocType() == BDLocation.TypeOffLineLocation)) {
						isFirstLoc = false;
						LatLng ll = new LatLng(location.getLatitude(),
								location.getLongitude());

						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLng(ll));

						// showMap() clears the map, so it and the address lookup run only
						// while no distribution or real-time marker has been drawn.
						if (ryfbInfoList.isEmpty() && mMarker == null) {
							showMap(ll);
							// 详情检索
							mSearchloc
									.reverseGeoCode(new ReverseGeoCodeOption()
											.location(ll));
						}

					}
				}
			});

		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
	}

	@SuppressLint("InflateParams")
	protected void MyCX() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null root because the view is handed to the AlertDialog, which attaches
		// it.
		View layout = inflater.inflate(R.layout.select_time, null);

		startDateTime = (EditText) layout.findViewById(R.id.inputDate);
		endDateTime = (EditText) layout.findViewById(R.id.inputDate2);

		startDateTime.setText(initStartDateTime);
		endDateTime.setText(initEndDateTime);

		startDateTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens from the initial value, not from text already chosen in the
				// field.
				DateTimePickDialogUtil dateTimePick = new DateTimePickDialogUtil(
						LocationDemo.this, initStartDateTime);
				dateTimePick.dateTimePicKDialog(startDateTime);
			}
		});

		endDateTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePick = new DateTimePickDialogUtil(
						LocationDemo.this, initEndDateTime);
				dateTimePick.dateTimePicKDialog(endDateTime);
			}

		});

		new AlertDialog.Builder(this)
				.setTitle("请选择：")
				.setIcon(android.R.drawable.ic_dialog_info).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passes the picked start and end text with the current user's id, name
						// and phone; "isMy" marks this as the user's own trip.
						Intent intent = new Intent(LocationDemo.this,
								GeometryDemo.class);
						intent.putExtra("start", startDateTime.getText()
								.toString());
						intent.putExtra("end", endDateTime.getText().toString());
						intent.putExtra("id", DHCCApp.getUserid());
						intent.putExtra("real_name", DHCCApp.getReal_name());
						intent.putExtra("mobile", DHCCApp.getUser_tel());
						// 我的行程： yes
						intent.putExtra("isMy", "yes");
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	@SuppressLint("SimpleDateFormat")
	private static String getTimeByHour(int Hours) {

		Calendar cal = Calendar.getInstance();
		// Adds the offset to the hour of day; Calendar's lenient mode carries a negative or
		// overflowing hour into the previous or next day.
		cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + Hours);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(cal.getTime());
	}

	/** marker点击图标显示 */
	private void markerClicker(String name, String content, Marker marker) {
		TextView textView = new TextView(getApplicationContext());
		textView.setPadding(20, 20, 20, 20);
		// The alpha byte 0x90 makes the window background semi-transparent white.
		textView.setBackgroundColor(Color.parseColor("#90ffffff"));
		textView.setTextColor(Color.BLACK);
		SpannableString spannableString = new SpannableString(content);
		// The first span styles the leading name. The second, with resource 0, covers the
		// remaining text so it is styled separately from the name.
		spannableString.setSpan(
				new TextAppearanceSpan(LocationDemo.this, R.style.style0), 0,
				name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new TextAppearanceSpan(LocationDemo.this, 0),
				name.length(), content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString, BufferType.SPANNABLE);
		OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		};

		LatLng ll = marker.getPosition();
		// The window is anchored at the marker's position and shifted by -47 on the y axis so it
		// sits above the pin. A tap on the window hides it.
		mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(textView), ll, -47, listener);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

}
