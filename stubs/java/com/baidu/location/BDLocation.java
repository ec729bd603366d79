package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one position fix as LocationClient delivers it
 * (latitude, longitude, accuracy radius in metres, how it was obtained, and the province and city
 * when the option asked for the address). A new BDLocation() is an empty fix at 0,0.
 */
public class BDLocation {

	/** Fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** Fix from the network provider. */
	public static final int TypeNetWorkLocation = 161;
	/** Fix from the offline cache. */
	public static final int TypeOffLineLocation = 66;
	/** No fix could be made. */
	public static final int TypeServerError = 167;

	double latitude;
	double longitude;
	float radius;
	int locType = TypeServerError;
	String province;
	String city;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
