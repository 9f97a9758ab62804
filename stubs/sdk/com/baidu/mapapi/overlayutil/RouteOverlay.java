/*
 * Stand-in for the Baidu map SDK's route overlays (com.baidu.mapapi.overlayutil), which no registry
 * serves: what the driving, transit and walking overlays share. addToMap puts the route on its map
 * as a line from start to end, with a marker at each end whose image is not null; zoomToSpan
 * centres the map on the route; as a marker listener it takes the taps on its own markers.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class RouteOverlay<L extends RouteLine<?>> implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap mBaiduMap;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private L mRouteLine;

	protected RouteOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(L routeLine) {
		mRouteLine = routeLine;
	}

	/** The start's marker image; null leaves the start unmarked. */
	public BitmapDescriptor getStartMarker() {
		return BitmapDescriptorFactory.fromResource(android.R.drawable.presence_online);
	}

	/** The end's marker image; null leaves the end unmarked. */
	public BitmapDescriptor getTerminalMarker() {
		return BitmapDescriptorFactory.fromResource(android.R.drawable.presence_busy);
	}

	/**
	 * Each call adds more overlays and keeps the earlier ones; the SDK's route overlays first
	 * remove what they drew.
	 */
	public void addToMap() {
		if (mRouteLine == null) {
			return;
		}
		LatLng start = mRouteLine.getStarting().getLocation();
		LatLng end = mRouteLine.getTerminal().getLocation();
		mOverlays.add(mBaiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(start, end))));
		BitmapDescriptor startMarker = getStartMarker();
		if (startMarker != null) {
			mOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(startMarker)));
		}
		BitmapDescriptor endMarker = getTerminalMarker();
		if (endMarker != null) {
			mOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(endMarker)));
		}
	}

	public void zoomToSpan() {
		if (mRouteLine == null) {
			return;
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
				.include(mRouteLine.getStarting().getLocation())
				.include(mRouteLine.getTerminal().getLocation()).build()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return mOverlays.contains(marker);
	}
}
