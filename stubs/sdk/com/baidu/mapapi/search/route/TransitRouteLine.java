/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: a
 * transit route, whose steps ride a vehicle from an entrance stop to an exit stop, or walk.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps) {
		super(starting, terminal, steps);
	}

	public static class TransitStep extends RouteStep {

		public enum TransitRouteStepType {
			BUSLINE, SUBWAY, WAKLING
		}

		private final TransitRouteStepType mStepType;
		private final RouteNode mEntrance;
		private final RouteNode mExit;
		private final VehicleInfo mVehicleInfo;

		TransitStep(String instructions, int distance, int duration, TransitRouteStepType stepType,
				RouteNode entrance, RouteNode exit, VehicleInfo vehicleInfo) {
			super(instructions, distance, duration);
			mStepType = stepType;
			mEntrance = entrance;
			mExit = exit;
			mVehicleInfo = vehicleInfo;
		}

		public TransitRouteStepType getStepType() {
			return mStepType;
		}

		public RouteNode getEntrace() {
			return mEntrance;
		}

		public RouteNode getExit() {
			return mExit;
		}

		public VehicleInfo getVehicleInfo() {
			return mVehicleInfo;
		}
	}
}
