/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: something added to
 * a map (a Marker or a Polyline), kept in BaiduMap.getOverlays().
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
