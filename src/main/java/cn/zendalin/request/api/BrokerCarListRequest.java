/*
 * Fetches a broker's car listings by GET, treating the literal response "timeout" as an error, and
 * turns the unwrapped body into a CarDataResultList of CarIntroEntity. parserJson reads the
 * top-level total, builds one entity per element of the info array, and takes brand and series
 * fields from the ext object. Results are written into the instance field defCarIntroList, and
 * parserJson and sendRequest both return that same object. Any JSONException, including one from a
 * field of the wrong type, aborts the whole parse as a Car273Exception.
 */
package cn.zendalin.request.api;

import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人车源列表
 */

public class BrokerCarListRequest implements BaseRequest<CarDataResultList<CarIntroEntity>> {

    /**
     * parserJson fills this object in place rather than replacing it, so callers hold a reference
     * to this same object.
     */
    CarDataResultList<CarIntroEntity> defCarIntroList = new CarDataResultList<CarIntroEntity>();

    @Override
    public CarDataResultList<CarIntroEntity> sendRequest(StringHashMap strHashMap)
            throws Car273Exception {
        String respDataAll =
                HttpToolkit.getInstance().doGet(GetRequestUri.makeBrokerCarListGetUrl(strHashMap));
        Log.i("CarList", "经纪人车源列表-->接口：" + GetRequestUri.makeBrokerCarListGetUrl(strHashMap));
        Log.i("CarList", "经纪人车源列表-->返回的数据：" + respDataAll);
        // HttpToolkit signals a timeout with this exact string, so it must be checked before the
        // body is parsed.
        if ("timeout".equals(respDataAll))
            throw new Car273Exception("网络请求超时,请重试");
        try {
            // ParseRespData unwraps the raw response before it reaches the JSON parser.
            defCarIntroList = parserJson(HttpToolkit.getInstance().ParseRespData(respDataAll));
        } catch (Car273Exception e) {
            throw e;
        }
        return defCarIntroList;
    }

    @Override
    public CarDataResultList<CarIntroEntity> parserJson(String respData) throws Car273Exception {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(respData);
            // Each field is copied only when its key is present; an absent key leaves the target's
            // current value.
            if (jsonObj.has("total")) {
                defCarIntroList.total = jsonObj.getInt("total");
            }
            if (jsonObj.has("info")) {
                JSONArray infoArray = jsonObj.getJSONArray("info");
                for (int i = 0; i < infoArray.length(); i++) {
                    CarIntroEntity carIntroEntity = new CarIntroEntity();
                    JSONObject json = infoArray.getJSONObject(i);
                    if (json.has("id")) {
                        carIntroEntity.setId(json.getString("id"));
                    }
                    if (json.has("create_time")) {
                        carIntroEntity.setCreate_time(json.getString("create_time"));
                    }
                    if (json.has("update_time")) {
                        carIntroEntity.setUpdate_time(json.getString("update_time"));
                    }
                    if (json.has("cover_photo")) {
                        carIntroEntity.setCover_photo(json.getString("cover_photo"));
                    }
                    if (json.has("title")) {
                        carIntroEntity.setTitle(json.getString("title"));
                    }
                    if (json.has("kilometer")) {
                        carIntroEntity.setKilometer(json.getString("kilometer"));
                    }
                    if (json.has("card_time")) {
                        carIntroEntity.setCard_time(json.getString("card_time"));
                    }
                    if (json.has("price")) {
                        carIntroEntity.setPrice(json.getString("price"));
                    }
                    // 车源的tag字段
                    if (json.has("tags") && !"[]".equals(json.getString("tags"))
                            && !"null".equals(json.getString("tags"))) {
                        ArrayList<String> list_temp = new ArrayList<String>();
                        JSONArray jsonArray_temp = json.getJSONArray("tags");
                        for (int e = 0; e < jsonArray_temp.length(); e++) {
                            // optString turns non-string elements into text and does not throw for
                            // an element it cannot read.
                            list_temp.add(jsonArray_temp.optString(e));
                        }
                        carIntroEntity.setTags(list_temp);
                    }


                    if(json.has("tag_title")) {
                        carIntroEntity.setTagsTitle(json.getString("tag_title"));
                    }

                    // jsonArray_temp is the same array as infoArray, so getJSONObject(i) below
                    // returns the same entry as json.
                    JSONArray jsonArray_temp = infoArray;
                    if (jsonArray_temp.getJSONObject(i).has("seller_name")) {
                        carIntroEntity.setSeller_name(jsonArray_temp.getJSONObject(i).getString(
                                "seller_name"));
                    }
                    if (jsonArray_temp.getJSONObject(i).has("ext_phone")) {
                        carIntroEntity.setExt_phone(jsonArray_temp.getJSONObject(i).getString(
                                "ext_phone"));
                    }
                    if (jsonArray_temp.getJSONObject(i).has("follow_user_name")) {
                        carIntroEntity.setFollow_user_name(jsonArray_temp.getJSONObject(i).getString(
                                "follow_user_name"));
                    }
                    if (jsonArray_temp.getJSONObject(i).has("telephone")) {
                        carIntroEntity.setTelephone(jsonArray_temp.getJSONObject(i).getString(
                                "telephone"));
                    }

                    // fix_num comes from the top-level object, not from the entry, so every entity
                    // in the list gets the same value.
                    if (jsonObj.has("fix_num")) {
                        carIntroEntity.setFixed_num(jsonObj.getString("fix_num"));
                    }

                    if (jsonArray_temp.getJSONObject(i).has("plate_city_name")) {
                        carIntroEntity.setAttribution(jsonArray_temp.getJSONObject(i).getString(
                                "plate_city_name"));
                    }

                    if (jsonArray_temp.getJSONObject(i).has("deal_city_name")) {
                        carIntroEntity.setDeal_city_name(jsonArray_temp.getJSONObject(i).getString(
                                "deal_city_name"));
                    }

                    if(jsonArray_temp.getJSONObject(i).has("advisor_status")){
                        // getInt throws when the value is not numeric, which fails the whole
                        // response rather than just this entry.
                        carIntroEntity.setAdvisor_status(jsonArray_temp.getJSONObject(i).getInt("advisor_status"));
                    }

                    if (jsonArray_temp.getJSONObject(i).has("driving_status")) {
                        carIntroEntity.setDriving_status(jsonArray_temp.getJSONObject(i).getInt("driving_status"));
                    }


                    if (jsonArray_temp.getJSONObject(i).has("is_chegb")) {
                        carIntroEntity.setIs_chegb(jsonArray_temp.getJSONObject(i).getString("is_chegb"));
                    }
                    defCarIntroList.infoList.add(carIntroEntity);
                }
            }
            // ext holds brand and series data for the list as a whole, not for a single car.
            if (jsonObj.has("ext")) {
                JSONObject ext = jsonObj.getJSONObject("ext");
                if (ext.has("series_id")) {
                    defCarIntroList.series_id = ext.getString("series_id");
                }
                if (ext.has("brand_id")) {
                    defCarIntroList.brand_id = ext.getString("brand_id");
                }
                if (ext.has("brand_name")) {
                    defCarIntroList.brand_name = ext.getString("brand_name");
                }
                if (ext.has("series_name")) {
                    defCarIntroList.series_name = ext.getString("series_name");
                }
            }
        } catch (JSONException e) {
            Car273Exception ce = new Car273Exception(e);
            throw ce;
        }
        return defCarIntroList;
    }

}
