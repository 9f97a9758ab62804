/*
 * Fetches a car list with an HTTP GET to the URL built by makeCarCollectListGetUrl and turns the
 * JSON reply into a CarDataResultList of CarIntroEntity items. sendRequest builds the URL from the
 * caller's map, rejects a timed-out reply, and hands the text returned by ParseRespData to
 * parserJson. parserJson writes into the shared defCarIntroList field and returns that same
 * object, and sendRequest stores it back and returns it.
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

public class DefaultCarCollectRequest implements
		BaseRequest<CarDataResultList<CarIntroEntity>> {

	/**
	 * Shared by both methods: parserJson sets total, appends entries and copies ext fields here,
	 * so the caller receives the very object this field holds.
	 */
	CarDataResultList<CarIntroEntity> defCarIntroList = new CarDataResultList<CarIntroEntity>();

	@Override
	public CarDataResultList<CarIntroEntity> sendRequest(StringHashMap strHashMap) throws Car273Exception {
		
		// doGet signals a timeout by returning the literal text "timeout", which is checked before
		// any parsing so the user gets a retry message instead of a JSON error.
		String respDataAll =HttpToolkit.getInstance().doGet(GetRequestUri.makeCarCollectListGetUrl(strHashMap));
		// The URL is built a second time only for logging, from the same map, so it matches the
		// one requested.
		Log.i("CarCollectList","收藏-->接口："+GetRequestUri.makeCarCollectListGetUrl(strHashMap));
		Log.i("CarCollectList","收藏-->返回的数据："+respDataAll);
		if ("timeout".equals(respDataAll)) 
			 throw new Car273Exception("网络请求超时,请重试");

		try {
			// A Car273Exception from ParseRespData or parserJson reaches the caller unchanged.
			defCarIntroList = parserJson(HttpToolkit.getInstance().ParseRespData(respDataAll));
		} catch (Car273Exception e) {
			throw e;
		}
		return defCarIntroList;
	}
	@Override
	public CarDataResultList<CarIntroEntity> parserJson(String paramString) throws Car273Exception {

		try {
			// Malformed JSON, a non-integer total, or any wrongly typed field below throws
			// JSONException, which ends the whole parse, so no partial list is returned.
			JSONObject jsonObj = new JSONObject(paramString);
			// Every key is guarded by has(), so a missing key leaves that property at its default
			// rather than failing.
			if(jsonObj.has("total"))
				defCarIntroList.total=jsonObj.getInt("total");

			if (jsonObj.has("info")) {
				// Each info element must be a JSON object or getJSONObject throws and aborts the
				// loop. fix_num is read from the top-level object, not the element, so every entry
				// gets the same value.
				JSONArray infoArray = jsonObj.getJSONArray("info");
				for (int i = 0; i < infoArray.length(); i++) {
					CarIntroEntity carIntroEntity = new CarIntroEntity();
					JSONObject json = infoArray.getJSONObject(i);
                    //车辆ID
					if(json.has("id"))
						carIntroEntity.setId(json.getString("id"));
					//发布时间
					if(json.has("create_time"))
						carIntroEntity.setCreate_time(json.getString("create_time"));
					//更新时间
					if(json.has("update_time"))
						carIntroEntity.setUpdate_time(json.getString("update_time"));
					//车辆封面
					if(json.has("cover_photo"))
						carIntroEntity.setCover_photo(json.getString("cover_photo"));
					//车辆标题
					if(json.has("title"))
						carIntroEntity.setTitle(json.getString("title"));
					//车辆公里数
					if(json.has("kilometer"))
						carIntroEntity.setKilometer(json.getString("kilometer"));
					//上牌时间
					if(json.has("card_time"))
						carIntroEntity.setCard_time(json.getString("card_time"));
					//车辆价格
					
					if(json.has("price"))
						carIntroEntity.setPrice(json.getString("price"));
				
					//车辆标签
					if(json.has("tags"))
					{
						ArrayList<String> list_temp = new ArrayList<String>();
						JSONArray jsonArray_temp = json.getJSONArray("tags");
						for (int e = 0; e < jsonArray_temp.length(); e++) 
						{  
							// optString turns each element into text, so a numeric tag such as 5
							// is kept as "5" instead of failing.
							list_temp.add(jsonArray_temp.optString(e));
						}  
						carIntroEntity.setTags(list_temp);
					}
					//车辆标签title
					if(json.has("tag_title"))
						carIntroEntity.setTagsTitle(json.getString("tag_title"));

					//车辆销售
					if(infoArray.getJSONObject(i).has("seller_name"))
						carIntroEntity.setSeller_name(infoArray.getJSONObject(i).getString("seller_name"));

					//车辆电话(公众号)
					if(infoArray.getJSONObject(i).has("ext_phone"))
						carIntroEntity.setExt_phone(infoArray.getJSONObject(i).getString("ext_phone"));
					if(infoArray.getJSONObject(i).has("follow_user_name"))
						carIntroEntity.setFollow_user_name(infoArray.getJSONObject(i).getString("follow_user_name"));
					//车辆电话(联系人)
					if(infoArray.getJSONObject(i).has("telephone"))
						carIntroEntity.setTelephone(infoArray.getJSONObject(i).getString("telephone"));

					//固定电话
					if(jsonObj.has("fix_num"))
						carIntroEntity.setFixed_num(jsonObj.getString("fix_num"));
					//上牌地
					if(infoArray.getJSONObject(i).has("plate_city_name"))
						carIntroEntity.setAttribution(infoArray.getJSONObject(i).getString("plate_city_name"));

					//交易地
					if(infoArray.getJSONObject(i).has("deal_city_name"))
						carIntroEntity.setDeal_city_name(infoArray.getJSONObject(i).getString("deal_city_name"));
					//车导师是否可用
					if(infoArray.getJSONObject(i).has("advisor_status"))
						carIntroEntity.setAdvisor_status(infoArray.getJSONObject(i).getInt("advisor_status"));
					//车辆是否支持直接交易
					if(infoArray.getJSONObject(i).has("driving_status"))
						carIntroEntity.setDriving_status(infoArray.getJSONObject(i).getInt("driving_status"));

					// is_chegb is kept as a string, while advisor_status and driving_status above
					// use getInt and fail the whole parse on a non-numeric value.
					if(infoArray.getJSONObject(i).has("is_chegb"))
						carIntroEntity.setIs_chegb(infoArray.getJSONObject(i).getString("is_chegb"));

					// Entries go into the list inside the shared field, after any entries it
					// already holds.
					defCarIntroList.infoList.add(carIntroEntity);
				}
			}
			// ext holds brand and series data for the list as a whole, so it is copied onto the
			// result object rather than onto each entry.
			if(jsonObj.has("ext"))
			{
				JSONObject ext = jsonObj.getJSONObject("ext");
				if(ext.has("series_id"))
					defCarIntroList.series_id = ext.getString("series_id");
				if(ext.has("brand_id"))
					defCarIntroList.brand_id = ext.getString("brand_id");
				if(ext.has("brand_name"))
					defCarIntroList.brand_name = ext.getString("brand_name");
				if(ext.has("series_name"))
					defCarIntroList.series_name = ext.getString("series_name");

			}
		} catch (JSONException e) {
			// Wrapping gives callers a single exception type, Car273Exception, for both network
			// and parse failures.
			Car273Exception ce = new Car273Exception(e);
			throw ce;
		}
		return defCarIntroList;
	}
}
