/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: a bus
 * line and its stops in riding order.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BusLineResult extends SearchResult {

	private final String mUid;
	private final List<BusStation> mStations;

	BusLineResult(String uid, List<BusStation> stations) {
		mUid = uid;
		mStations = stations;
	}

	public String getUid() {
		return mUid;
	}

	public List<BusStation> getStations() {
		return mStations;
	}

	public static class BusStation extends RouteNode {

		BusStation(LatLng location) {
			super(location);
		}
	}
}
