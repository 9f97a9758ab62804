/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a view shown over a
 * point of a map. The plain map keeps it (BaiduMap.getInfoWindow) without placing it on screen;
 * getView() lets a test reach the view, as a tap on the window would.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	private final View mView;

	/**
	 * Position and offset are ignored, unlike the real SDK, which places the view there.
	 */
	public InfoWindow(View view, LatLng position, int yOffset) {
		mView = view;
	}

	public View getView() {
		return mView;
	}
}
