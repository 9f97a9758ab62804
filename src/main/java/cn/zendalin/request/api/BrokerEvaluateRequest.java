/*
 * Sends user feedback to the server as a form POST and reports whether the server accepted it. The
 * BaseRequest methods return null, so feedback is the working entry point. feedback adds device
 * details such as IMEI, model, OS release, screen metrics and app version next to the content and
 * contact text. It treats the literal response "timeout" as an error and counts only a parsed
 * payload of exactly 1 as success.
 */
package cn.zendalin.request.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class BrokerEvaluateRequest implements BaseRequest<Boolean>{

	@Override
	public Boolean sendRequest(StringHashMap params) {
		return null;
	}

	@Override
	public Boolean parserJson(String jsonText) {
		return null;
	}
	/**
	 * 意见反馈
	 * @param content 反馈内容
	 * @param contract 联系方式
	 * @throws JSONException
	 * @throws Car273Exception
	 */
	public static boolean feedback( Context context, String content, String contract)
			throws JSONException, Car273Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// source is sent as the fixed value "2" on every call.
		params.add(new BasicNameValuePair("source", "2"));
		// 反馈内容
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("contract",contract));
		params.add(new BasicNameValuePair("imei", Utils.getDeviceIMEI(context)));
		params.add(new BasicNameValuePair("phone_type", android.os.Build.MODEL));
		params.add(new BasicNameValuePair("firmware", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("resolution", Utils.getDisplayMetrics(context)));
		params.add(new BasicNameValuePair("client_version", Utils.getCurrentVersionName(context)));
		String response = HttpToolkit.getInstance().doPost(
				GetRequestUri.makeFeedbackUrl(new StringHashMap()), params);
		// A null or empty response skips the timeout check and goes on to parsing, where an empty
		// payload yields false.
		if (!TextUtils.isEmpty(response)&& response.equals("timeout")) {
			throw new Car273Exception("网络请求超时,请重试");
		}
		boolean result = false;
		String data = HttpToolkit.getInstance().ParseRespData(response);
		if (!TextUtils.isEmpty(data)) {
			try {
				// The payload must parse as an integer: "1" gives true, while "0" or a non-numeric
				// text like "ok" gives false, the latter through the caught NumberFormatException.
				int code = Integer.valueOf(data);
				if (code == 1) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
