/*
 * Fetches the list of tags offered for rating a broker by GET and parses it into Tag objects.
 * Unlike the other list requests here, the unwrapped body must be a JSON array at the top level.
 * sendRequest stores the parsed list in resultList and returns it.
 */
package cn.zendalin.request.api;

import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.Tag;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取评价标签接口
 */

public class BrokerCommentTagListRequest implements BaseRequest<ArrayList<Tag>> {

    /**
     * Null until sendRequest completes; each successful call replaces it.
     */
    ArrayList<Tag> resultList;

    @Override
    public ArrayList<Tag> sendRequest(StringHashMap strHashMap) throws Car273Exception {
        String respDataAll =
                HttpToolkit.getInstance().doGet(GetRequestUri.makeBrokerCommentTagListGetUrl(strHashMap));
        Log.i("CarList", "经纪人评论标签列表-->接口：" + GetRequestUri.makeBrokerCommentTagListGetUrl(strHashMap));
        Log.i("CarList", "经纪人评论标签列表-->返回的数据：" + respDataAll);
        if ("timeout".equals(respDataAll))
            throw new Car273Exception("网络请求超时,请重试");
        try {
            resultList = parserJson(HttpToolkit.getInstance().ParseRespData(respDataAll));
        } catch (Car273Exception e) {
            throw e;
        }
        return resultList;
    }

    @Override
    public ArrayList<Tag> parserJson(String respData) throws Car273Exception {
        ArrayList<Tag> datas = new ArrayList<Tag>();
        JSONArray jsonObj;
        try {
            // A body that is a JSON object rather than an array throws here and surfaces as a
            // Car273Exception.
            jsonObj = new JSONArray(respData);
            for (int i = 0; i < jsonObj.length(); i++) {
                Tag tag = new Tag();
                JSONObject json = jsonObj.getJSONObject(i);
                if (json.has("tag_id")) {
                    tag.setId(json.getString("tag_id"));
                }
                if (json.has("tag_content")) {
                    tag.setTag_content(json.getString("tag_content"));
                }
                if (json.has("is_bad")) {
                    tag.setIs_bed(json.getInt("is_bad"));
                }

                // tag_type and is_bad are read as integers; missing keys leave those Tag fields
                // unset.
                if (json.has("tag_type")) {
                    tag.setTag_type(json.getInt("tag_type"));
                }

                datas.add(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Car273Exception ce = new Car273Exception(e);
            throw ce;
        }
        return datas;
    }
}
