/*
 * Fetches a list of closed deals with an HTTP GET to the URL built by makeDeptBargainListGetUrl
 * and turns the info array into BargainCar objects. sendRequest rejects a timed-out reply, then
 * parses the text returned by ParseRespData. parserJson builds a fresh list on each call.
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

public class DeptBargainListRequest implements
BaseRequest<ArrayList<BargainCar>>{

	/**
	 * Holds the list from the latest sendRequest and is replaced, not appended to, on each call.
	 */
	ArrayList<BargainCar> datas = new ArrayList<BargainCar>();
	
	@Override
	public ArrayList<BargainCar> sendRequest(StringHashMap strHashMap) throws Car273Exception {
		String http = GetRequestUri.makeDeptBargainListGetUrl(strHashMap);
		String respDataAll =HttpToolkit.getInstance().doGet(http);
		Log.i("CarList","门店成交列表-->接口："+http);
		Log.i("CarList","门店成交列表-->返回的数据："+respDataAll);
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
	public ArrayList<BargainCar> parserJson(String paramString) throws Car273Exception {

		// A new list per call means each result holds only the current reply's entries; a reply
		// without info yields an empty list.
		ArrayList<BargainCar> brokers = new ArrayList<BargainCar>();
		try {
			JSONObject jsonObj = new JSONObject(paramString);

			if (jsonObj.has("info")) {
				JSONArray infoArray = jsonObj.getJSONArray("info");
				for (int i = 0; i < infoArray.length(); i++) {
					BargainCar bargainCar = new BargainCar();
					JSONObject json = infoArray.getJSONObject(i);
					// Missing keys leave the BargainCar property at its default; a non-object
					// element throws and aborts the whole list.
					if(json.has("title"))
						bargainCar.setTitle(json.getString("title"));
					if(json.has("price"))
						bargainCar.setPrice(json.getString("price"));
					if(json.has("broker_name"))
						bargainCar.setBrokerName(json.getString("broker_name"));
					if(json.has("create_time"))
						bargainCar.setCreatTime(json.getString("create_time"));
					brokers.add(bargainCar);
				}
			}
		} catch (JSONException e) {
			// Wrapping gives callers the single Car273Exception type for parse failures.
			Car273Exception ce = new Car273Exception(e);
			throw ce;
		}
		return brokers;
	}
}
