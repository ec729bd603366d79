/*
 * Wraps one LocationClient created per instance. Callers register listeners, then start() and
 * stop() it, and can swap options while it runs. Subclasses change the defaults by overriding
 * getDefaultLocationClientOption().
 */
package com.update.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 界面用的定位服务：包着一个共用的 LocationClient，各界面注册自己的监听。
 */
public class LocationService1 {
	/**
	 * Owned by this instance; every method here forwards to it.
	 */
	private LocationClient client;

	public LocationService1(Context context) {
		client = new LocationClient(context);
		// This is a virtual call made during construction, so a subclass override runs before the
		// subclass's own fields are set.
		client.setLocOption(getDefaultLocationClientOption());
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	/**
	 * 设置定位参数。不停止客户端：调用者都是先 start() 再设置参数，已开始的定位按新参数继续。
	 */
	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	/**
	 * 默认参数：高精度，百度经纬度坐标，3 秒一次，带地址
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// In milliseconds, so a fix is requested every 3 seconds.
		option.setScanSpan(3000);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setNeedDeviceDirect(false);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		return option;
	}

	/**
	 * Listeners should be registered before this so the first fix reaches them.
	 */
	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
