/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: a
 * driving route request. The stand-in's route is a straight line, which no policy changes.
 */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption extends RoutePlanOption<DrivingRoutePlanOption> {

	public enum DrivingPolicy {
		ECAR_TIME_FIRST
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		return this;
	}
}
