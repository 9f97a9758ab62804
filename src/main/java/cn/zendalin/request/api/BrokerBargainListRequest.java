/*
 * Fetches a broker's closed-deal list by GET and parses the unwrapped body into BargainCar
 * objects. sendRequest rejects the literal response "timeout" and passes anything else through
 * HttpToolkit.ParseRespData and then parserJson. parserJson maps the title, price and create_time
 * of each element of the info array, and the result replaces the datas field.
 */
package cn.zendalin.request.api;

import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.BargainCar;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人成交列表接口
 */

public class BrokerBargainListRequest implements BaseRequest<ArrayList<BargainCar>> {

    ArrayList<BargainCar> datas = new ArrayList<BargainCar>();

    @Override
    public ArrayList<BargainCar> sendRequest(StringHashMap strHashMap) throws Car273Exception {
        String respDataAll =
                HttpToolkit.getInstance().doGet(GetRequestUri.makeBrokerBargainListGetUrl(strHashMap));
        Log.i("CarList", "经纪人成交列表-->接口：" + GetRequestUri.makeBrokerBargainListGetUrl(strHashMap));
        Log.i("CarList", "经纪人成交列表-->返回的数据：" + respDataAll);
        // This exact string marks a timed-out request and is turned into a user-facing error
        // before any parsing.
        if ("timeout".equals(respDataAll))
            throw new Car273Exception("网络请求超时,请重试");
        try {
            datas = parserJson(HttpToolkit.getInstance().ParseRespData(respDataAll));
        } catch (Car273Exception e) {
            throw e;
        }
        return datas;
    }

    @Override
    public ArrayList<BargainCar> parserJson(String respData) throws Car273Exception {
        // A fresh list is built on every call; a body without info yields an empty list, and a
        // missing field leaves that BargainCar property unset.
        ArrayList<BargainCar> brokers = new ArrayList<BargainCar>();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(respData);
            if (jsonObj.has("info")) {
                JSONArray infoArray = jsonObj.getJSONArray("info");
                for (int i = 0; i < infoArray.length(); i++) {
                    BargainCar bargainCar = new BargainCar();
                    JSONObject json = infoArray.getJSONObject(i);
                    if (json.has("title")) {
                        bargainCar.setTitle(json.getString("title"));
                    }

                    if (json.has("price")) {
                        bargainCar.setPrice(json.getString("price"));
                    }
                    if (json.has("create_time")) {
                        bargainCar.setCreatTime(json.getString("create_time"));
                    }


                    brokers.add(bargainCar);
                }
            }
        } catch (JSONException e) {
            // JSON errors, including an array element that is not an object, are wrapped so
            // callers handle a single exception type.
            Car273Exception ce = new Car273Exception(e);
            throw ce;
        }
        return brokers;
    }
}
