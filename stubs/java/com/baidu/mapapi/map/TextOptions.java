package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's TextOptions: a text label's text, set by chained calls (its
 * colours, size, rotation and position are ignored).
 */
public final class TextOptions extends OverlayOptions {

	String text;

	public TextOptions bgColor(int bgColor) {
		return this;
	}

	public TextOptions fontSize(int fontSize) {
		return this;
	}

	public TextOptions fontColor(int fontColor) {
		return this;
	}

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions rotate(float rotate) {
		return this;
	}

	public TextOptions position(LatLng position) {
		return this;
	}
}
