/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the status changes
 * the app asks of a map. A box is shown by centring on it; the plain map has no projection to fit
 * a zoom to.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(new MapStatus(null, zoom));
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(new MapStatus(target, Float.NaN));
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return newLatLng(bounds.getCenter());
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
