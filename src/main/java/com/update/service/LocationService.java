/*
 * Subclass of LocationService1 that keeps the same client wrapper and changes only the default
 * options, to a 30-second interval without address, description or nearby-place lookups.
 */
package com.update.service;

import android.content.Context;

import com.baidu.location.LocationClientOption;

/**
 * 后台轨迹定位服务（LocalService 用）：与界面的 LocationService1 一样包着一个 LocationClient，但用自己的客户端和参数。
 */
public class LocationService extends LocationService1 {

	/**
	 * The parent constructor calls getDefaultLocationClientOption(), which resolves to this
	 * override, so the client starts with the 30-second options. That works because the override
	 * reads no fields of this class.
	 */
	public LocationService(Context context) {
		super(context);
	}

	/**
	 * 默认参数：高精度，百度经纬度坐标，30 秒一次
	 */
	@Override
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(30000);
		option.setOpenGps(true);
		option.setIgnoreKillProcess(true);
		return option;
	}
}
