/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the image of a
 * marker. The plain map draws no markers, so it holds no bitmap and recycling frees nothing.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}

	public void recycle() {
	}
}
