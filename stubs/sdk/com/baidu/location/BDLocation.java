/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: one position
 * fix, as LocationClient reports it. The position is a device's, so its values come from a setting
 * (see LocationClient); the stand-in's fixes are network fixes, with no speed, satellites or heading.
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final String mTime;
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final String mAddrStr;
	private final String mCity;
	private final String mProvince;

	BDLocation(String time, double latitude, double longitude, float radius, String addrStr,
			String city, String province) {
		mTime = time;
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mAddrStr = addrStr;
		mCity = city;
		mProvince = province;
	}

	public String getTime() {
		return mTime;
	}

	/**
	 * Always TypeNetWorkLocation, whatever the fix; the real SDK reports the fix's source, such as
	 * TypeGpsLocation, or an error code.
	 */
	public int getLocType() {
		return TypeNetWorkLocation;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return mRadius;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getCity() {
		return mCity;
	}

	public String getProvince() {
		return mProvince;
	}

	public float getSpeed() {
		return 0;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public float getDerect() {
		return 0;
	}
}
