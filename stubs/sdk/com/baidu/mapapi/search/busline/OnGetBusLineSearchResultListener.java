/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: what
 * BusLineSearch answers to, on the main thread.
 */
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {

	void onGetBusLineResult(BusLineResult result);
}
