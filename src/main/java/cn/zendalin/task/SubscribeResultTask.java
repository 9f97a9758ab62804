/*
 * Runs a subscription-based car search on top of SearchResultTask. The superclass is built with
 * empty search fields, and this class overrides doSearch and getSort. Given a Subscribe, it merges
 * that subscription's parameters and requests cars by subscription. Given null, it requests the
 * list for all subscriptions. Results and errorMsg, inherited fields, are filled from the JSON
 * reply after its errorCode and errorMessge are checked.
 */
package cn.zendalin.task;

import android.content.Context;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.Subscribe;
import cn.zendalin.request.api.DefaultCarIntroRequest;
import cn.zendalin.request.api.SubscribeRequest;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.SubscribeUtil;
import cn.zendalin.util.log.Log;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅 搜索结果 任务类
 */
public class SubscribeResultTask extends SearchResultTask {

    public enum Search {
        ALL, SINGLE
    }

    private String mSort = "";
    /**
     * Switched to ALL only when the constructor receives a null subscription, so SINGLE always has
     * mSubscribe set.
     */
    private Search mType = Search.SINGLE;
    private Subscribe mSubscribe = null;

    public SubscribeResultTask(Context context, Subscribe suscribe, int offset, int limit,String sort,
            IResultListener l) {
        super(context, "", "", null, offset, limit, l);
        this.mSort = sort;
        if (suscribe == null) {
            mType = Search.ALL;
        } else {
            this.mSubscribe = suscribe;
        }
    }

    @Override
    protected boolean doSearch(StringHashMap params) {
        // This loop only logs each incoming parameter; it does not change params.
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            Log.out("subscribe get car bannerList is result ---> 2"+key +"----"+val ); 
        }
        String resultStr;
        try { 
            if (mType == Search.SINGLE) {
                if (mSubscribe != null) {
                    // Merges the subscription's fields into the request parameters and asks for
                    // cover photos with "1".
                    params.putAll(SubscribeUtil.subscribe2Params(context, mSubscribe, true));
                    params.put("cover_photo", "1");
                }
                resultStr = SubscribeRequest.getCarListBySubscribeId(context, params);
            } else {
                resultStr = SubscribeRequest.getCarListBySubcribeAll(context, params);
            }
        } catch (Car273Exception e) {
            e.printStackTrace();
            this.errorMsg = e.getMessage();
            return false;
        }

        // An empty reply is treated as failure with the generic unknown message.
        if (TextUtils.isEmpty(resultStr)) {
            this.errorMsg = context.getString(R.string.unknown);
            return false;
        }
        System.out.println("subscribe get car bannerList is result ---> "+resultStr); 
        try {
            JSONObject json = new JSONObject(HttpToolkit.getInstance().dealwithBOM(resultStr));

            // Stays 0 when errorCode is absent, which leads to the parse branch below.
            int errCode = 0;
            if (json.has("errorCode")) {
                errCode = json.getInt("errorCode");
            }
            if (json.has("errorMessge")) {
                this.errorMsg = json.getString("errorMessge");
            }
            // Code 1 with message "-1" counts as success with no cars: errorMsg becomes the
            // add_subscribe_donot_have text and results is not touched. Every other code is parsed
            // and returns true.
            if (errCode == 1 && "-1".equals(errorMsg)) {
                this.errorMsg = context.getString(R.string.add_subscribe_donot_have);
                return true;
            } else {
                results = new DefaultCarIntroRequest()
                        .parserJson(HttpToolkit.getInstance().ParseRespData(resultStr));
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.errorMsg = context.getString(R.string.parse_json_error);
        } catch (Car273Exception e) {
            e.printStackTrace();
            this.errorMsg = e.getMessage();
        }

        return false;
    }

    @Override
    protected void getSort(StringHashMap params) {
        if (params == null) {
            return;
        }
        // An empty mSort falls back to "update_time-desc".
        if (!TextUtils.isEmpty(mSort)) {
            params.put("order", mSort);
        } else {
            params.put("order", "update_time-desc");
        }

    }
}
