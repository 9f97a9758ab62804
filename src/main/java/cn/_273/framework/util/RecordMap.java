/*
 * A String-keyed HashMap of loosely typed values. It can be filled by parsing a delimited
 * parameter string and is read through typed getters that return a default when a key is absent or
 * maps to null.
 */
package cn._273.framework.util;

import java.util.HashMap;

public class RecordMap extends HashMap<String, Object> {

    private static final long serialVersionUID = -2971982788354456189L;

    public RecordMap() {

    }

    /**
     * Both separators are regular expressions passed to String.split, so characters such as "|" or
     * "." need escaping. Example: "a=1&b=2&c&d=1=2" with "&" and "=" gives {a="1", b="2"}. Pieces
     * without exactly one separator are skipped, a repeated key keeps its last value, and values
     * stay Strings.
     */
    public RecordMap(String params, String pairSeparator, String kvSeparator) {
        String[] pairs = params.split(pairSeparator);
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];
            String[] kv = pair.split(kvSeparator);
            if (kv.length == 2) {
                put(kv[0], kv[1]);
            }
        }
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        Object value = get(key);
        if (value != null) {
            return ObjectConvertor.booleanValue(value);
        } else {
            return defaultValue;
        }
    }

    /**
     * The default is unboxed when the key is missing, so a null defaultValue throws
     * NullPointerException there.
     */
    public byte getByte(String key, Byte defaultValue) {
        Object value = get(key);
        if (value == null) {
            return defaultValue;
        } else {
            return ObjectConvertor.byteValue(value);
        }
    }

    public char getChar(String key, char defaultValue) {
        Object value = get(key);
        if (value != null) {
            return ObjectConvertor.charValue(value);
        } else {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        if (value != null) {
            return ObjectConvertor.intValue(value);
        } else {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        Object value = get(key);
        if (value != null) {
            return ObjectConvertor.floatValue(value);
        } else {
            return defaultValue;
        }
    }

    public double getDouble(String key, double defaultValue) {
        Object value = get(key);
        if (value != null) {
            return ObjectConvertor.doubleValue(value);
        } else {
            return defaultValue;
        }
    }
}
