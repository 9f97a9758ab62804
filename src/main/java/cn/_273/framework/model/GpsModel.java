/*
 * Abstract model that runs initModel on construction and supplies empty pull behaviour: doPullData
 * does nothing, and the request and response builders return null.
 */
package cn._273.framework.model;

import cn._273.framework.util.RecordMap;

public abstract class GpsModel extends DataModel implements Hookable {
	
	public GpsModel() {
		super();
		
		this.initModel();
	}
	
	@Override
	public void doPullData() {
	}
	
	@Override
	public DataRequest getRequestByParams(RecordMap params) {
		return null;
	}
	
	@Override
	public DataResponse getResponseByRequest(DataRequest request) {
		return null;
	}

}
