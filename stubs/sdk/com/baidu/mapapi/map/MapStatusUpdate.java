/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a change of a map's
 * status, holding the parts it sets (see MapStatus).
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	private final MapStatus mChange;

	MapStatusUpdate(MapStatus change) {
		mChange = change;
	}

	MapStatus applyTo(MapStatus current) {
		return new MapStatus(mChange.target != null ? mChange.target : current.target,
				Float.isNaN(mChange.zoom) ? current.zoom : mChange.zoom);
	}
}
