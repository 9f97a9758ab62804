/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the options
 * of a LocationClient. The stand-in's fix comes from a setting whatever the source (GPS or not),
 * coordinate type (the setting is taken to be in it), scan span (one fix per start or request) or
 * cache; only the address type changes what a fix carries.
 */
package com.baidu.location;

public class LocationClientOption {

	/** "all" asks for the address, city and province with the coordinates. */
	String mAddrType;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setScanSpan(int scanSpanMillis) {
	}

	public void disableCache(boolean disable) {
	}
}
