/*
 * Holds the application context and the adapter as static state. Setting a non-null adapter lets
 * it fill Appearance first, then Config, so the adapter should be set before activities read
 * either.
 */
package cn._273.framework;

import android.content.Context;

public final class Framework {
	private static Context mContext = null;
	private static Adapter mAdapter = null;

	public static Adapter getAdapter() {
		return mAdapter;
	}

	public static void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		if (adapter != null) {
			Appearance appearance = Appearance.getInstance();
			adapter.initAppearance(appearance);

			Config config = Config.getInstance();
			adapter.initConfig(config);
		}
	}

	public static Context getContext() {
		return mContext;
	}

	public static void setContext(Context context) {
		mContext = context;
	}
}
