/*
 * Stand-in for the Baidu map SDK's route overlays (com.baidu.mapapi.overlayutil), which no registry
 * serves: draws a transit route on a map (see RouteOverlay).
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends RouteOverlay<TransitRouteLine> {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
