package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a new centre (or, for a zoom update, none),
 * applied to the map's status by BaiduMap.setMapStatus.
 */
public final class MapStatusUpdate {

	/** The new centre, or null to keep the current one. */
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}

	MapStatus applyTo(MapStatus status) {
		return target != null ? new MapStatus(target) : status;
	}
}
