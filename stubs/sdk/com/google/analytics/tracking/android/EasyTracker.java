/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker), which no
 * registry serves. Analytics is an outside service and is not rebuilt: these are the members the
 * app calls, and they only accept the calls.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker {

	private static EasyTracker instance;

	/**
	 * The context is ignored here; the real tracker reads its settings through it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public void send(Map<String, String> params) {
	}
}
