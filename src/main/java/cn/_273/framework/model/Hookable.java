/*
 * Hooks a model supplies for setup, debug data, and sending or caching responses.
 */
package cn._273.framework.model;

public interface Hookable {
	public void initModel();
	public DataResponse debugResponse();
	public void willSendData(DataResponse response);
	public void willCacheData(DataResponse response);
}
