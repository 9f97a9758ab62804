/*
 * HashMap limited to String keys and values, used here to hold request parameters.
 */
package cn.zendalin.util;

import java.util.HashMap;

public class StringHashMap extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
