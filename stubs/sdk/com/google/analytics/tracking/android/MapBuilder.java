/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.MapBuilder), which no
 * registry serves. Analytics is an outside service and is not rebuilt: these are the members the
 * app calls; the event goes to EasyTracker.send, which only accepts it.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	/**
	 * The arguments are ignored here; the real builder puts them into build's map.
	 */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder();
	}

	public Map<String, String> build() {
		return new HashMap<String, String>();
	}
}
