/*
 * Keeps a static stack of live framework activities and navigates over it. Activities add
 * themselves in onCreate and leave in finish or onDestroy. onStartIntent records the class
 * expected next, so only that class is added, and activities created in between stay off the
 * stack. push builds an Android intent carrying params under ACTIVITY_PARAMS_KEY. pop finishes the
 * top activity with an optional result under ACTIVITY_RESULT_KEY. popTo finishes every entry above
 * the newest instance of a class.
 */
package cn._273.framework.app;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import cn._273.framework.Framework;
import cn._273.framework.util.Log;
import cn._273.framework.util.RecordMap;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActivityUtils {

	public static final String TAG = "ActivityUtils";

	public static final String ACTIVITY_PARAMS_KEY = "__activity_params";
	public static final String ACTIVITY_RESULT_KEY = "__activity_result";

	private static ArrayList<android.app.Activity> mActivityList = new ArrayList<android.app.Activity>();
	/**
	 * Class name of the framework activity most recently started. Only that class is added to the
	 * stack until it arrives.
	 */
	private static String mToStartActivityName = null;

	/**
	 * Adds when nothing is awaited or when this is the awaited class, and clears the wait.
	 * Example: after onStartIntent for A, a created B is skipped and the wait stays, then A is
	 * added.
	 */
	public static void onCreate(android.app.Activity activity) {
		if (mToStartActivityName == null
				|| (mToStartActivityName != null && mToStartActivityName
						.equals(activity.getClass().getName()))) {
			mActivityList.add(activity);
			mToStartActivityName = null;
		}
	}

	/**
	 * Both finish and onDestroy call this, so the second call finds nothing to remove and changes
	 * nothing.
	 */
	public static void onDestroy(android.app.Activity activity) {
		mActivityList.remove(activity);
	}

	public static void onStartIntent(android.content.Intent intent) {
		ComponentName cmp = intent.getComponent();
		if (cmp != null) {
			// Only a framework activity arrives through onCreate, so only such a target is awaited.
			try {
				Class<?> target = Class.forName(cmp.getClassName());
				// Awaiting a class that never arrives would keep every later activity off the
				// stack.
				boolean arrives = NavigationActivity.class.isAssignableFrom(target)
						|| ActivityGroup.class.isAssignableFrom(target);
				mToStartActivityName = arrives ? cmp.getClassName() : null;
			} catch (ClassNotFoundException e) {
				mToStartActivityName = null;
			}
		} else {
			// For an implicit intent there is no class to match, so no target is awaited.
			mToStartActivityName = null;
		}
	}

	public static void push(Context fromActivity, Class<?> toActivityClazz) {
		push(fromActivity, toActivityClazz, null);
	}

	public static void push(Context fromActivity, Class<?> toActivityClazz,
			RecordMap paramsMap) {
		push(fromActivity, toActivityClazz, paramsMap, 0);
	}

	/**
	 * Params travel as one serializable map in a new bundle; a null map sends no extras.
	 */
	public static void push(Context fromActivity, Class<?> toActivityClazz,
			RecordMap paramsMap, int requestCode) {

		Bundle bundle = null;
		if (paramsMap != null) {
			bundle = new Bundle();
			bundle.putSerializable(ACTIVITY_PARAMS_KEY, paramsMap);
		}

		push(fromActivity, toActivityClazz, bundle, requestCode);
	}

	/**
	 * Nothing starts without a registered class. A supplied bundle gets the params added to it;
	 * otherwise a fresh bundle is built from the params alone.
	 */
	public static void push(Context fromActivity, cn._273.framework.content.Intent intent) {
		Class<?> registeredClass = intent.getRegisteredClass();
		if (registeredClass != null) {

			Bundle bundle = intent.getBundle();
			RecordMap params = intent.getParams();
			if (bundle != null) {

				if (params != null) {
					bundle.putSerializable(ACTIVITY_PARAMS_KEY, params);
				}
				push(fromActivity, registeredClass, bundle, intent.getRequestCode());
			} else {

				push(fromActivity, registeredClass, intent.getParams(), intent.getRequestCode());
			}
		}
	}

	/**
	 * A null context or class does nothing. Request code 0 means a plain start; any other code
	 * needs fromActivity to be an Activity, or the cast throws.
	 */
	private static void push(Context fromActivity, Class<?> toActivityClazz,
			Bundle bundle, int requestCode) {
		if (fromActivity == null || toActivityClazz == null) {
			return;
		}

		android.content.Intent intent = new android.content.Intent();
		intent.setClass(fromActivity, toActivityClazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		System.out.println("requestCode-->"+requestCode);
		if (requestCode == 0) {
			fromActivity.startActivity(intent);
		} else {
			((android.app.Activity) fromActivity).startActivityForResult(intent, requestCode);
		}
	}

	public static void pop() {
		pop(null);
	}

	/**
	 * Acts on topActivity, which is the current child when the top entry is an ActivityGroup. A
	 * null result finishes without setting any result.
	 */
	public static void pop(RecordMap resultMap) {
		android.app.Activity activity = topActivity();
		if (activity != null) {
			if (resultMap != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(ACTIVITY_RESULT_KEY, resultMap);

				android.content.Intent intent = new android.content.Intent();
				intent.putExtras(bundle);
				activity.setResult(android.app.Activity.RESULT_OK, intent);
			}
			activity.finish();
		}
	}

	/**
	 * Scans from the top for the newest instance of the class; j ends at its index, or at -1 when
	 * none matches.
	 */
	public static void popTo(Class<?> activityClazz) {
		int i = mActivityList.size();
		int j = i - 1;
		for (; j >= 0; --j) {
			android.app.Activity activity = mActivityList.get(j);
			if (activityClazz != null && activityClazz.isInstance(activity)) {
				break;
			}
		}
		// The target is already on top, so nothing is finished. On an empty stack j and i - 1 are
		// both -1, so this warns and returns too.
		if (j == i - 1) {
			Log.w(TAG, "Cannot pop to self");
			return;
		}

		// With no match, or with a null class, j is -1 and the loop below finishes every activity
		// on the stack.
		if (j < 0) {
			Log.w(TAG, "Failed to find class <" + activityClazz + ">");
		}
		// Example: with stack [A, B, C, D] and target B, j is 1, so D and then C are finished and
		// B is left on top.
		for (i -= 1; i > j; --i) {
			android.app.Activity activity = mActivityList.get(i);
			activity.finish();
			// finish() may already have taken the activity off the list
			mActivityList.remove(activity);
		}
	}

	/**
	 * Returns null on an empty stack.
	 */
	public static android.app.Activity topActivity() {
		int i = mActivityList.size() - 1;
		if (i < 0) {
			return null;
		}
		android.app.Activity activity = mActivityList.get(i);
		if (activity instanceof ActivityGroup) {
			activity = ((ActivityGroup) activity).getCurrentActivity();
		}
		return activity;
	}

	/**
	 * Second entry from the top, without the ActivityGroup unwrapping that topActivity does; null
	 * with fewer than two entries.
	 */
	public static android.app.Activity prevActivity() {
		int i = mActivityList.size() - 2;
		if (i < 0) {
			return null;
		}
		return mActivityList.get(i);
	}

	/**
	 * Copies the pushed map into a new RecordMap; returns null when the intent has no params
	 * extra.
	 */
	public static RecordMap getParams(android.app.Activity activity) {
		android.content.Intent intent = activity.getIntent();
		Object obj = intent.getSerializableExtra(ACTIVITY_PARAMS_KEY);
		HashMap<String, Object> paramsMap = (HashMap<String, Object>) obj;
		if (paramsMap == null) {
			return null;
		}

		RecordMap params = new RecordMap();
		params.putAll(paramsMap);

		return params;
	}

	public static RecordMap getPopParams(android.content.Intent intent) {
		Object obj = intent.getSerializableExtra(ACTIVITY_RESULT_KEY);
		HashMap<String, Object> paramsMap = (HashMap<String, Object>) obj;
		if (paramsMap == null) {
			return null;
		}

		RecordMap params = new RecordMap();
		params.putAll(paramsMap);

		return params;
	}

	/**
	 * Asks the adapter first, then falls back to an Intent built from the name, and returns null
	 * when neither has a registered class. The adapter must be set, or getAdapter() returns null
	 * and this throws.
	 */
	public static cn._273.framework.content.Intent getIntent(String activityClassName) {
		cn._273.framework.content.Intent intent = Framework.getAdapter().getPushIntent(activityClassName);
		if (intent == null) {
			intent = new cn._273.framework.content.Intent(activityClassName);
		}
		if (intent.getRegisteredClass() == null) {
			intent = null;
		}
		return intent;
	}
}
