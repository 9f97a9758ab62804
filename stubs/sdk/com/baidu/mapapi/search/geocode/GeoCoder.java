/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves. The
 * geocoding service is not rebuilt and the stand-in holds no addresses: an address (the app gives
 * only city names) is answered, on the main thread, as not found, which the app's listeners take
 * as "leave the map where it is".
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** Answers still pending go to no one. */
	public void destroy() {
		mListener = null;
	}

	public void geocode(GeoCodeOption option) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					GeoCodeResult result = new GeoCodeResult(null);
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					mListener.onGetGeoCodeResult(result);
				}
			}
		});
	}
}
