/*
 * Contract for one API call: sendRequest performs it with the given parameters, and parserJson
 * turns the response text into T.
 */
package cn.zendalin.request.api;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.util.StringHashMap;

public interface BaseRequest<T> {

	public T sendRequest(StringHashMap strHashMap) throws Car273Exception;

	public T parserJson(String respData) throws Car273Exception;

}
