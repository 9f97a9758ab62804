/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a line to add to a
 * map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {

	private List<LatLng> mPoints;

	/**
	 * Any list is kept here; the real options reject fewer than two points.
	 */
	public PolylineOptions points(List<LatLng> points) {
		mPoints = points;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(mPoints);
	}
}
