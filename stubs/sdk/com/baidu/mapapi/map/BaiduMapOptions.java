/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: options for a map
 * made in code. The app builds one and hands it to no map, so it keeps nothing.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	public BaiduMapOptions mapStatus(MapStatus status) {
		return this;
	}
}
