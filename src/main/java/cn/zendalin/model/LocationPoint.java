/*
 * Immutable latitude and longitude pair set once in the constructor, with no range check, so any
 * double value, NaN included, is kept as given.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 经纬度坐标
 */
public class LocationPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

	public LocationPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
