/*
 * Fetches a list of brokers with an HTTP GET and turns the JSON payload into an ArrayList of
 * Broker objects. sendRequest treats the literal response "timeout" as a failure, passes the
 * payload from ParseRespData to parserJson and keeps the result in the datas field. parserJson
 * reads the "info" array and fills each Broker only from the keys present in each element. Any
 * JSON error surfaces as Car273Exception.
 */
package cn.zendalin.request.api;

import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.Broker;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人列表Request
 */
public class BrokerListRequest implements BaseRequest<ArrayList<Broker>> {
    
    /**
     * Holds the list from the last successful sendRequest; a failed call leaves the earlier list
     * in place.
     */
    ArrayList<Broker> datas = new ArrayList<Broker>();
    
    @Override
    public ArrayList<Broker> sendRequest(StringHashMap params) throws Car273Exception {
        String respDataAll = HttpToolkit.getInstance().doGet(GetRequestUri.makeBrokerListGetUrl(params));
        Log.i("CarList", "经纪人列表-->接口：" + GetRequestUri.makeBrokerListGetUrl(params));
        Log.i("CarList", "经纪人列表-->返回的数据：" + respDataAll);
        // The timeout sentinel is a normal return value from doGet, so it must be checked before
        // parsing.
        if ("timeout".equals(respDataAll)) {
            throw new Car273Exception("网络请求超时,请重试");
        } else {
            try {
                // Exceptions from parserJson pass straight through the rethrowing catch to the
                // caller.
                datas = parserJson(HttpToolkit.getInstance().ParseRespData(respDataAll));
            } catch (Car273Exception e) {
                throw e;
            }
        }
        
        return datas;
    }
    
    @Override
    public ArrayList<Broker> parserJson(String jsonText) throws Car273Exception {
        ArrayList<Broker> brokers = new ArrayList<Broker>();
        JSONArray infoArray = null;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonText);
            // Without an "info" key the method returns an empty list rather than failing.
            if (jsonObj.has("info")) {
                infoArray = jsonObj.getJSONArray("info");
                for (int i = 0; i < infoArray.length(); i++) {
                    Broker broker = new Broker();
                    JSONObject json = infoArray.getJSONObject(i);
                    if (json.has("user_id")) {
                        broker.setUserId(json.getString("user_id"));
                    }
                    if (json.has("username")) {
                        broker.setUsername(json.getString("username"));
                    }
                    if (json.has("car_num")) {
                        broker.setCarNum(json.getString("car_num"));
                    }
                    if (json.has("score")) {
                        // score and good_comment_rate both write the same property;
                        // good_comment_rate is read later, so it wins when both are present. For
                        // example, score "4.5" and good_comment_rate "98%" leave "98%".
                        broker.setGoodCommentRate(json.getString("score"));
                    }
                    if (json.has("sale_num")) {
                        broker.setBargainNum(json.getString("sale_num"));
                    }
                    if (json.has("name")) {
                        broker.setName(json.getString("name"));
                    }
                    if (json.has("role")) {
                        broker.setRole(json.getString("role"));
                    }
                    if (json.has("dept_name")) {
                        broker.setDeptName(json.getString("dept_name"));
                    }
                    if (json.has("dept_name_short")) {
                        // Only the list response carries dept_name_short; the detail parser does
                        // not read it.
                        broker.setDeptShortName(json.getString("dept_name_short"));
                    }
                    if (json.has("photo")) {
                        broker.setPhoto(json.getString("photo"));
                    }
                    if (json.has("total_comment")) {
                        broker.setCommentNum(json.getString("total_comment"));
                    }
                    if (json.has("good_comment")) {
                        broker.setGoodCommentNum(json.getString("good_comment"));
                    }
                    if (json.has("good_comment_rate")) {
                        broker.setGoodCommentRate(json.getString("good_comment_rate"));
                    }
                    if (json.has("work_age")) {
                        broker.setWorkAge(json.getString("work_age"));
                    }
                    if (json.has("is_certified")) {
                        // getInt accepts numbers or numeric strings; any other value aborts the
                        // whole list parse.
                        broker.setCertified(json.getInt("is_certified"));
                    }
                    if (json.has("brief")) {
                        broker.setPresentation(json.getString("brief"));
                    }
                    
                    // Brokers are appended in array order, so the list keeps the server's
                    // ordering.
                    brokers.add(broker);
                }
            }
            
        } catch (JSONException e) {
            // One malformed element discards the whole list, because the exception escapes before
            // the return.
            Car273Exception ce = new Car273Exception(e);
            throw ce;
        }
        return brokers;
    }
    
}
