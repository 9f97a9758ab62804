/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: a
 * point of a route, such as its start or a stop. The stand-in has no place names: a node is named
 * and identified by its coordinates.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class RouteNode {

	private final LatLng mLocation;

	public RouteNode(LatLng location) {
		mLocation = location;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public String getTitle() {
		return String.format(Locale.US, "%.5f,%.5f", mLocation.latitude, mLocation.longitude);
	}

	public String getUid() {
		return mLocation.latitude + "," + mLocation.longitude;
	}
}
