/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: a
 * transit route request. The stand-in's route is a straight line, which no city or policy changes.
 */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption extends RoutePlanOption<TransitRoutePlanOption> {

	public enum TransitPolicy {
		EBUS_TIME_FIRST
	}

	public TransitRoutePlanOption city(String city) {
		return this;
	}

	public TransitRoutePlanOption policy(TransitPolicy policy) {
		return this;
	}
}
