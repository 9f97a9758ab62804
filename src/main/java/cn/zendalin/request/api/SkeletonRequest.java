/*
 * Copies the caller's name-value pairs into a query map and fetches the skeleton list by GET
 * through SubscribeRequest.get, so a timeout surfaces as Car273Exception.
 */
package cn.zendalin.request.api;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 车辆骨架（检测部位）列表，返回完整响应，由调用方拆开信封。
 */
public class SkeletonRequest {

	public static String getSkeleton(ArrayList<NameValuePair> params) throws Car273Exception {
		StringHashMap query = new StringHashMap();
		for (NameValuePair pair : params) {
			query.put(pair.getName(), pair.getValue());
		}
		return SubscribeRequest.get(GetRequestUri.makeSkeletonGetUrl(query));
	}
}
