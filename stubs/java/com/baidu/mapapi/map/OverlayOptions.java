package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: the description of an overlay, turned into an
 * Overlay by BaiduMap.addOverlay.
 */
public abstract class OverlayOptions {

	OverlayOptions() {
	}

	/** The overlay these options describe; it keeps the options. */
	Overlay createOverlay() {
		return new Overlay(this);
	}
}
