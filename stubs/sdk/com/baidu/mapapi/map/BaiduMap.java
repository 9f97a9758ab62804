/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. A map is a renderer
 * and a service: the stand-in draws nothing (see MapView) and keeps what the app puts on it, its
 * overlays, info window, status and location layer, so that a test can read them
 * (getOverlays, getInfoWindow, getMapStatus, getLocationData) and tap a marker (performMarkerClick).
 * The status may be changed from any thread, as the app does.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final UiSettings mUiSettings = new UiSettings();
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mMapStatus = new MapStatus(null, Float.NaN);
	private InfoWindow mInfoWindow;
	private boolean mMyLocationEnabled = false;
	private MyLocationData mLocationData;
	private OnMarkerClickListener mMarkerClickListener;

	BaiduMap() {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public synchronized void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.applyTo(mMapStatus);
	}

	/** The plain map has no animation: the status changes at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * The duration is ignored; the real map animates over that many milliseconds.
	 */
	public void animateMapStatus(MapStatusUpdate update, int durationMillis) {
		setMapStatus(update);
	}

	public synchronized MapStatus getMapStatus() {
		return mMapStatus;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(mOverlays);
	}

	/** Takes every overlay and the info window off the map. */
	public void clear() {
		mOverlays.clear();
		mInfoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	/**
	 * Does what a tap on the marker would: the listener hears of it if the marker is on the map.
	 * Returns whether the listener took the tap.
	 */
	public boolean performMarkerClick(Marker marker) {
		return mOverlays.contains(marker) && mMarkerClickListener != null
				&& mMarkerClickListener.onMarkerClick(marker);
	}
}
