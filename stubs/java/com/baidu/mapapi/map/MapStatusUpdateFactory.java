package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes the centre and zoom updates that
 * BaiduMap.setMapStatus applies (a zoom update changes nothing).
 */
public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null);
	}
}
