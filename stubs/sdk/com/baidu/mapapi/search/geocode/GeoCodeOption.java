/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: an
 * address to find. The stand-in has no address data (see GeoCoder), so it keeps nothing.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	public GeoCodeOption city(String city) {
		return this;
	}

	public GeoCodeOption address(String address) {
		return this;
	}
}
