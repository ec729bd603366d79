package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UiSettings: keeps whether map gestures are enabled (there are no
 * gestures to enable, since nothing is drawn).
 */
public final class UiSettings {

	private boolean allGesturesEnabled = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
