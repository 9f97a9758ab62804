/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: the
 * places and cities suggested when a route's start or end is unclear. The stand-in's routes go
 * between two points and are never unclear, so none is made.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class SuggestAddrInfo {

	private final List<PoiInfo> mStartNodes = new ArrayList<PoiInfo>();
	private final List<PoiInfo> mEndNodes = new ArrayList<PoiInfo>();
	private final List<CityInfo> mStartCities = new ArrayList<CityInfo>();
	private final List<CityInfo> mEndCities = new ArrayList<CityInfo>();

	public List<PoiInfo> getSuggestStartNode() {
		return mStartNodes;
	}

	public List<PoiInfo> getSuggestEndNode() {
		return mEndNodes;
	}

	public List<CityInfo> getSuggestStartCity() {
		return mStartCities;
	}

	public List<CityInfo> getSuggestEndCity() {
		return mEndCities;
	}
}
