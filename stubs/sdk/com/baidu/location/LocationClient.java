/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. The device's
 * position is not rebuilt: a fix is read from JVM system properties when it is delivered.
 *   location.latitude, location.longitude  the position (both needed, else the fix fails)
 *   location.radius                         accuracy in metres (default 0)
 *   location.address, location.city, location.province
 *                                           given only when the option's address type is "all"
 * A failed fix reaches the listeners as null, which is how the app's listeners tell a failure.
 * start() and requestLocation() post one fix to the registered listeners on the main thread; a
 * client stopped before the fix is posted delivers nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	/**
	 * The context is ignored here; the real client needs it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		postFix();
	}

	public void stop() {
		mStarted = false;
	}

	public boolean isStarted() {
		return mStarted;
	}

	/**
	 * Returns nothing here; the real method returns a code, for example when the client is not
	 * started.
	 */
	public void requestLocation() {
		if (mStarted) {
			postFix();
		}
	}

	private void postFix() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation fix = readFix("all".equals(mOption.mAddrType));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	private static BDLocation readFix(boolean withAddress) {
		String latitude = System.getProperty("location.latitude");
		String longitude = System.getProperty("location.longitude");
		if (latitude == null || longitude == null) {
			return null;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		return new BDLocation(time, Double.parseDouble(latitude), Double.parseDouble(longitude),
				Float.parseFloat(System.getProperty("location.radius", "0")),
				withAddress ? System.getProperty("location.address") : null,
				withAddress ? System.getProperty("location.city") : null,
				withAddress ? System.getProperty("location.province") : null);
	}
}
