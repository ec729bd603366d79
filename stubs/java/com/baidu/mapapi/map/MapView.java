package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's MapView: an empty FrameLayout that can be inflated from XML and
 * holds one BaiduMap. There is no renderer, so it draws nothing and its lifecycle calls have
 * nothing to pause, resume or free; the control switches are only kept.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map;
	private boolean scaleControlShown = true;
	private boolean zoomControlsShown = true;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
