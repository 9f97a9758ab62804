/*
 * A static helper that pairs up its varargs into a RecordMap.
 */
package cn._273.framework.util;

/**
 * Builds a RecordMap from keys and values in turn: r("a", 1, "b", 2) gives {a:1, b:2}.
 */
public final class Obj {
	public static RecordMap r(Object... keysAndValues) {
		RecordMap map = new RecordMap();
		// A trailing key with no value is dropped, because the loop stops once i + 1 reaches the
		// length.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			// Keys must be Strings; a key of any other type throws ClassCastException.
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
