/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a point marked on a
 * map. BaiduMap.performMarkerClick does what a tap on it would.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng mPosition;

	Marker(LatLng position) {
		mPosition = position;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
