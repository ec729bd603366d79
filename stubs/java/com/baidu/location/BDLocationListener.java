package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener: receives LocationClient's fixes on the
 * main thread. The stand-in has no hotspot information, so onConnectHotSpotMessage is never called.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
