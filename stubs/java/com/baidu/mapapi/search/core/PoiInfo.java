package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's PoiInfo: a place's name and address.
 */
public class PoiInfo {

	public String name;
	public String address;
}
