package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer: there is no native engine to start, so it only
 * keeps the application context, which GeoCoder.newInstance() needs for android.location.Geocoder.
 */
public class SDKInitializer {

	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** The context given to initialize(); the stand-in's own link for GeoCoder. */
	public static Context getContext() {
		return context;
	}
}
