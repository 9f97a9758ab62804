/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: the
 * answer to a transit route search.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> mRouteLines;

	TransitRouteResult(List<TransitRouteLine> routeLines) {
		mRouteLines = routeLines;
	}

	public List<TransitRouteLine> getRouteLines() {
		return mRouteLines;
	}
}
