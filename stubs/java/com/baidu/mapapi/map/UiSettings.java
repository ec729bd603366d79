package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UiSettings: there are no map gestures to enable, since nothing
 * is drawn.
 */
public final class UiSettings {

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}
}
