/*
 * Registers an account by posting username, passwd, code and the fixed source value sale_app to
 * the register address. It returns the User held in the instance's user field, with the phone set
 * from the caller. The parsed reply text, when non-empty, is stored as that user's passport.
 */
package cn.zendalin.request.api;

import android.text.TextUtils;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.User;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 负责注册
 */
public class RegisterRequest {
	User user = new User();

	// 注册
	public User register(String telephone, String passwd, String msgCode)
			throws Car273Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", telephone));
		params.add(new BasicNameValuePair("passwd", passwd));
		params.add(new BasicNameValuePair("code", msgCode));
		params.add(new BasicNameValuePair("source", "sale_app"));
		user = sendRequest(params);
		user.setUserPhone(telephone);
		return user;
	}
	
	public User sendRequest(List<NameValuePair> params) throws Car273Exception{
		String response = HttpToolkit.getInstance().doPost(
				GetRequestUri.registerUrl(new StringHashMap()), params);
		user = parserJson(HttpToolkit.getInstance().ParseRespData(response));
		System.out.println("register--->" + response);
		// Only a raw reply exactly equal to "timeout" raises, and this check comes after the reply
		// has been parsed into user.
		if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
			Car273Exception e = new Car273Exception("网络请求超时,请重试");
			throw e;
		}
		return user;

	}
	
	public User parserJson(String responseData) throws Car273Exception {
		try {
			// An empty reply leaves user unchanged, so any earlier passport on it stays.
			if (!TextUtils.isEmpty(responseData)) {
				user.setPassport(responseData);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;

	}
}
