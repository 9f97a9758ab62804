/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: one
 * step of a route, with its length in metres and its time in seconds.
 */
package com.baidu.mapapi.search.core;

public class RouteStep {

	private final String mInstructions;
	private final int mDistance;
	private final int mDuration;

	protected RouteStep(String instructions, int distance, int duration) {
		mInstructions = instructions;
		mDistance = distance;
		mDuration = duration;
	}

	public String getInstructions() {
		return mInstructions;
	}

	public int getDistance() {
		return mDistance;
	}

	public int getDuration() {
		return mDuration;
	}
}
