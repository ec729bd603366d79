package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a new centre or a new zoom level, applied to the
 * map's status by BaiduMap.setMapStatus.
 */
public final class MapStatusUpdate {

	/** The new centre, or null to keep the current one. */
	final LatLng target;
	/** The new zoom level, or null to keep the current one. */
	final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus status) {
		return new MapStatus(target != null ? target : status.target,
				zoom != null ? zoom.floatValue() : status.zoom);
	}
}
