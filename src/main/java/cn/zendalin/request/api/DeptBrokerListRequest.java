/*
 * Fetches the brokers of one store with an HTTP GET to the URL built by makeDeptBrokerListGetUrl
 * and turns each info element into a Broker. sendRequest rejects a timed-out reply and passes the
 * text returned by ParseRespData to parserJson, which returns a new list on each call.
 */
package cn.zendalin.request.api;

import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.Broker;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店经纪人列表
 *
 */
public class DeptBrokerListRequest implements
BaseRequest<ArrayList<Broker>>{

	/**
	 * Replaced on each sendRequest by the freshly parsed list.
	 */
	ArrayList<Broker> datas = new ArrayList<Broker>();
	
	@Override
	public ArrayList<Broker> sendRequest(StringHashMap strHashMap) throws Car273Exception {
		String result = GetRequestUri.makeDeptBrokerListGetUrl(strHashMap);
		String respDataAll =HttpToolkit.getInstance().doGet(result);
		Log.i("CarList","门店经纪人列表-->接口："+result);
		Log.i("CarList","门店经纪人列表-->返回的数据："+respDataAll);
		// doGet returns the literal text "timeout" on a timeout, so parsing is skipped and a retry
		// message is raised.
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
	public ArrayList<Broker> parserJson(String paramString) throws Car273Exception {

		// A new list per call, so a reply without info yields an empty list.
		ArrayList<Broker> brokers = new ArrayList<Broker>();
		try {
			JSONObject jsonObj = new JSONObject(paramString);

			if (jsonObj.has("info")) {
				JSONArray infoArray = jsonObj.getJSONArray("info");
				for (int i = 0; i < infoArray.length(); i++) {
					Broker broker = new Broker();
					JSONObject json = infoArray.getJSONObject(i);
					if(json.has("user_id"))
						broker.setUserId(json.getString("user_id"));
					if(json.has("username"))
						broker.setUsername(json.getString("username"));
					if(json.has("car_num"))
						broker.setCarNum(json.getString("car_num"));
					// score and good_comment_rate both set GoodCommentRate; good_comment_rate is
					// applied later and wins when both are present, e.g. score "4.8" with
					// good_comment_rate "96%" leaves "96%".
					if(json.has("score"))
						broker.setGoodCommentRate(json.getString("score"));
					if(json.has("sale_num"))
						broker.setBargainNum(json.getString("sale_num"));
					if(json.has("name"))
						broker.setName(json.getString("name"));
					if(json.has("role"))
						broker.setRole(json.getString("role"));
					if(json.has("dept_name"))
						broker.setDeptName(json.getString("dept_name"));
					if(json.has("photo"))
						broker.setPhoto(json.getString("photo"));
					if(json.has("good_comment"))
						broker.setGoodCommentNum(json.getString("good_comment"));
					if(json.has("good_comment_rate"))
						broker.setGoodCommentRate(json.getString("good_comment_rate"));
					if(json.has("work_age"))
						broker.setWorkAge(json.getString("work_age"));
					// is_certified is read with getInt, so a non-numeric value fails the whole
					// parse.
					if(json.has("is_certified"))
						broker.setCertified(json.getInt("is_certified"));

					brokers.add(broker);
				}
			}
		} catch (JSONException e) {
			// Wrapping gives callers the single Car273Exception type for any JSON error, including
			// a non-object element.
			Car273Exception ce = new Car273Exception(e);
			throw ce;
		}
		return brokers;
	}
}
