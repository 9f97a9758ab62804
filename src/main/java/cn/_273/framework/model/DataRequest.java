/*
 * Carries one pull's url or table name, its params and the fetched RecordMapList from the start of
 * the pull to its end. The fields are plain mutable state that callers fill in, and toString joins
 * url and params into a text key.
 */
package cn._273.framework.model;

import cn._273.framework.util.RecordMap;
import cn._273.framework.util.RecordMapList;

/**
 * A pull's request: the url (or table name) and params, and the raw data that doPullData fetched
 * for it.
 */
public class DataRequest {
	private String url;
	private RecordMap params;
	private RecordMapList responseData;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public RecordMap getParams() {
		return params;
	}

	public void setParams(RecordMap params) {
		this.params = params;
	}

	public RecordMapList getResponseData() {
		return responseData;
	}

	public void setResponseData(RecordMapList responseData) {
		this.responseData = responseData;
	}

	/**
	 * Equal url and params give equal strings, so the fallback cache key of DataModel finds the
	 * same entry again.
	 */
	@Override
	public String toString() {
		// String concatenation prints a null url or null params as the text null, so two requests
		// that are both unset still give the same key.
		return url + "?" + params;
	}
}
