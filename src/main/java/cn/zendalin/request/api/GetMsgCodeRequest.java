/*
 * Requests an SMS code by posting the phone number and a type to the send-code address. send is
 * shared with the subclass, which changes only the endpoint and the name of the phone parameter.
 */
package cn.zendalin.request.api;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.util.StringHashMap;

import java.util.HashMap;

/**
 * 登录、注册、找回密码时获取短信验证码（type: login/register/reset）。
 * 结果中 FLAG 为 true 表示已发送；服务器的错误以异常返回。
 */
public class GetMsgCodeRequest {

	public static final String FLAG = "flag";

	public HashMap<String, Object> getMsgCode(String telephone, String type) throws Car273Exception {
		// The URL is built from an empty map, so it has no query string; the phone number and type
		// travel in the POST body instead.
		return send(GetRequestUri.getMsgCode(new StringHashMap()), "username", telephone, type);
	}

	protected HashMap<String, Object> send(String url, String phoneKey, String telephone, String type)
			throws Car273Exception {
		StringHashMap params = new StringHashMap();
		params.put(phoneKey, telephone);
		params.put("type", type);
		// The unwrapped data is discarded. Getting past this call means no exception was thrown,
		// and that is the only condition for returning true, so the result is never false.
		SubscribeRequest.data(SubscribeRequest.post(url, params));
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put(FLAG, true);
		return result;
	}
}
