/*
 * Shows the device's live position on a Baidu map while LocalService keeps running, and lets the
 * user stop that service. The title comes from the title extra. onCreate borrows the location
 * service held by DHCCApp, registers MyLocationListenner on it and starts it; each fix then moves
 * the my-location dot and the map center on the main thread. onDestroy unregisters the listener
 * and stops the service, undoing onCreate in reverse order.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.update.service.LocalService;
import com.update.service.LocationService1;

/*
 * 物流途中：LocalService 上传位置期间显示当前位置，可结束定位
 */
public class LocContiuneActivity extends Activity implements OnClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationService1 locationService;
	private MyLocationListenner myListener = new MyLocationListenner();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loc_contiune);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_loc0).setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.loc_bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15f));
		// Turned on for the dot that each fix draws; onDestroy turns it off again.
		mBaiduMap.setMyLocationEnabled(true);

		// This screen only shows the position; LocalService does the uploading on its own
		// location service.
		locationService = ((DHCCApp) getApplication()).locationService1;
		locationService.registerListener(myListener);
		locationService.start();
		// The option is applied after start(), using the service's own default options.
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_loc0:// 结束定位
			// Stops the uploading service and records 定位结束 in DHCCApp as the app-wide location
			// status.
			stopService(new Intent(this, LocalService.class));
			DHCCApp.setIsLocation("定位结束");
			finish();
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
		// Unregistering before stop keeps a late fix from reaching a map that is about to be
		// destroyed.
		locationService.unregisterListener(myListener);
		locationService.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数：每次定位把地图移到当前位置
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			runOnUiThread(new Runnable() {
				public void run() {
					mBaiduMap.setMyLocationData(new MyLocationData.Builder()
							.accuracy(location.getRadius()).direction(0)
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build());
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(
							new LatLng(location.getLatitude(), location.getLongitude())));
				}
			});
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
	}
}
