/*
 * Looks up the department for a city name with an HTTP GET and returns the parsed payload text,
 * raising Car273Exception when the response is the literal "timeout".
 */
package cn.zendalin.request.api;

import android.text.TextUtils;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.util.StringHashMap;

import org.json.JSONException;

public class CityRequest {


	/**
     * 获取落地城市部门
     */
    public static String getDeptByCity(String cityName) throws JSONException, Car273Exception {
    	StringHashMap strHashMap = new StringHashMap();
        strHashMap.put("city_name", cityName);
        String response = HttpToolkit.getInstance().doGet(
        		GetRequestUri.makeCityUrl(strHashMap));
        // A null or empty response skips this check and goes straight to ParseRespData.
        if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
            throw new Car273Exception("网络请求超时,请重试");
        }
        // The payload is returned as raw text; the caller must parse it.
        String data = HttpToolkit.getInstance().ParseRespData(response);
        return data;
    }
}
