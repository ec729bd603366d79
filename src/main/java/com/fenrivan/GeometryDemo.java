/*
 * Shows one user's recorded GPS track on a Baidu map for a time range and summarises its distance,
 * duration and speed. Track points are fetched from the server, parsed into the shared list of
 * GpsInfo, then drawn as a polyline with start and end markers. The same list feeds two
 * reverse-geocode listeners that fill the start and end address labels, and the locate button that
 * recenters the map. A time-range dialog can clear the map and refetch. The back button first
 * snapshots the map and saves a screenshot before leaving.
 */
package com.fenrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenrivan.param.Constants;
import com.fenrivan.utils.CommonUtils;
import com.fenrivan.utils.DateTimePickDialogUtil;
import com.fenrivan.utils.T;
import com.fenrivan.utils.Utils;
import com.zxing.view.GpsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 轨迹查询
 */
public class GeometryDemo extends Activity implements View.OnClickListener {
	
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	
	private BitmapDescriptor mCurrentMarker;
	private EditText startDateTime;
	private EditText endDateTime;
	private InfoWindow mInfoWindow;
	
	private ImageView iv_bd;
	private TextView tv_qd;
	private TextView tv_zd;
	private TextView tv_sudu;
	private TextView tv_sudu1;
	private TextView tv_lichen;
	private TextView tv_shijian;
	private TextView tv_shijian1;
	private String latitude;
	private String longitude;
	/**
	 * Map coordinates rebuilt from list on each draw; cleared first so a refetch does not append
	 * to the old track.
	 */
	private List<LatLng> points;
	private GpsDialog dialog;
	/**
	 * Shared by the fetch callback, the drawing code, both geocode listeners and the locate
	 * button; each reads its first or last element as the start or end point.
	 */
	private List<GpsInfo> list;//得到的数据
	/**
	 * The launching intent is kept and reused for later navigation, so its extras (id, real_name,
	 * mobile, isMy) are carried to the next activity.
	 */
	private Intent intent;
	private String GpsID;
	/**
	 * Both defaults are overwritten in initView with now and five hours earlier, so these literal
	 * values are never shown.
	 */
	private String initStartDateTime = "2013年9月3日 14:44"; // 初始化开始时间
	private String initEndDateTime = "2014年8月23日 17:44"; // 初始化结束时间
	/**
	 * Reverse geocoder for the start point; the second one is for the end point, each with its own
	 * listener so results cannot be confused.
	 */
	private GeoCoder mSearch1 =null;
	private GeoCoder mSearch2 =null;
	private TextView tv_geomtry_title;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geometry);
		initView();
		initMap();
		// The track is only fetched on entry when both start and end extras are non-empty;
		// otherwise the map stays empty until a range is picked in the dialog.
		if (!TextUtils.isEmpty(intent.getStringExtra("start"))&&!TextUtils.isEmpty(intent.getStringExtra("end"))) {
			String time_1 =intent.getStringExtra("start");
			String time_2 =intent.getStringExtra("end");
			getLongLatData(time_1,time_2);
		}  
	}
	@SuppressLint("SimpleDateFormat")
	private void initView() {
		intent = getIntent();
		GpsID = intent.getStringExtra("id");
		dialog = new GpsDialog(this);
		list = new ArrayList<GpsInfo>();
		points = new ArrayList<LatLng>();
		iv_bd = (ImageView) findViewById(R.id.iv_bd);
		tv_qd = (TextView) findViewById(R.id.tv_qd);
		tv_zd = (TextView) findViewById(R.id.tv_zd);
		tv_sudu = (TextView) findViewById(R.id.tv_sudu);
		tv_sudu1 = (TextView) findViewById(R.id.tv_sudu1);
		tv_lichen = (TextView) findViewById(R.id.tv_lichen);
		tv_shijian = (TextView) findViewById(R.id.tv_shijian);
		tv_shijian1 = (TextView) findViewById(R.id.tv_shijian1);
		findViewById(R.id.iv_geo_dwss).setOnClickListener(this);
		findViewById(R.id.iv_top).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		// The time format must match the one parsed in getLongLatData, which turns 年, 月 and 日 into
		// dashes and drops the last.
		initEndDateTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(System.currentTimeMillis()));
		// Example: at 03:10 the hour is set to -2; Calendar is lenient by default, so it rolls
		// back to 22:10 on the previous day.
		initStartDateTime=getTimeByHour(-5);
		tv_geomtry_title = (TextView) findViewById(R.id.tv_geomtry_title);
		// Expects the isMy extra to be present, since equals is called on it directly.
		if (intent.getStringExtra("isMy").equals("yes")) {
			//我的行程
			tv_geomtry_title.setText("我的行程");
		}else{
			//其他行程
			tv_geomtry_title.setText("轨迹查询");
		}
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView); // 显示百度地图
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);/**设置百度地图类型为普通地图*/
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15)); // 更新百度地图的缩放级别
		mBaiduMap.setMyLocationEnabled(true);
		// Hides the map view's second child when it is an image or zoom control, hiding the logo
		// or zoom widget.
		final View chiddView = mMapView.getChildAt(1);
		if (chiddView != null && (chiddView instanceof ImageView || chiddView instanceof ZoomControls)) {
            // 隐藏logo或缩放控件
            chiddView.setVisibility(View.INVISIBLE);
        }
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(true);
		mSearch1 = GeoCoder.newInstance();
		// The listeners must be attached before addCustomElementsDemo calls reverseGeoCode, which
		// is why this runs in onCreate before any fetch.
		mSearch1.setOnGetGeoCodeResultListener(GetGeoCodeResultListener1);
		mSearch2 = GeoCoder.newInstance();
		mSearch2.setOnGetGeoCodeResultListener(GetGeoCodeResultListener2);
	}

	/***
	 * 按时间段获取该用户的GPS轨迹数据
	 */
	private void getLongLatData(final String start, final String end) {
		// Anonymous subclass of Utils.postPackeddata: usedData supplies the request body,
		// praseData handles the JSON reply, and start sends the request.
		new Utils.postPackeddata(Constants.getURL_GETANDROIDGPSINFO(), DHCCApp.getRequestQueue()) {
			@Override
			public JSONObject usedData() {
				JSONObject js = new JSONObject();
				try {
					// Example: "2014年08月23日 17:44" becomes "2014-08-23 17:44".
					String start_time = start.replaceAll("年", "-").replaceAll("月","-").replaceAll("日", "");
					String end_time   = end.replaceAll("年", "-").replaceAll("月","-").replaceAll("日", "");
					// The user id is read as an int extra here, while initView reads the same key
					// as a String into GpsID.
					js.put("gpsuser_id", intent.getIntExtra("id", 0));
					js.put("start_time", start_time);
					js.put("end_time",   end_time);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("time", js.toString());
				return js;
			}

			@Override
			public void praseData(JSONObject jsonobj) {
				Log.e("getGpsInfo", jsonobj.toString());
				// Cleared before parsing so a refetch from the time dialog replaces the old points
				// instead of adding to them.
				list.clear();
				try {
					if(jsonobj.getInt("returncode")==0){
						// Points are read only when returncode is 0, from the array under the key
						// "daya".
						JSONArray jsonArray =jsonobj.getJSONArray("daya");
						for(int i=0;i<jsonArray.length();i++){
							// Keeps only the first 19 characters of add_time; these strings are
							// what removeDuplicate compares and what getDatePoor1 parses.
							String add_time = jsonArray.getJSONObject(i).getString("add_time").substring(0, 19);
							// The longitude and latitude fields hold only the last parsed point's
							// values once the loop ends.
							longitude =jsonArray.getJSONObject(i).getString("longitude");//经度
							latitude =jsonArray.getJSONObject(i).getString("latitude");
							GpsInfo gpsInfo =new GpsInfo(add_time, longitude,latitude);
							list.add(gpsInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// A polyline and duration need at least two points; with fewer, a toast is shown
				// and the activity closes instead of drawing.
				if(list.size()<2){
					T.showShort(GeometryDemo.this,"该用户在这段时间内没有定位轨迹！");
					GeometryDemo.this.finish();
				}else
					addCustomElementsDemo(list);
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		DHCCApp.getRequestQueue().cancelAll(this);
	}

	public void addCustomElementsDemo(List<GpsInfo> latlng) {
		List<LatLng> polyLines = new ArrayList<LatLng>();
		// 去重在原集合上进行
		removeDuplicate(latlng);
		points.clear();
		for (int i = 0; i < latlng.size(); i++) {
			LatLng p1 = new LatLng(Double.parseDouble(latlng.get(i).getLatitude()),Double.parseDouble(latlng.get(i).getLongitude()));
			points.add(p1);
		}
		OverlayOptions ooPolyline = new PolylineOptions().width(13).color(Color.parseColor("#1b91f1")).points(points); 
		// Overlays are only added, never removed here, so MyCX clears the map before each refetch.
		mBaiduMap.addOverlay(ooPolyline);		// 加轨迹图层.注意：添加覆盖物时，覆盖物的经纬度参数要用百度经纬度，不要使用GPS经纬度
		double distance=0d;
		// Sums the distance between each pair of consecutive points, i from 1 to size-1. Example:
		// for points A, B, C it adds AB then BC.
		if (latlng.size() - 1 - 0 > 0) {
			for (int i = 1; i < latlng.size() - 1 - 0 + 1; i++) {
				distance += CommonUtils
						.getDistance(Double.valueOf(latlng.get(i - 1).latitude),
								Double.valueOf(latlng.get(i - 1).longitude),
								Double.valueOf(latlng.get(i).latitude), Double
										.valueOf(latlng.get(i).longitude));
			}
		}
		tv_lichen.setText("" + Utils.getValueWith2Suffix(distance));
		
		 // temps holds the days, hours and minutes of the span between the first and last add_time;
		 // the days count as 24 hours each.
		 String temp = CommonUtils.getDatePoor1(CommonUtils.getDate(latlng.get(0).getAdd_time()),CommonUtils.getDate(latlng.get(latlng.size()-1).getAdd_time()));
         String[] temps = temp.split("-");
         Log.e("temp",temps[0]+" "+ temps[1] + " "+temps[2]+" ");
         // Days are folded into hours. Example: "1-2-30" gives hour 26 and min 30.
         double hour =Double.valueOf(temps[0]) * 24 + Double.valueOf(temps[1]);
         double min = Double.valueOf(temps[2]);
		
         // With under one hour the span is shown in minutes; speed is distance per minute and is 0
         // when the span is 0, which avoids dividing by zero.
         if (hour==0) {
        	tv_shijian.setText("" + Utils.getValueWith2Suffix(min));
        	tv_shijian1.setText("时间(分钟)");
        	double v = Double.valueOf(min);
        	tv_sudu.setText("" + Utils.getValueWith2Suffix(v == 0 ? 0 : distance / v));
         	tv_sudu1.setText("速度(公里/分钟)");
		}else{
			// Example: "0-2-30" gives hour 2 plus 30/60, so 2.5; a distance of 10 then shows speed
			// 4.
			if (min!=0) {
				hour+=min/60;
			}
        	tv_shijian.setText("" + Utils.getValueWith2Suffix(hour));
        	tv_shijian1.setText("时间(小时)");
        	double v = Double.valueOf(hour);
        	double sudu=distance/v;
        	tv_sudu.setText("" + Utils.getValueWith2Suffix(sudu));
        	tv_sudu1.setText("速度(公里/小时)");
		}
         
		// 在定位点绘制标识
		mCurrentMarker = BitmapDescriptorFactory .fromResource(R.drawable.loc_zd);
		// End point, taken from the last element after duplicates are removed; the map is centered
		// on it below.
		LatLng zd = new LatLng(Double.parseDouble(latlng.get(latlng.size() - 1).latitude), Double.parseDouble(latlng.get(latlng.size() - 1).longitude));
		//Geo搜索
		mSearch2.reverseGeoCode(new ReverseGeoCodeOption().location(zd));
		 /** 创建MarkerOption,用于地图上添加Marker */
		OverlayOptions option = new MarkerOptions().position(zd).icon(mCurrentMarker);
		mBaiduMap.addOverlay(option);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(zd));
		
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.loc_qd);
		LatLng qd = new LatLng(Double.parseDouble(latlng.get(0).latitude), Double.parseDouble(latlng.get(0).longitude));
		//Geo搜索
		mSearch1.reverseGeoCode(new ReverseGeoCodeOption().location(qd));
		option = new MarkerOptions().position(qd).icon(mCurrentMarker);
		mBaiduMap.addOverlay(option);
		// A new click listener is set on every draw; setting it replaces the previous one, and it
		// captures this draw's latlng, qd and zd.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				final TextView txt = new TextView(getApplicationContext());
				txt.setPadding(20, 20, 20, 20);
				txt.setBackgroundColor(Color.parseColor("#90ffffff"));
				txt.setTextColor(Color.BLACK);
				// Clicking the info window itself hides it.
				InfoWindow.OnInfoWindowClickListener listener = null;
				listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				};

				// Markers are matched by position; if the start and end coincide, the start branch
				// is the one taken.
				if (marker.getPosition().equals(qd)) { 	// 点击起点
					String latitude = latlng.get(0).getLatitude();
					String longitude = latlng.get(0).getLongitude();
					Geocoder geocoder = new Geocoder(GeometryDemo.this);
					List<Address> addresses;
					String address = null;
					try {
						// Android's Geocoder asks for at most one address; if it throws
						// IOException or finds nothing, address stays null and "null" is shown.
						addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
						for (int i = 0; i < addresses.size(); i++) {
							Address returnAddress = addresses.get(i);
							address = returnAddress.getAddressLine(i);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					String text = intent.getStringExtra("real_name")+"\n手机号码："+intent.getStringExtra("mobile")+"\n时间：" + latlng.get(0).getAdd_time() + "\n位置描述："+address;
					SpannableString spanableInfo = new SpannableString(text);
					// The real_name prefix gets style0 and the rest of the text gets the default
					// appearance, so the name stands out from the details.
					spanableInfo.setSpan(new TextAppearanceSpan(GeometryDemo.this,R.style.style0), 0, intent.getStringExtra("real_name").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanableInfo.setSpan(new TextAppearanceSpan(GeometryDemo.this,0), intent.getStringExtra("real_name").length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					txt.setText(spanableInfo, TextView.BufferType.SPANNABLE);
					LatLng ll = marker.getPosition();
					// The styled TextView is turned into a bitmap and shown at the marker's
					// position with a fixed vertical offset.
					mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(txt), ll, -47, listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else if (marker.getPosition().equals(zd)) { 	// 点击终点
					String latitude = latlng.get(latlng.size() - 1).getLatitude();
					String longitude = latlng.get(latlng.size() - 1).getLongitude();
					Geocoder geocoder = new Geocoder(GeometryDemo.this);
					List<Address> addresses;
					String address = null;
					try {
						addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
						for (int i = 0; i < addresses.size(); i++) {
							Address returnAddress = addresses.get(i);
							address = returnAddress.getAddressLine(i);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					String text = intent.getStringExtra("real_name")+"\n手机号码："+intent.getStringExtra("mobile")+"\n时间：" + latlng.get(latlng.size() - 1).getAdd_time() + "\n位置描述："+address;
					SpannableString spanableInfo = new SpannableString(text);
					spanableInfo.setSpan(new TextAppearanceSpan(GeometryDemo.this,R.style.style0), 0, intent.getStringExtra("real_name").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanableInfo.setSpan(new TextAppearanceSpan(GeometryDemo.this,0), intent.getStringExtra("real_name").length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					txt.setText(spanableInfo, TextView.BufferType.SPANNABLE);
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(txt), ll, -47, listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} 
				// Returning true marks the click as handled.
				return true;
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping anywhere on the map closes an open info window.
				mBaiduMap.hideInfoWindow();
			}
		});
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// 当activity销毁时mapview.destroy()
		mMapView.onDestroy();
		// Both geocoders are released here along with the map view.
		mSearch1.destroy();// 释放
		mSearch2.destroy();// 释放
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Starts the snapshot and screenshot sequence before leaving; the screenshot itself is
			// taken three seconds later by mHandler.
			getBdLocImg();
			if (intent.getStringExtra("isMy").equals("yes")) {
				GeometryDemo.this.finish();
			}else{
				// Reuses the incoming intent, so its extras go to GpsUserActivity along with sswz
				// set to "no".
				intent.setClass(GeometryDemo.this, GpsUserActivity.class);
				intent.putExtra("sswz", "no");
				startActivity(intent);
			}
			break;

		case R.id.iv_top:
			dialog.show();
			dialog.setClicklistener(new GpsDialog.ClickListenerInterface() {
				
				@Override
				public void doSSWZ() {
					intent.setClass(GeometryDemo.this, GpsUserActivity.class);
					intent.putExtra("sswz", "yes");
					startActivity(intent);
				}
				
				@Override
				public void doWDXC() {
					dialog.cancel();
					// Opens the time-range dialog; confirming it refetches the track in this same
					// activity.
					MyCX();
				}
				
				@Override
				public void doGYWM() {
					dialog.cancel();
					finish();
					// Opens LocationDemo with ryfb "yes" and an empty userid, after this activity
					// has been finished.
					intent.setClass(GeometryDemo.this, LocationDemo.class);
					intent.putExtra("ryfb","yes");
					intent.putExtra("userid","");
					startActivity(intent);
				}

				@Override
				public void doGJCX() {
					dialog.cancel();
					finish();
					intent.setClass(GeometryDemo.this, GpsUserActivity.class);
					intent.putExtra("sswz", "no");
					startActivity(intent);
				}
			});
			
			break;
			
		case R.id.iv_geo_dwss:
			// Nothing to locate before a track is loaded or after a fetch produced no points.
			if (list.isEmpty()) {
				break;
			}
			// Centers on the last point of list, the end of the track, then resets zoom to 15.
			LatLng dwss = new LatLng(Double.parseDouble(list.get(list.size()-1).latitude), Double.parseDouble(list.get(list.size()-1).longitude));
			// 将地图中心点放在这个点上
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(dwss));
			// 设置缩放级别
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
			break;
			
		default:
			break;
		}
	}
	@SuppressLint("InflateParams")
	protected void MyCX() {
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.select_time, null);
		startDateTime =  (EditText) timepickerview.findViewById(R.id.inputDate);
		endDateTime = (EditText) timepickerview.findViewById(R.id.inputDate2);
		// Fields start at now minus five hours and now, both set in initView.
		startDateTime.setText(initStartDateTime);
		endDateTime.setText(initEndDateTime);
		startDateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens at the initial start time, not at whatever the field currently
				// shows.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(GeometryDemo.this, initStartDateTime);
				dateTimePicKDialog.dateTimePicKDialog(startDateTime);
			}
		});
		endDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(GeometryDemo.this, initEndDateTime);
				dateTimePicKDialog.dateTimePicKDialog(endDateTime);
			}
		});
		
		new AlertDialog.Builder(this).setTitle("请选择：").setIcon(android.R.drawable.ic_dialog_info).setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Removes every overlay, including the old polyline and markers, because
						// addCustomElementsDemo only adds.
						mMapView.getMap().clear();
						getLongLatData(startDateTime.getText().toString(),endDateTime.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 删除集合中时间(add_time)重复的点，只保留第一次出现的
	 * @param list
	 * @return 去重后的同一集合
	 */
	private List<GpsInfo> removeDuplicate(List<GpsInfo> list) {

		// Compares each point with every later one, walking j down from the end so removals do not
		// shift positions still to be checked. Example: times [a, b, a, a] become [a, b]. Changes
		// the list in place; the return value is the same list.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getAdd_time().equals(list.get(i).getAdd_time())) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	@SuppressLint("SimpleDateFormat")
	private static String getTimeByHour(int i) {
		Calendar calendar = Calendar.getInstance(); // 得到日历
		// Adds i hours to the current hour; Calendar rolls negative or large values into the
		// neighbouring day.
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + i);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return formatter.format(calendar.getTime());
	}
	
	/**
	 * One track point with time and coordinates kept as the strings received; they are parsed to
	 * doubles only when drawn or measured.
	 */
	class GpsInfo {
		private String add_time;
		private String longitude;
		private String latitude;

		public GpsInfo(String add_time, String longitude, String latitude) {
			super();
			this.add_time = add_time;
			this.longitude = longitude;
			this.latitude = latitude;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		@Override
		public String toString() {
			return "GpsInfo [add_time=" + add_time + ", longitude=" + longitude
					+ ", latitude=" + latitude + "]";
		}

	}
	/**
	 * This field has the same name as the class Constants, so Constants.getURL_GETANDROIDGPSINFO()
	 * in getLongLatData is called on this instance.
	 */
	private Constants Constants = new Constants();
	/**
	 * Handles the start point's reverse-geocode result. A failed or empty result shows a toast and
	 * leaves tv_qd unchanged. On success it keeps the POI list, then looks up list's first point
	 * with Android's Geocoder and writes its time and address to tv_qd.
	 */
	private OnGetGeoCoderResultListener GetGeoCodeResultListener1 = new OnGetGeoCoderResultListener() {
		
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
			if (reverseGeoCodeResult == null
					|| reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
				T.showShort(GeometryDemo.this, "抱歉，未能找到结果");
				return;
			}
			nearList1 = reverseGeoCodeResult.getPoiList();
			
			String latitude = list.get(0).getLatitude();
			String longitude = list.get(0).getLongitude();
			Geocoder geocoder = new Geocoder(GeometryDemo.this);
			List<Address> addresses;
			String address = null;
			try {
				addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
				for (int i = 0; i < addresses.size(); i++) {
					Address returnAddress = addresses.get(i);
					address = returnAddress.getAddressLine(i);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			tv_qd.setText(list.get(0).getAdd_time()+" "+address);
		}
		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
		}
	};
	
	/**
	 * Same as the first listener but for the end point: uses list's last element and writes to
	 * tv_zd.
	 */
	private OnGetGeoCoderResultListener GetGeoCodeResultListener2 = new OnGetGeoCoderResultListener() {
		
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
			if (reverseGeoCodeResult == null
					|| reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
				T.showShort(GeometryDemo.this, "抱歉，未能找到结果");
				return;
			}
			nearList2 = reverseGeoCodeResult.getPoiList();
			
			String latitude = list.get(list.size()-1).getLatitude();
			String longitude = list.get(list.size()-1).getLongitude();
			Geocoder geocoder = new Geocoder(GeometryDemo.this);
			List<Address> addresses;
			String address = null;
			try {
				addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
				for (int i = 0; i < addresses.size(); i++) {
					Address returnAddress = addresses.get(i);
					address = returnAddress.getAddressLine(i);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			tv_zd.setText(list.get(list.size()-1).getAdd_time()+" "+address);
		}
		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
			
		}
	};
	
	/**
	 * Message code that mHandler reacts to; any other code is ignored.
	 */
	private int messageimg = 5;
	/**
	 * dispatchMessage is overridden, so messages go straight here rather than through
	 * handleMessage.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (messageimg == msg.what) {
				screenshot();
			}
		};
	};

	/**
	 * The map view is swapped for a static image of its snapshot so the decor-view screenshot
	 * taken later includes the map content. The screenshot is scheduled three seconds after the
	 * snapshot arrives.
	 */
	private void getBdLocImg() {
		iv_bd.setVisibility(View.VISIBLE);
		mMapView.setVisibility(View.GONE);
		mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@SuppressLint("SdCardPath") @Override
			public void onSnapshotReady(Bitmap bitmap) {
				iv_bd.setImageBitmap(bitmap);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(messageimg), 3000);// 设制3秒后截屏
			}
		});
	}

	/**
	 * Captures the whole window from the decor view's drawing cache and writes it as PNG to
	 * screenshot.png in external storage, replacing any earlier file. Write errors are ignored.
	 * The live map is shown again even if capture or saving fails.
	 */
	private void screenshot() {
		View decorView = GeometryDemo.this.getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap bitmap = decorView.getDrawingCache();
		if (null != bitmap) {
			try {
				String image = Environment.getExternalStorageDirectory().getPath() + File.separator + "screenshot.png";
				File cacheFile = new File(image);
				FileOutputStream fos = new FileOutputStream(cacheFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
			}
		}
		mMapView.setVisibility(View.VISIBLE);
		iv_bd.setVisibility(View.GONE);
	}
	
	/**
	 * Hold the POI lists from the last successful reverse geocodes of the start and end points.
	 */
	private List<PoiInfo> nearList1 = new ArrayList<PoiInfo>();//Geo
	private List<PoiInfo> nearList2 = new ArrayList<PoiInfo>();//Geo
}
