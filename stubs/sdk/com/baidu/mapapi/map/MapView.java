/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. The map renderer is
 * not rebuilt: MapView is a plain View that draws a plain background and holds a BaiduMap, which
 * keeps what the app puts on the map. It shows no scale or zoom controls and has nothing to pause.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
		}
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
