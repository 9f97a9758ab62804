/*
 * Fetches one news list by GET, using an address built from the caller's parameters, and parses
 * its total and info array into the NewsList held by the instance. sendRequest rejects a timeout
 * reply before parsing. parserJson overwrites total and appends each parsed News to the same held
 * list, so repeated calls on one instance add to the items already there.
 */
package cn.zendalin.request.api;

import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.News;
import cn.zendalin.model.NewsList;
import cn.zendalin.util.StringHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequest
		implements
		BaseRequest<NewsList<News>> {
	NewsList<News> newsList = new NewsList<News>();

	@Override
	public NewsList<News> sendRequest(StringHashMap strHashMap)
			throws Car273Exception {
		String respDataAll = HttpToolkit.getInstance().doGet(
				GetRequestUri.makeNewsListGetUrl(strHashMap));
		Log.i("CarCollectList", "资讯-->接口：" + GetRequestUri.makeNewsListGetUrl(strHashMap));
		Log.i("CarCollectList", "资讯-->返回的数据：" + respDataAll);
		// Here the timeout check comes before parsing, so a "timeout" reply never reaches
		// parserJson.
		if ("timeout".equals(respDataAll)) {
			throw new Car273Exception("网络请求超时,请重试");
		} else {
			try {
				newsList = parserJson(HttpToolkit.getInstance()
						.ParseRespData(respDataAll));
			} catch (Car273Exception e) {
				throw e;
			}
		}
		return newsList;

	}

	@Override
	public NewsList<News> parserJson(String responseData)
			throws Car273Exception {
		try {
			JSONObject jsonObj = new JSONObject(responseData);
			if (jsonObj.has("total")) {
				newsList.total = jsonObj.getInt("total");
			}
			if (jsonObj.has("info")) {
				JSONArray infoArray = jsonObj.getJSONArray("info");
				for (int i = 0; i < infoArray.length(); i++) {
					News news = new News();
					JSONObject json = infoArray.getJSONObject(i);
					if (json.has("id")) {
						news.setId(json.getString("id"));
					}
					if (json.has("title")) {
						news.setTitle(json.getString("title"));
					}
					if (json.has("column_name")) {
						news.setColumn_name(json.getString("column_name"));
					}
					if (json.has("summary")) {
						news.setSummary(json.getString("summary"));
					}
					if (json.has("image")) {
						news.setImage(json.getString("image"));
					}
					if (json.has("url")) {
						news.setUrl(json.getString("url"));
					}
					if (json.has("author")) {
						news.setAuthor(json.getString("author"));
					}
					if (json.has("create_time")) {
						// create_time is read as an int, so a value that is not numeric ends the
						// parse with an exception.
						news.setCreate_time(json.getInt("create_time"));
					}
					newsList.infoList.add(news);
				}
			}

		} catch (JSONException e) {

			// Any JSONException, such as a wrong type for total or for an info entry, is wrapped
			// so callers see only Car273Exception; news appended before the failure stay in the
			// list.
			Car273Exception ce = new Car273Exception(e);
			throw ce;
		}
		return newsList;
	}

}
