/*
 * Wraps the subscription and push-id endpoints. Every call starts from deviceParams, which holds
 * the device id plus the passport when a logged-in user has one, merges in its own fields, then
 * goes out through get or post. Both transports turn the toolkit's timeout marker into a
 * Car273Exception before anything else sees the response. Calls that change or list subscriptions
 * pass the response through data to strip the envelope. The car-list calls return the raw
 * response.
 */
package cn.zendalin.request.api;

import android.content.Context;
import android.text.TextUtils;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.Subscribe;
import cn.zendalin.model.User;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.SubscribeUtil;
import cn.zendalin.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订阅、推送 id 的接口。订阅属于设备（imei），已登录时同时带上 passport。
 * 除车源列表返回完整响应外，其余返回拆开信封后的 data。
 */
public class SubscribeRequest {

	public static String getSubscribe(Context context) throws Car273Exception {
		return data(get(GetRequestUri.makeSubscribeListGetUrl(deviceParams(context))));
	}

	public static String addSubscribe(Context context, Subscribe subscribe) throws Car273Exception {
		// The URL builder gets only an empty map; the device and subscription fields travel in the
		// form that saveSubscribe builds.
		return saveSubscribe(context, subscribe, GetRequestUri.addSubscribe(new StringHashMap()));
	}

	/** 订阅的 id 由 SubscribeUtil.subscribe2Params 带上 */
	public static String updateSubscribe(Context context, Subscribe subscribe) throws Car273Exception {
		return saveSubscribe(context, subscribe, GetRequestUri.updateSubscribe(new StringHashMap()));
	}

	private static String saveSubscribe(Context context, Subscribe subscribe, String url) throws Car273Exception {
		StringHashMap params = deviceParams(context);
		// Subscription fields are merged after the device fields, so a key produced by both ends
		// up with the subscription's value.
		params.putAll(SubscribeUtil.subscribe2Params(context, subscribe));
		return data(post(url, params));
	}

	/**
	 * @param ids 逗号分隔的订阅id，如 "3,7,12"
	 */
	public static String deleteSubscribe(Context context, String ids) throws Car273Exception {
		StringHashMap params = deviceParams(context);
		// The ids string is sent as one form field, unsplit; its format is left to the server.
		params.put("ids", ids);
		return data(post(GetRequestUri.deleteSubscribe(new StringHashMap()), params));
	}

	public static String getCarListBySubscribeId(Context context, StringHashMap params) throws Car273Exception {
		// Device fields are written into the caller's own map, replacing any imei or passport it
		// held, and the map stays changed after the call.
		params.putAll(deviceParams(context));
		return get(GetRequestUri.makeSubscribeCarListGetUrl(params));
	}

	public static String getCarListBySubcribeAll(Context context, StringHashMap params) throws Car273Exception {
		params.putAll(deviceParams(context));
		return get(GetRequestUri.makeSubscribeAllCarListGetUrl(params));
	}

	public static String updatePushId(Context context, String clientId) throws Car273Exception {
		StringHashMap params = deviceParams(context);
		params.put("client_id", clientId);
		return data(post(GetRequestUri.updatePushId(new StringHashMap()), params));
	}

	/** 设备标识 imei，已登录时再带上 passport */
	static StringHashMap deviceParams(Context context) {
		StringHashMap params = new StringHashMap();
		params.put("imei", Utils.getDeviceIMEI(context));
		User user = GlobalInfo.getCurrentUser();
		// A logged-out user, or one whose passport is null or empty, sends only the device id.
		if (user != null && !TextUtils.isEmpty(user.getPassport())) {
			params.put("passport", user.getPassport());
		}
		return params;
	}

	/** GET 请求，返回完整响应；超时抛出异常 */
	static String get(String url) throws Car273Exception {
		return checkTimeout(HttpToolkit.getInstance().doGet(url));
	}

	/** 以表单 POST，返回完整响应；超时抛出异常 */
	static String post(String url, StringHashMap form) throws Car273Exception {
		// Flattens the form map into name-value pairs in the map's iteration order.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return checkTimeout(HttpToolkit.getInstance().doPost(url, params));
	}

	static String data(String response) throws Car273Exception {
		return HttpToolkit.getInstance().ParseRespData(response);
	}

	private static String checkTimeout(String response) throws Car273Exception {
		// The toolkit signals a timeout by returning its TIMEOUT marker in place of a body.
		// Calling equals on the constant lets a null response pass through without throwing here.
		if (HttpToolkit.TIMEOUT.equals(response)) {
			throw new Car273Exception("网络请求超时,请重试");
		}
		return response;
	}
}
