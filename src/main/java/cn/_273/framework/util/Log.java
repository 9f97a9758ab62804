/*
 * Level-filtered wrapper over android.util.Log: each call logs only when the logLevel configured
 * in Config is at least the call's level, and the one-argument forms use a fixed tag.
 */
package cn._273.framework.util;

import cn._273.framework.Config;

public final class Log {
	
	private static final String TAG = "Framework";
	
	/**
	 * Higher values let more through: NONE suppresses everything, VERBOSE allows all five levels.
	 */
	public static final int NONE		= 0;
	public static final int ERROR 		= 1;
	public static final int WARN 		= 2;
	public static final int INFO 		= 3;
	public static final int DEBUG 		= 4;
	public static final int VERBOSE		= 5;
	
    public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if(Config.getInstance().logLevel >= Log.VERBOSE) {
			android.util.Log.v(tag, msg);
		}
	}
	
	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if(Config.getInstance().logLevel >= Log.DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}
	
	/**
	 * Joins the arguments with ", ", writing <null> for nulls; e.g. d("id", null, 7) logs "id,
	 * <null>, 7". Calls with one or two String arguments pick the String overloads instead.
	 */
	public static void d(Object ...args) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < args.length; i++) {
			if(args[i] == null) {
				sb.append("<null>");
			} else {
				sb.append(args[i].toString());
			}
			if(i < args.length - 1) {
				sb.append(", ");
			}
		}
		Log.d(sb.toString());
	}
	
	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if(Config.getInstance().logLevel >= Log.INFO) {
			android.util.Log.i(tag, msg);
		}
	}
	
	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if(Config.getInstance().logLevel >= Log.WARN) {
			android.util.Log.w(tag, msg);
		}
	}
	
	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if(Config.getInstance().logLevel >= Log.ERROR) {
			android.util.Log.e(tag, msg);
		}
	}

}
