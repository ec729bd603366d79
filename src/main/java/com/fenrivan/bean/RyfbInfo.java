/*
 * Immutable record of one person's latest position: latitude and longitude as doubles, the time as
 * the server's string, and the name and mobile number.
 */
package com.fenrivan.bean;

/**
 * 人员分布：一个人员最近一次的定位
 */
public class RyfbInfo {
	private double latitude;
	private double longitude;
	private String add_time;
	private String real_name;
	private String mobile;

	public RyfbInfo(double latitude, double longitude, String add_time, String real_name,
			String mobile) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.add_time = add_time;
		this.real_name = real_name;
		this.mobile = mobile;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * 定位时间 add_time
	 */
	public String getTime() {
		// The time string is returned as stored, not parsed.
		return add_time;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getMobile() {
		return mobile;
	}
}
