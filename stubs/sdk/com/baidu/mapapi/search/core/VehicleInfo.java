/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: the
 * bus or train of a transit step; BusLineSearch finds its stops by its uid.
 */
package com.baidu.mapapi.search.core;

public class VehicleInfo {

	private final String mUid;

	public VehicleInfo(String uid) {
		mUid = uid;
	}

	public String getUid() {
		return mUid;
	}
}
