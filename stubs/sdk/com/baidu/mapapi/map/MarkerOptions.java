/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a marker to add to
 * a map. The plain map draws no markers, so only the position is kept.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		return this;
	}

	/**
	 * Makes a marker even without an icon, which the real SDK refuses to add.
	 */
	@Override
	Overlay newOverlay() {
		return new Marker(mPosition);
	}
}
