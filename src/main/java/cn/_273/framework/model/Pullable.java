/*
 * Pull contract: fetch data, build a request from params, and turn a request into a response.
 */
package cn._273.framework.model;

import cn._273.framework.util.RecordMap;

public interface Pullable {
	public void doPullData();
	public DataRequest getRequestByParams(RecordMap params);
	public DataResponse getResponseByRequest(DataRequest request);
}
