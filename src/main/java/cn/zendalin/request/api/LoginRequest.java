/*
 * Logs a user in by either of two posts and returns the User held in the instance's user field.
 * login with a User sends username and passwd to the login address, and parserJson stores the
 * whole parsed reply text as the passport. login with a phone and code sends username and code to
 * the fast-login address, and parserJsonAndCode reads member_id and passport from JSON. Both paths
 * then set the phone from the caller's input.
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
 * 负责登录
 */
public class LoginRequest {
	User user = new User();
	// 登陆
	public User login(User valueUser) throws Car273Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", valueUser.getUserPhone()));
		params.add(new BasicNameValuePair("passwd", valueUser.getPassword()));
		user = sendRequest(params);
		user.setUserPhone(valueUser.getUserPhone());
		return user;
	}
	
	// 登陆
	public User login(String telephone,String msgCode) throws Car273Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", telephone));
		params.add(new BasicNameValuePair("code", msgCode));
		user = sendRequestAndCode(params);
		user.setUserPhone(telephone);
		return user;
	}
	
	public User sendRequest(List<NameValuePair> params) throws Car273Exception{
		String response = HttpToolkit.getInstance().doPost(
				GetRequestUri.loginUrl(new StringHashMap()), params);
		user = parserJson(HttpToolkit.getInstance().ParseRespData(response));
		System.out.println("user--->" + user.toString());
		// Only a raw reply exactly equal to "timeout" raises, and this check comes after the reply
		// has been parsed into user.
		if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
			Car273Exception e = new Car273Exception("网络请求超时,请重试");
			throw e;
		}
		return user;

	}
	public User sendRequestAndCode(List<NameValuePair> params) throws Car273Exception{
		String response = HttpToolkit.getInstance().doPost(
				GetRequestUri.fastLoginUrl(new StringHashMap()), params);
		user = parserJsonAndCode(HttpToolkit.getInstance().ParseRespData(response));
		System.out.println("user--->" + user.toString());
		if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
			Car273Exception e = new Car273Exception("网络请求超时,请重试");
			throw e;
		}
		return user;
		
	}

	@SuppressLint("NewApi")
	public User parserJson(String responseData) throws Car273Exception {
		try {
			// An empty reply leaves user as it was, so an earlier passport stays; any non-empty
			// text becomes the passport as is.
			if (!TextUtils.isEmpty(responseData)) {
				user.setPassport(responseData);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;

	}
	@SuppressLint("NewApi")
	public User parserJsonAndCode(String responseData) throws Car273Exception {
		try {
			JSONObject jsonObject = new JSONObject(responseData);
			if(jsonObject.has("member_id")){
				user.setUserId(jsonObject.optString("member_id"));
			}
			if(jsonObject.has("passport")){
				user.setPassport(jsonObject.optString("passport"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the password path, malformed JSON here surfaces as a Car273Exception with a
			// login-failed message instead of returning user.
			throw new Car273Exception("登录失败,请重试");
		}
		return user;
		
	}
}
