/*
 * Pulls car messages newer than a given time and collects them into a MsgPullResultList.
 * getCarMsgPullList puts the time into the request parameters and calls sendRequest. sendRequest
 * issues the GET, raises the literal "timeout" response as Car273Exception and passes the payload
 * to parserJson. parserJson appends entries to the shared carMsgPullList field and updates its
 * time. A message's car_info is read either as a single id or as an array of car summaries,
 * depending on the message type.
 */
package cn.zendalin.request.api;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.MsgPullEntity;
import cn.zendalin.model.MsgPullResultList;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarMsgPullRequest implements BaseRequest<MsgPullResultList<MsgPullEntity>> {
	
	/**
	 * Shared by all calls on this instance: parserJson appends to infoList and does not clear it,
	 * so a second pull on the same object returns the earlier entries as well.
	 */
	MsgPullResultList<MsgPullEntity> carMsgPullList = new MsgPullResultList<MsgPullEntity>();
	
	public MsgPullResultList<MsgPullEntity> getCarMsgPullList(long time) throws Car273Exception {
        StringHashMap strHashMap = new StringHashMap();
        // The long value is sent as its decimal text; for example 1500 becomes "1500".
        strHashMap.put("time", time + ""); // pull 时候用
        return sendRequest(strHashMap);
    }

    @Override
    public MsgPullResultList<MsgPullEntity> sendRequest(StringHashMap params) throws Car273Exception {
        String respDataAll = HttpToolkit.getInstance().doGet(GetRequestUri.makeCarMsgPullGetUrl(params));
        if ("timeout".equals(respDataAll)) {
            throw new Car273Exception("网络请求超时,请重试");
        } else {
            try {
                carMsgPullList = parserJson(HttpToolkit.getInstance().ParseRespData(respDataAll));
            } catch (Car273Exception e) {
                throw e;
            }
        }

        return carMsgPullList;
    }

    @Override
    public MsgPullResultList<MsgPullEntity> parserJson(String jsonText) throws Car273Exception {
        JSONArray msgArray = null;
        JSONObject jsonObj = null;
        JSONObject jsonInfo = null;
        try {
            jsonObj = new JSONObject(jsonText);
            // info, id, title and type are read without has() checks, so a response missing any of
            // them fails the whole parse.
            msgArray = jsonObj.getJSONArray("info");
            
            for (int i = 0; i < msgArray.length(); i++) {
            	MsgPullEntity carMsgPullEntity = new MsgPullEntity();
                jsonInfo = msgArray.getJSONObject(i);
                carMsgPullEntity.setId(jsonInfo.getInt("id"));
                carMsgPullEntity.setTitle(jsonInfo.getString("title"));
                int type = jsonInfo.getInt("type");
                carMsgPullEntity.setType(type);
                // For type 1, car_info is read as a string id. For any other type, car_info must
                // be an array of car objects, and a string there throws JSONException.
                if (type == 1) {
                    carMsgPullEntity.setCar_info_id(jsonInfo.getString("car_info"));

                } else {

                    ArrayList<CarIntroEntity> car_info_entity_list = new ArrayList<CarIntroEntity>();
                    JSONArray infoArray = jsonInfo.getJSONArray("car_info");

                    // Each array element becomes a CarIntroEntity, and keys it lacks are left at
                    // their defaults.
                    for (int j = 0; j < infoArray.length(); j++) {
                        CarIntroEntity carIntroEntity = new CarIntroEntity();
                        JSONObject jsonObject = infoArray.getJSONObject(j);

                        if (jsonObject.has("id")) {
                            carIntroEntity.setId(jsonObject.getString("id"));
                        }

                        if (jsonObject.has("create_time")) {
                            carIntroEntity.setCreate_time(jsonObject.getString("create_time"));
                        }

                        if (jsonObject.has("update_time")) {
                            carIntroEntity.setUpdate_time(jsonObject.getString("update_time"));
                        }
                        if (jsonObject.has("cover_photo")) {
                            carIntroEntity.setCover_photo(jsonObject.getString("cover_photo"));
                        }

                        if (jsonObject.has("title")) {
                            carIntroEntity.setTitle(jsonObject.getString("title"));
                        }

                        if (jsonObject.has("description")) {
                            carIntroEntity.setDescription(jsonObject.getString("description"));
                        }
                        if (jsonObject.has("kilometer")) {
                            carIntroEntity.setKilometer(jsonObject.getString("kilometer"));
                        }
                        if (jsonObject.has("card_time")) {
                            carIntroEntity.setCard_time(jsonObject.getString("card_time"));
                        }
                        if (jsonObject.has("price")) {
                            carIntroEntity.setPrice(jsonObject.getString("price"));
                        }

                        if (jsonObject.has("seller_name")) {
                            carIntroEntity.setSeller_name(jsonObject.getString("seller_name"));
                        }

                        if (jsonObject.has("ext_phone")) {
                            carIntroEntity.setExt_phone(jsonObject.getString("ext_phone"));
                        }

                        if (jsonObject.has("follow_user_name")) {
                            carIntroEntity.setFollow_user_name(jsonObject.getString("follow_user_name"));
                        }
                        if (jsonObject.has("advisor_status")) {
                            // advisor_status and driving_status use getInt, so non-numeric values
                            // abort the parse.
                            carIntroEntity.setAdvisor_status(jsonObject.getInt("advisor_status"));
                        }

                        if (jsonObject.has("driving_status")) {
                            carIntroEntity.setDriving_status(jsonObject.getInt("driving_status"));
                        }

                        car_info_entity_list.add(carIntroEntity);
                    }
                    carMsgPullEntity.setCar_info_entity(car_info_entity_list);

                }

                if (jsonInfo.has("description")) {
                    carMsgPullEntity.setDescription(jsonInfo.getString("description"));
                }
                if (jsonInfo.has("create_time")) {
                    // create_time is read with getLong, so the message's value must be numeric.
                    carMsgPullEntity.setCreate_time(jsonInfo.getLong("create_time"));
                }
                // Entries are added inside the loop, so a failure on a later element leaves the
                // earlier ones already in the shared list.
                carMsgPullList.infoList.add(carMsgPullEntity);
            }

            // time is replaced only when the response carries it; otherwise the list keeps the
            // value from an earlier pull.
            if(jsonObj.has("time")){
            	carMsgPullList.time = jsonObj.getLong("time");
            }
                    
        } catch (JSONException e) {
            // Converting to Car273Exception gives callers one exception type, though entries added
            // before the failure stay in carMsgPullList.
            Car273Exception ce = new Car273Exception(e);
            throw ce;
        }
        return carMsgPullList;
    }

}
