package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: keeps the view it was made from instead of
 * rendering it (null when made from a drawable resource).
 */
public final class BitmapDescriptor {

	final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}
}
