/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: what
 * every search answers, with its error code.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
