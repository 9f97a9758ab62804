/*
 * Changes a user's password through a form POST, either with a passport token or with the old
 * password, and returns the User field. Each changePasswd overload builds username, passwd and
 * passport fields, adding old_passwd in the second variant. It posts them, passes the parsed
 * payload to parserJson and then copies the phone number from the request user. parserJson stores
 * the whole payload text as the passport on the shared user field. The "timeout" check runs only
 * after that parsing.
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

public class ChangePasswdRequest {
	/**
	 * One User is reused across calls; parserJson writes into it, so each result carries fields
	 * left over from the previous call.
	 */
	User user = new User();

	//修改密码
	public User changePasswd(User requestUser) throws Car273Exception {
		// The username field carries the phone number, and passport comes from the request user so
		// the server can authorise the change.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        // 用户名 ：手机号
        params.add(new BasicNameValuePair("username", requestUser.getUserPhone()));
        // 要修改成的密码
        params.add(new BasicNameValuePair("passwd", requestUser.getPassword()));
        params.add(new BasicNameValuePair("passport", requestUser.getPassport()));
        // The phone number is copied after the request because parserJson sets only the passport.
        user = sendRequest(params);
        user.setUserPhone(requestUser.getUserPhone());
        return user;
    }

    public User sendRequest(List<NameValuePair> params)
            throws Car273Exception {
        String response = HttpToolkit.getInstance().doPost(GetRequestUri.changePassword(new StringHashMap()), params);
        // The response is parsed and logged before the timeout check, so on a timeout parserJson
        // has already run before the exception is thrown.
        user = parserJson(HttpToolkit.getInstance().ParseRespData(response));
        System.out.println("changePasswd--->" + user.toString());
        if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
            throw new Car273Exception("网络请求超时,请重试");
        }
        return user;
    }
    
    //修改密码（老密码）
  	public User changePasswd(User requestUser, String oldPassWd) throws Car273Exception {
          // Same flow as the passport-only overload, but it posts to the endpoint for changing a
          // password with the old password.
          user = sendRequest(requestUser, oldPassWd);
          user.setUserPhone(requestUser.getUserPhone());
          return user;
      }

      public User sendRequest(User requestUser, String oldPassWd)
              throws Car273Exception {
    	  // Same fields as the other overload plus old_passwd.
    	  List<NameValuePair> params = new ArrayList<NameValuePair>();
          //用户名 ：手机号
          params.add(new BasicNameValuePair("username", requestUser.getUserPhone()));
          //新密码 
          params.add(new BasicNameValuePair("passwd", requestUser.getPassword()));
          params.add(new BasicNameValuePair("passport", requestUser.getPassport()));
          //老密码
          params.add(new BasicNameValuePair("old_passwd", oldPassWd));
          String response = HttpToolkit.getInstance().doPost(GetRequestUri.changePasswdByOld(new StringHashMap()), params);
          user = parserJson(HttpToolkit.getInstance().ParseRespData(response));
          System.out.println("changeOldPasswd--->" + user.toString());
          if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
              throw new Car273Exception("网络请求超时,请重试");
          }
          return user;
      }

    /**
     * Stores any non-empty payload text as the passport on the shared user; null or empty text
     * leaves the previous passport in place.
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
