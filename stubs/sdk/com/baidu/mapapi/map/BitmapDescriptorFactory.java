/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: makes marker images
 * (see BitmapDescriptor).
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/**
	 * The id is ignored; the real factory loads that drawable.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
