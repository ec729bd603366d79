package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: keeps what the image was made from (a drawable
 * resource id, or a view) instead of rendering it.
 */
public final class BitmapDescriptor {

	/** The drawable resource, or 0 when made from a view. */
	final int resourceId;
	/** The view, or null when made from a resource. */
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
