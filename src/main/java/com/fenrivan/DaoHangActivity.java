/*
 * Marks a destination on a Baidu map. The address is joined from the province/city text and the
 * detail field, geocoded with Android's Geocoder on a worker thread, and the first match is drawn
 * as a marker that the map then centers on. A launch with an end extra fills the fields and
 * searches at once; the search button searches again with whatever is typed. The scan button
 * starts a scanner with index 5 and closes this screen. MapView is driven through the activity's
 * pause, resume and destroy callbacks.
 */
package com.fenrivan;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenrivan.utils.Utils;
import com.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.util.List;

/*
 * 地图导航：在地图上标出目的地（扫描物流单得到的地址，或手输的地址）
 */
public class DaoHangActivity extends Activity implements OnClickListener {

	private TextView tv_shengshi;// 省 市
	private EditText ed_end;// 详细地址
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dao_hang);
		init();
		// Opened by the scanners with the waybill's destination; from 我的 with no extras.
		if (getIntent().getStringExtra("end") != null) {
			tv_shengshi.setText(getIntent().getStringExtra("shengshi"));
			ed_end.setText(getIntent().getStringExtra("end"));
			search();
		}
	}

	private void init() {
		tv_shengshi = (TextView) findViewById(R.id.tv_shengshi);
		ed_end = (EditText) findViewById(R.id.ed_end);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Zoom 15 is set once here; showDestination only moves the center, so the zoom the user
		// chose is kept.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15f));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.rl_smhq).setOnClickListener(this);
	}

	/**
	 * Looks the address up on a worker thread and marks the first match on the map.
	 */
	private void search() {
		// trim removes the joining space when either part is empty, e.g. an empty 省市 with 中山路1号
		// gives just 中山路1号.
		final String address = (tv_shengshi.getText() + " " + ed_end.getText()).trim();
		new Thread() {
			@Override
			public void run() {
				List<Address> found = null;
				try {
					// Only one result is asked for; a geocoder IOException leaves found null,
					// which shows the same not-found toast as an empty list.
					found = new Geocoder(DaoHangActivity.this).getFromLocationName(address, 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final List<Address> result = found;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result == null || result.isEmpty()) {
							Utils.printToast(DaoHangActivity.this, "未找到该地址");
						} else {
							showDestination(new LatLng(result.get(0).getLatitude(),
									result.get(0).getLongitude()));
						}
					}
				});
			}
		}.start();
	}

	/** 清空地图并标出目的地 */
	private void showDestination(LatLng point) {
		// Clearing first keeps a single marker, from the latest search.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_focuse_mark)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_search:// 搜索
			search();
			break;
		case R.id.rl_smhq:// 扫码获取目的地; the scanner opens a new DaoHangActivity with it
			Intent intent = new Intent();
			if (Build.MODEL.equalsIgnoreCase("i6200S") || Build.MODEL.equalsIgnoreCase("SQ46")) {
				intent.setClass(this, BarCodeScannerActivity.class);
			} else {
				intent.setClass(this, CaptureActivity.class);
			}
			intent.putExtra("index", 5);
			startActivity(intent);
			// Closing here lets the DaoHangActivity the scanner opens replace this one instead of
			// stacking on it.
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		// Each lifecycle callback forwards to the MapView so the map pauses, resumes and releases
		// with the activity.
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
		mMapView.onDestroy();
		super.onDestroy();
	}
}
