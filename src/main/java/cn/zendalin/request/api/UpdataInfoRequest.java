/*
 * Sends a profile update (real name, or a phone change with a code) as a POST and turns the short
 * text reply into a User. UpdataInfo builds the form fields and calls sendRequest, which posts
 * them and passes the parsed reply text to parserJson. parserJson fills the instance field user
 * that sendRequest has just reset, so the three methods share that field and must run in that
 * order. UpdataInfo then merges the caller's data into the result and decides whether the update
 * counts as done.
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

public class UpdataInfoRequest {
    User user = new User();

    /**
     * Returns null when the reply is empty, when no new phone is given and the reply flag is not
     * true, or when a new phone is given but no passport came back. Example: with newPhone empty
     * and reply "1", the result carries the caller's name, phone and passport.
     */
    public User UpdataInfo(User myUser, String newPhone) throws Car273Exception {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The current phone goes out as username, and the optional fields are sent only when
        // non-empty, so an empty name or code leaves them out of the request.
        nvps.add(new BasicNameValuePair("username", myUser.getUserPhone()));
        nvps.add(new BasicNameValuePair("passport", myUser.getPassport()));
        if (!TextUtils.isEmpty(myUser.getUserName())) {
            nvps.add(new BasicNameValuePair("real_name", myUser.getUserName()));
        }

        if (!TextUtils.isEmpty(newPhone)) {
            nvps.add(new BasicNameValuePair("new_username", newPhone));
        }
        if (!TextUtils.isEmpty(myUser.getCode())) {
            nvps.add(new BasicNameValuePair("code", myUser.getCode()));
        }

        user = sendRequest(nvps);
        if (user == null) {
            return null;
        }
        user.setUserName(myUser.getUserName());
        // A passport in the reply together with a new phone means the phone change went through;
        // without a new phone the caller's passport and phone are kept.
        if (!TextUtils.isEmpty(user.getPassport())
                && !TextUtils.isEmpty(newPhone))
        {
            user.setUserPhone(newPhone);
        }
        else if (TextUtils.isEmpty(newPhone))
        {
            user.setPassport(myUser.getPassport());
            user.setUserPhone(myUser.getUserPhone());
        }

        if (TextUtils.isEmpty(newPhone) && !user.getFlag()) {
            user = null;
        }
        if (!TextUtils.isEmpty(newPhone) && TextUtils.isEmpty(user.getPassport())) {
            user = null;
        }
        return user;
    }

    public User sendRequest(List<NameValuePair> params) throws Car273Exception {
        String response = HttpToolkit.getInstance().doPost(GetRequestUri.updateInfo(new StringHashMap()), params);
        // parserJson writes into this field, so it must be fresh here or flag and passport values
        // from an earlier call would carry over.
        user = new User();
        user = parserJson(HttpToolkit.getInstance().ParseRespData(response));
        System.out.println("updateInfo--->" + String.valueOf(user));
        if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
            throw new Car273Exception("\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6,\u8bf7\u91cd\u8bd5");
        }

        return user;
    }

    @SuppressLint("NewApi")
    public User parserJson(String data) throws Car273Exception {

        try {
            // A reply of "0" or "1" is a status flag, and any other non-empty text is taken as the
            // new passport.
            if (TextUtils.isEmpty(data)) {
                user = null;
            } else if (data.equals("0")) {
                user.setFlag(false);
            } else if (data.equals("1")) {
                user.setFlag(true);
            } else {
                user.setPassport(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

}
