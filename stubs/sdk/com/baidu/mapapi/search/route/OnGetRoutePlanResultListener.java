/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: what
 * RoutePlanSearch answers to, on the main thread.
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetDrivingRouteResult(DrivingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetWalkingRouteResult(WalkingRouteResult result);
}
