package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's InfoWindow: the content of the window BaiduMap.showInfoWindow
 * keeps; the anchor point, vertical offset and click listener are ignored.
 */
public class InfoWindow {

	final BitmapDescriptor content;

	public InfoWindow(BitmapDescriptor content, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		this.content = content;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
