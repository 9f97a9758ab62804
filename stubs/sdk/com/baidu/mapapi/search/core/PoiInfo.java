/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: a
 * place suggested for an unclear address. The stand-in's routes are never unclear, so none is made.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {

	public String address;
}
