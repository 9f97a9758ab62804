/*
 * Checks a password-reset SMS code by posting the phone number and code, then returns the shared
 * User. It carries the payload text as its passport and the phone number is set after the request.
 * The literal "timeout" response raises Car273Exception, but only after parsing and logging.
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

public class CheckResetCodeRequest {
	/**
	 * Reused across calls, so a result can keep a passport from an earlier check when the new
	 * payload is empty.
	 */
	User user = new User();

	//校验重置密码的验证码
    public User checkResetCode(String telephone, String msgCode) throws Car273Exception {
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
        // 用户名 ：手机号
        params.add(new BasicNameValuePair("username", telephone));
        // 验证码
        params.add(new BasicNameValuePair("code", msgCode));
        user = sendRequest(params);
        // The phone is set afterwards because parserJson fills only the passport.
        user.setUserPhone(telephone);
        return user;
    }

    public User sendRequest(List<NameValuePair> params)
            throws Car273Exception {
        // Parsing and the log line run before the timeout check, so the exception follows
        // parserJson.
        String response = HttpToolkit.getInstance().doPost(GetRequestUri.checkResetCode(new StringHashMap()), params);
        user = parserJson(HttpToolkit.getInstance().ParseRespData(response));
        System.out.println("checkResetCode--->" + user.toString());
        if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
            throw new Car273Exception("网络请求超时,请重试");
        }
        return user;
    }

    /**
     * Non-empty payload text becomes the passport; empty or null text leaves the user unchanged.
     */
    @SuppressLint("NewApi")
    // 将字符串解析为对象
    public User parserJson(String jsonText) throws Car273Exception {
    	try { 
            if (!TextUtils.isEmpty(jsonText)) {
                user.setPassport(jsonText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  
       return user;
    }

}
