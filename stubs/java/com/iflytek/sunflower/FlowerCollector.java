package com.iflytek.sunflower;

import android.content.Context;

/**
 * Stand-in for the iFlytek analytics SDK's FlowerCollector: page and session statistics go
 * nowhere, so every call does nothing.
 */
public class FlowerCollector {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
