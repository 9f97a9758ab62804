/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a map's gesture and
 * compass switches. The plain map has no gestures and no compass, so they change nothing.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	UiSettings() {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
