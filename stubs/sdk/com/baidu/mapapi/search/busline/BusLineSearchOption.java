/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: a bus
 * line request. The line's uid names it wholly (see BusLineSearch), so the city changes nothing.
 */
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {

	String mUid;

	public BusLineSearchOption city(String city) {
		return this;
	}

	public BusLineSearchOption uid(String uid) {
		mUid = uid;
		return this;
	}
}
