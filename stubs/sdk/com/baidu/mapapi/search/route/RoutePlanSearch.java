/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves. The
 * route service is not rebuilt and has no road data: each search answers its listener, on the main
 * thread, with one route computed from its two points, in a straight line, its time from a plain
 * speed per mode, in one step (none when an end has no position). A transit step rides one bus
 * that stops about once a kilometre; its vehicle uid names its two ends and its number of stops,
 * which BusLineSearch reads back.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {

	/** Speeds in km/h; the transit one counts the stops and the waiting. */
	private static final double DRIVING_KMH = 30;
	private static final double TRANSIT_KMH = 15;
	private static final double WALKING_KMH = 5;
	private static final int METRES_PER_STOP = 1000;
	private static final double EARTH_RADIUS_METRES = 6371000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	/** Answers still pending go to no one. */
	public void destroy() {
		mListener = null;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		if (unplaced(option, new DrivingRouteResult(null))) {
			return;
		}
		RouteNode from = new RouteNode(option.mFrom.mLocation);
		RouteNode to = new RouteNode(option.mTo.mLocation);
		int metres = metres(from, to);
		answer(new DrivingRouteResult(listOf(new DrivingRouteLine(from, to,
				listOf(new DrivingRouteLine.DrivingStep("驾车行驶" + metres + "米到达终点", metres,
						seconds(metres, DRIVING_KMH)))))));
	}

	public void transitSearch(TransitRoutePlanOption option) {
		if (unplaced(option, new TransitRouteResult(null))) {
			return;
		}
		RouteNode from = new RouteNode(option.mFrom.mLocation);
		RouteNode to = new RouteNode(option.mTo.mLocation);
		int metres = metres(from, to);
		// Stops are estimated here, not looked up from bus lines as the real service does. The
		// count is the distance in kilometres, rounded, and never less than one, so 2,600 m gives
		// 3 stops and 300 m gives 1.
		int stops = Math.max(1, Math.round(metres / (float) METRES_PER_STOP));
		VehicleInfo bus = new VehicleInfo(from.getUid() + ";" + to.getUid() + ";" + stops);
		answer(new TransitRouteResult(listOf(new TransitRouteLine(from, to,
				listOf(new TransitStep("乘公交车坐" + stops + "站", metres, seconds(metres, TRANSIT_KMH),
						TransitStep.TransitRouteStepType.BUSLINE, from, to, bus))))));
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		if (unplaced(option, new WalkingRouteResult(null))) {
			return;
		}
		RouteNode from = new RouteNode(option.mFrom.mLocation);
		RouteNode to = new RouteNode(option.mTo.mLocation);
		int metres = metres(from, to);
		answer(new WalkingRouteResult(listOf(new WalkingRouteLine(from, to,
				listOf(new WalkingRouteLine.WalkingStep("步行" + metres + "米到达终点", metres,
						seconds(metres, WALKING_KMH)))))));
	}

	/** A route needs both ends placed: without one, the search answers that it found none. */
	private boolean unplaced(RoutePlanOption<?> option, SearchResult none) {
		if (option.mFrom.mLocation != null && option.mTo.mLocation != null) {
			return false;
		}
		none.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		answer(none);
		return true;
	}

	private void answer(final SearchResult result) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (result instanceof DrivingRouteResult) {
					mListener.onGetDrivingRouteResult((DrivingRouteResult) result);
				} else if (result instanceof TransitRouteResult) {
					mListener.onGetTransitRouteResult((TransitRouteResult) result);
				} else {
					mListener.onGetWalkingRouteResult((WalkingRouteResult) result);
				}
			}
		});
	}

	/** A list the caller may change, as the app's adapter does. */
	@SafeVarargs
	private static <T> List<T> listOf(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	/** Great-circle distance. */
	private static int metres(RouteNode from, RouteNode to) {
		double lat1 = Math.toRadians(from.getLocation().latitude);
		double lat2 = Math.toRadians(to.getLocation().latitude);
		double dLon = Math.toRadians(to.getLocation().longitude - from.getLocation().longitude);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return (int) Math.round(2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h)));
	}

	private static int seconds(int metres, double kmh) {
		// Times come from a fixed speed, not from the roads as the real service's do. Driving at
		// 30 km/h is about 8.33 m/s, so 1,000 m gives 120 s.
		return (int) Math.round(metres / (kmh / 3.6));
	}
}
