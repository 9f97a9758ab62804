/*
 * Fetches the car search list with an HTTP GET to the URL built by makeCarIntroListGetUrl and
 * turns the JSON reply into a CarDataResultList of CarIntroEntity items. getCarIntro packs the
 * filter arguments into a StringHashMap and calls sendRequest. sendRequest rejects a timed-out
 * reply and passes the text returned by ParseRespData to parserJson. parserJson fills the shared
 * defCarIntroList field and returns it, and sendRequest stores it back. Entries are parsed like
 * the collect list's, with buy_price read as well.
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

public class DefaultCarIntroRequest implements
BaseRequest<CarDataResultList<CarIntroEntity>>{

	/**
	 * Written by parserJson and reassigned by sendRequest; the returned result is this same
	 * object.
	 */
	CarDataResultList<CarIntroEntity> defCarIntroList = new CarDataResultList<CarIntroEntity>();

	/**
	 * 
	 * @param sort  排序方式
	 * @param cover_photo 图片筛选
	 * @param price 价格区间
	 * @param status 淘车状态 
	 * @param cityId 交易城市id，大于0时才作为条件
	 * @return 车辆列表
	 * @throws Car273Exception 请求超时或解析失败
	 */
	public CarDataResultList<CarIntroEntity> getCarIntro(String sort,String cover_photo,String price,String status,int cityId) throws Car273Exception
	{
		// sort, cover_photo, price and status are always put into the map, even when null; only
		// deal_city_id is conditional.
		StringHashMap strHashMap = new StringHashMap();
		strHashMap.put("sort", sort);
		strHashMap.put("cover_photo", cover_photo);
		strHashMap.put("price", price);
		strHashMap.put("status", status);
		// For example, cityId 12 adds deal_city_id "12", while 0 or -1 leaves the key out so the
		// city is not filtered.
		if(cityId>0)
			strHashMap.put("deal_city_id", ""+cityId);
		return sendRequest(strHashMap);
	}



	@Override
	public CarDataResultList<CarIntroEntity> sendRequest(StringHashMap strHashMap) throws Car273Exception {

		// doGet returns the literal text "timeout" on a timeout, which is checked before parsing
		// so the user sees a retry message.
		String respDataAll =HttpToolkit.getInstance().doGet(GetRequestUri.makeCarIntroListGetUrl(strHashMap));
		// The URL is rebuilt from the same map only for the log line.
		Log.i("CarList","找车-->接口："+GetRequestUri.makeCarIntroListGetUrl(strHashMap));
		Log.i("CarList","找车-->返回的数据："+respDataAll);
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
			// Malformed JSON, a non-integer total, or a wrongly typed field throws JSONException,
			// which ends the parse with no partial result.
			JSONObject jsonObj = new JSONObject(paramString);
			if(jsonObj.has("total"))
				defCarIntroList.total=jsonObj.getInt("total");

			if (jsonObj.has("info")) {
				JSONArray infoArray = jsonObj.getJSONArray("info");
				for (int i = 0; i < infoArray.length(); i++) {
					CarIntroEntity carIntroEntity = new CarIntroEntity();
					// A non-object element makes getJSONObject throw, aborting the whole list.
					// Keys missing from an element leave that property at its default.
					JSONObject json = infoArray.getJSONObject(i);

					if(json.has("id"))
						carIntroEntity.setId(json.getString("id"));
					if(json.has("create_time"))
						carIntroEntity.setCreate_time(json.getString("create_time"));
					if(json.has("update_time"))
						carIntroEntity.setUpdate_time(json.getString("update_time"));
					if(json.has("cover_photo"))
						carIntroEntity.setCover_photo(json.getString("cover_photo"));
					if(json.has("title"))
						carIntroEntity.setTitle(json.getString("title"));
					if(json.has("kilometer"))
						carIntroEntity.setKilometer(json.getString("kilometer"));
					if(json.has("card_time"))
						carIntroEntity.setCard_time(json.getString("card_time"));
					if(json.has("price"))
						carIntroEntity.setPrice(json.getString("price"));
				
					if(json.has("tags"))
					{
						ArrayList<String> list_temp = new ArrayList<String>();
						JSONArray jsonArray_temp = json.getJSONArray("tags");
						for (int e = 0; e < jsonArray_temp.length(); e++) 
						{  
							// optString turns each tag into text, so numeric tags are kept as
							// strings rather than failing.
							list_temp.add(jsonArray_temp.optString(e));
						}  
						carIntroEntity.setTags(list_temp);
					}
					if(json.has("tag_title"))
						carIntroEntity.setTagsTitle(json.getString("tag_title"));

					if(infoArray.getJSONObject(i).has("seller_name"))
						carIntroEntity.setSeller_name(infoArray.getJSONObject(i).getString("seller_name"));
					if(infoArray.getJSONObject(i).has("ext_phone"))
						carIntroEntity.setExt_phone(infoArray.getJSONObject(i).getString("ext_phone"));
					if(infoArray.getJSONObject(i).has("follow_user_name"))
						carIntroEntity.setFollow_user_name(infoArray.getJSONObject(i).getString("follow_user_name"));
					if(infoArray.getJSONObject(i).has("telephone"))
						carIntroEntity.setTelephone(infoArray.getJSONObject(i).getString("telephone"));

					// fix_num comes from the top-level object, not the element, so every entry in
					// one reply carries the same value.
					if(jsonObj.has("fix_num"))
						carIntroEntity.setFixed_num(jsonObj.getString("fix_num"));
					if(infoArray.getJSONObject(i).has("plate_city_name"))
						carIntroEntity.setAttribution(infoArray.getJSONObject(i).getString("plate_city_name"));

					if(infoArray.getJSONObject(i).has("deal_city_name"))
						carIntroEntity.setDeal_city_name(infoArray.getJSONObject(i).getString("deal_city_name"));
					
					// advisor_status and driving_status use getInt, so a non-numeric value fails
					// the whole parse.
					if(infoArray.getJSONObject(i).has("advisor_status"))
						carIntroEntity.setAdvisor_status(infoArray.getJSONObject(i).getInt("advisor_status"));
					
					if(infoArray.getJSONObject(i).has("driving_status"))
						carIntroEntity.setDriving_status(infoArray.getJSONObject(i).getInt("driving_status"));
					
					if(infoArray.getJSONObject(i).has("is_chegb"))
						carIntroEntity.setIs_chegb(infoArray.getJSONObject(i).getString("is_chegb"));
					
					// buy_price is read only here; the collect-list parser does not read it.
					if(infoArray.getJSONObject(i).has("buy_price"))
						carIntroEntity.setBuy_price(infoArray.getJSONObject(i).getString("buy_price"));
					
					// Entries are appended to the list inside the shared field, after any entries
					// it already holds.
					defCarIntroList.infoList.add(carIntroEntity);
				}
			}
			// ext carries brand and series data for the whole list, so it is set on the result
			// object, not on the entries.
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
			// Wrapping lets callers catch a single type, Car273Exception, for both timeouts and
			// parse errors.
			Car273Exception ce = new Car273Exception(e);
			throw ce;
		}
		return defCarIntroList;
	}
}
