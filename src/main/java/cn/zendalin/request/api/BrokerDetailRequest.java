/*
 * Fetches one broker's detail record with an HTTP GET and turns the JSON payload into a Broker.
 * sendRequest builds the URL from the caller's parameters and treats the literal response
 * "timeout" as a failure. Otherwise it hands the payload from HttpToolkit.ParseRespData to
 * parserJson and keeps the result in the broker field. parserJson fills each Broker property only
 * when its key is present and also builds the broker's tag list. Any JSON error surfaces as
 * Car273Exception.
 */
package cn.zendalin.request.api;

import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.Broker;
import cn.zendalin.model.Tag;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人详情Request
 */
public class BrokerDetailRequest implements BaseRequest<Broker> {
    
    /**
     * Holds the last Broker returned by sendRequest; parserJson builds and returns its own object
     * and never touches this field.
     */
    Broker broker = new Broker();
    
    @Override
    public Broker sendRequest(StringHashMap params) throws Car273Exception {
        // The URL is built once here and again for the log line below, so both use the same
        // parameters.
        String respDataAll = HttpToolkit.getInstance().doGet(GetRequestUri.makeBrokerDetailGetUrl(params));
        Log.i("CarCollectList", "经纪人详情-->接口：" + GetRequestUri.makeBrokerDetailGetUrl(params));
        Log.i("CarCollectList", "经纪人详情-->返回的数据：" + respDataAll);
        // HttpToolkit signals a timeout by returning the plain string "timeout" rather than
        // throwing, so it has to be compared explicitly before any parsing.
        if ("timeout".equals(respDataAll)) {
            throw new Car273Exception("网络请求超时,请重试");
        } else {
            try {
                // The catch only rethrows, so a Car273Exception from parsing reaches the caller
                // and the field keeps its previous value.
                broker = parserJson(HttpToolkit.getInstance().ParseRespData(respDataAll));
            } catch (Car273Exception e) {
                throw e;
            }
        }
        return broker;
    }
    
    @Override
    public Broker parserJson(String jsonText) throws Car273Exception {
        // A fresh Broker is built on each call, so keys missing from this response leave that
        // property at the Broker default instead of a value from an earlier call.
        Broker broker = new Broker();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonText);
            // Every key is optional; a missing key is skipped silently, while a key that is
            // present but has the wrong type throws JSONException.
            if (jsonObj.has("user_id")) {
                broker.setUserId(jsonObj.getString("user_id"));
            }
            if (jsonObj.has("username")) {
                broker.setUsername(jsonObj.getString("username"));
            }
            if (jsonObj.has("name")) {
                broker.setName(jsonObj.getString("name"));
            }
            if (jsonObj.has("dept_name")) {
                broker.setDeptName(jsonObj.getString("dept_name"));
            }
            if (jsonObj.has("photo")) {
                broker.setPhoto(jsonObj.getString("photo"));
            }
            if (jsonObj.has("role")) {
                broker.setRole(jsonObj.getString("role"));
            }
            if (jsonObj.has("car_num")) {
                broker.setCarNum(jsonObj.getString("car_num"));
            }
            if (jsonObj.has("sale_num")) {
                broker.setBargainNum(jsonObj.getString("sale_num"));
            }
            if (jsonObj.has("total_comment")) {
                broker.setCommentNum(jsonObj.getString("total_comment"));
            }
            if (jsonObj.has("good_comment")) {
                broker.setGoodCommentNum(jsonObj.getString("good_comment"));
            }
            if (jsonObj.has("good_comment_rate")) {
                broker.setGoodCommentRate(jsonObj.getString("good_comment_rate"));
            }
            if (jsonObj.has("good_comment_rate")) {
                broker.setGoodCommentRate(jsonObj.getString("good_comment_rate"));
            }
            if (jsonObj.has("work_age")) {
                broker.setWorkAge(jsonObj.getString("work_age"));
            }
            if (jsonObj.has("is_certified")) {
                // is_certified is read with getInt, so a number or a numeric string such as "1"
                // works, and text that is not a number fails the whole parse.
                broker.setCertified(jsonObj.getInt("is_certified"));
            }
            if (jsonObj.has("fix_num")) {
                broker.setFix_num(jsonObj.getString("fix_num"));
            }
            if (jsonObj.has("ext_phone")) {
                broker.setExt_phone(jsonObj.getString("ext_phone"));
            }
            if (jsonObj.has("share_url")) {
                broker.setShareUrl(jsonObj.getString("share_url"));
            }
            if (jsonObj.has("brief")) {
                broker.setPresentation(jsonObj.getString("brief"));
            }
            
            // When "tags" is absent, setTags is never called; an empty array gives an empty list.
            if (jsonObj.has("tags")) {
                JSONArray infoArray = jsonObj.getJSONArray("tags");
				ArrayList<Tag> tags = new ArrayList<Tag>();

				for (int i = 0; i < infoArray.length(); i++) {
					// One Tag is added per array element even when none of tag_id, tag_content or
					// num is present, so the list length always equals the array length.
					Tag tag = new Tag();
					JSONObject json = infoArray.getJSONObject(i);
					if (json.has("tag_id")) {
                        tag.setId(json.getString("tag_id"));
					}
					if (json.has("tag_content")) {
                        tag.setTag_content(json.getString("tag_content"));
					}
					if (json.has("num")) {
                        tag.setNum(json.getString("num"));
					}
					tags.add(tag);
				}
				broker.setTags(tags);
            }
            
        } catch (JSONException e) {
            // Wrapping the JSONException lets callers handle a single exception type for both
            // network and format failures.
            Car273Exception ce = new Car273Exception(e);
            throw ce;
        }
        return broker;
    }
    
}
