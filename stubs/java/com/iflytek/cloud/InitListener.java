package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's InitListener: told, on the main thread, whether the
 * synthesizer's engine started (ErrorCode.SUCCESS) or not.
 */
public interface InitListener {

	void onInit(int code);
}
