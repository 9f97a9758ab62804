/*
 * Fetches the car listings of one store and turns the JSON reply into a CarDataResultList of
 * CarIntroEntity. sendRequest builds the URL from the caller's parameters with GetRequestUri and
 * sends a GET through the shared HttpToolkit. It rejects a "timeout" reply, unwraps the body with
 * ParseRespData and hands it to parserJson. parserJson fills the instance field defCarIntroList,
 * and both methods return that field, so results live on the request object rather than being
 * built fresh per call.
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
 * 门店车源列表
 */
public class DeptCarListRequest implements BaseRequest<CarDataResultList<CarIntroEntity>> {

	/**
	 * 门店车源列表请求返回数据
	 */
	CarDataResultList<CarIntroEntity> defCarIntroList = new CarDataResultList<CarIntroEntity>();

	@Override
	public CarDataResultList<CarIntroEntity> sendRequest(
			StringHashMap strHashMap)throws Car273Exception
	{

		String result = GetRequestUri.makeDeptCarListGetUrl(strHashMap);

		String respDataAll = HttpToolkit.getInstance().doGet(result);
		Log.i("CarList", "门店车源列表-->接口：" + result);
		Log.i("CarList", "门店车源列表-->返回的数据：" + respDataAll);

		// HttpToolkit reports a timed-out GET as the literal string "timeout". It is checked
		// before ParseRespData so that the caller gets the retry message instead of a parse error.
		if("timeout".equals(respDataAll))
		{
			throw new Car273Exception("网络请求超时,请重试");
		}

		try
		{
				defCarIntroList = parserJson(HttpToolkit.getInstance()
						.ParseRespData(respDataAll));
		}
		catch(Car273Exception e)
		{
			throw e;
		}

		return defCarIntroList;

	}

	//解析返回数据
	@Override
	public CarDataResultList<CarIntroEntity> parserJson(String paramString) throws Car273Exception
	{
		try
		{
			JSONObject jsonObj = new JSONObject(paramString);
			// Each key is read only when present, so an absent field keeps the default of the
			// result object. A present key of the wrong type still throws JSONException, for
			// example a total that is not numeric.
			if(jsonObj.has("total"))
				defCarIntroList.total = jsonObj.getInt("total");
			if(jsonObj.has("info"))
			{
				JSONArray infoArray = jsonObj.getJSONArray("info");
				for(int i = 0 ; i < infoArray.length() ; i++)
				{
					CarIntroEntity carIntroEntity = new CarIntroEntity();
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

					// Each tag element is read with optString, so an element that is not a string
					// becomes text rather than aborting the parse. An entry without tags keeps
					// whatever list CarIntroEntity starts with.
					if(json.has("tags")){
						ArrayList<String> list_temp = new ArrayList<String>();
						JSONArray jsonArray_temp = json.getJSONArray("tags");
						for(int e = 0;e<jsonArray_temp.length();e++){
							list_temp.add(jsonArray_temp.optString(e));
						}
						carIntroEntity.setTags(list_temp);
					}
					if(json.has("tag_title"))
						carIntroEntity.setTagsTitle(json.getString("tag_title"));

					// These lookups fetch the same element of infoArray again, so they read the
					// same object as json.
					if(infoArray.getJSONObject(i).has("seller_name"))
						carIntroEntity.setSeller_name(infoArray.getJSONObject(i).getString("seller_name"));
					if(infoArray.getJSONObject(i).has("ext_phone"))
						carIntroEntity.setExt_phone(infoArray.getJSONObject(i).getString("ext_phone"));
					if(infoArray.getJSONObject(i).has("follow_user_name"))
						carIntroEntity.setFollow_user_name(infoArray.getJSONObject(i).getString("follow_user_name"));
					if(infoArray.getJSONObject(i).has("telephone"))
						carIntroEntity.setTelephone(infoArray.getJSONObject(i).getString("telephone"));
					if(jsonObj.has("fix_num"))
						carIntroEntity.setFixed_num(jsonObj.getString("fix_num"));

					if(infoArray.getJSONObject(i).has("plate_city_name"))
						carIntroEntity.setAttribution(infoArray.getJSONObject(i).getString("plate_city_name"));
					if(infoArray.getJSONObject(i).has("deal_city_name"))
						carIntroEntity.setDeal_city_name(infoArray.getJSONObject(i).getString("deal_city_name"));

					// getInt accepts numeric strings such as "2". It throws JSONException for text
					// that is not a number, and that aborts the parse of the whole list.
					if(infoArray.getJSONObject(i).has("advisor_status"))
						carIntroEntity.setAdvisor_status(infoArray.getJSONObject(i).getInt("advisor_status"));
					if(infoArray.getJSONObject(i).has("driving_status"))
						carIntroEntity.setDriving_status(infoArray.getJSONObject(i).getInt("driving_status"));
					
					if(infoArray.getJSONObject(i).has("is_chegb"))
						carIntroEntity.setIs_chegb(infoArray.getJSONObject(i).getString("is_chegb"));
					
					defCarIntroList.infoList.add(carIntroEntity);
				}
			}
			// ext holds brand and series ids and names at list level. They are stored on the
			// result beside total, not on each car.
			if(jsonObj.has("ext")){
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
		}
		catch (JSONException e)
		{
			// Any JSON error, at any depth, becomes a Car273Exception, so callers see one checked
			// type. Entries already added before the failure stay in the shared infoList.
			Car273Exception ce = new Car273Exception(e);
			throw ce;
		}
		return defCarIntroList;
	}



	
}
