package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's SpeechUtility: there is no cloud service to sign in to, so
 * it only keeps the application context and the parameters ("appid=...") it was created with.
 */
public class SpeechUtility {

	private static SpeechUtility utility;

	private final Context context;
	private final String params;

	private SpeechUtility(Context context, String params) {
		this.context = context;
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(context.getApplicationContext(), params);
		return utility;
	}
}
