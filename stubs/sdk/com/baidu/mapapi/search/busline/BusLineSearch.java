/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves. There
 * is no bus data: the only lines are the ones RoutePlanSearch's transit routes ride, whose uid is
 * "<from lat>,<from lng>;<to lat>,<to lng>;<stops>". The answer, on the main thread, gives their
 * stops evenly along the straight line, the first and last being the step's entrance and exit. Any
 * other uid is not found.
 */
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult.BusStation;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private OnGetBusLineSearchResultListener mListener;

	private BusLineSearch() {
	}

	public static BusLineSearch newInstance() {
		return new BusLineSearch();
	}

	public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
		mListener = listener;
	}

	/** Answers still pending go to no one. */
	public void destroy() {
		mListener = null;
	}

	public void searchBusLine(BusLineSearchOption option) {
		final BusLineResult result = stationsOf(option.mUid);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetBusLineResult(result);
				}
			}
		});
	}

	private static BusLineResult stationsOf(String uid) {
		List<BusStation> stations = new ArrayList<BusStation>();
		try {
			String[] parts = uid.split(";");
			LatLng from = latLng(parts[0]);
			LatLng to = latLng(parts[1]);
			int stops = Integer.parseInt(parts[2]);
			stations.add(new BusStation(from));
			for (int i = 1; i < stops; i++) {
				double f = i / (double) stops;
				stations.add(new BusStation(new LatLng(from.latitude + f * (to.latitude - from.latitude),
						from.longitude + f * (to.longitude - from.longitude))));
			}
			stations.add(new BusStation(to));
		} catch (RuntimeException notOurs) {
			BusLineResult notFound = new BusLineResult(uid, null);
			notFound.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return notFound;
		}
		return new BusLineResult(uid, stations);
	}

	private static LatLng latLng(String uid) {
		String[] parts = uid.split(",");
		return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
	}
}
