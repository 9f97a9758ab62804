/*
 * Fetches broker keyword suggestions. It builds a GET URL from the caller's params, takes the
 * unwrapped data, and lets Gson turn it into a list of Keywords.
 */
package cn.zendalin.request.api;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.Keywords;
import cn.zendalin.util.StringHashMap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 经纪人搜索的联想词（参数 keyword）。
 */
public class SearchConditionBrokerRequest implements BaseRequest<ArrayList<Keywords>> {

	@Override
	public ArrayList<Keywords> sendRequest(StringHashMap params) throws Car273Exception {
		return parserJson(SubscribeRequest.data(SubscribeRequest.get(GetRequestUri.makeBrokerKeywordGetUrl(params))));
	}

	@Override
	public ArrayList<Keywords> parserJson(String respData) throws Car273Exception {
		try {
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// Keywords objects rather than maps. Gson parse errors are rethrown as
			// Car273Exception, so callers catch a single exception type.
			return new Gson().fromJson(respData, new TypeToken<ArrayList<Keywords>>() {
			}.getType());
		} catch (JsonParseException e) {
			throw new Car273Exception(e);
		}
	}
}
