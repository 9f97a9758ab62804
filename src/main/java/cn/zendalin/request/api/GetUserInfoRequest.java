/*
 * Posts the stored phone and passport to the user-info address and reads member_id, username,
 * real_name and is_default_pw from the parsed reply into one User, which the instance keeps in its
 * user field. getUserInfo builds the parameters, sendRequest posts and parses, and parserJson
 * writes into that same held User. Keys missing from a later reply therefore keep values from an
 * earlier call.
 */
package cn.zendalin.request.api;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.User;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class GetUserInfoRequest {

	User user = new User();

	public User getUserInfo(User requestUser) throws Car273Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", requestUser
				.getUserPhone()));
		params.add(new BasicNameValuePair("passport", requestUser
				.getPassport()));
		user = sendRequest(params);
		// Phone and passport are copied back from the request after parsing, so they replace any
		// username the reply carried.
		user.setUserPhone(requestUser.getUserPhone());
		user.setPassport(requestUser.getPassport());
		return user;
	}

	
	public User sendRequest(List<NameValuePair> params) throws Car273Exception{
		String response = HttpToolkit.getInstance().doPost(
				GetRequestUri.getUserInfo(new StringHashMap()), params);
		user = parserJson(HttpToolkit.getInstance().ParseRespData(response));
		System.out.println("getUserInfo--->" + user.toString());
		if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
			Car273Exception e = new Car273Exception("网络请求超时,请重试");
			throw e;
		}
		return user;

	}

	@SuppressLint("NewApi")
	public User parserJson(String responseData) throws Car273Exception {
		// Every exception, malformed JSON included, is printed and swallowed, so the held User
		// comes back unchanged instead of raising.
		try {
			JSONObject jsonObj = new JSONObject(responseData);
			if (jsonObj.has("member_id")) {
				user.setUserId(jsonObj.optString("member_id"));
			}
			if (jsonObj.has("username")) {
				user.setUserPhone(jsonObj.optString("username"));
			}
			if (jsonObj.has("real_name")) {
				user.setUserName(jsonObj.optString("real_name"));
			}
			if (jsonObj.has("mobile")) {
			}
			if (jsonObj.has("email")) {
			}
			if (jsonObj.has("address")) {
			}
			if (jsonObj.has("is_default_pw")) {
				// Concatenating the boolean stores the text "true" or "false".
				user.setIs_default_pw(jsonObj.optBoolean("is_default_pw")+"");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;

	}
}
