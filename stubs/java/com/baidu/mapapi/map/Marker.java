package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: a point overlay whose position starts at the one its
 * MarkerOptions gave and can be moved.
 */
public final class Marker extends Overlay {

	private LatLng position;

	Marker(MarkerOptions options) {
		super(options);
		position = options.position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
