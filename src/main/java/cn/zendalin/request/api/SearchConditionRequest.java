/*
 * Static helpers that each fetch one search-option list. Every method builds a GET URL through
 * GetRequestUri, and the private data helper performs the request and returns the unwrapped data
 * as text. Methods that take params forward the caller's map, while the rest pass a fresh empty
 * map, so their URL has no query string. Parsing the returned text is left to the callers.
 */
package cn.zendalin.request.api;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.util.StringHashMap;

import org.json.JSONException;

/**
 * 搜索条件（品牌、车系、车型、联想词、价格、车龄、里程、车型类别、热门品牌、热门城市），
 * 返回拆开信封后的 data（JSON 数组文本）。
 */
public class SearchConditionRequest {

	public static String getCarBrandOption(StringHashMap params) throws Car273Exception {
		return data(GetRequestUri.makeCarBrandGetUrl(params));
	}

	/**
	 * Unlike its siblings, this method also declares JSONException, so its callers must catch or
	 * declare that exception as well.
	 */
	public static String getCarSeriesOption(StringHashMap params) throws Car273Exception, JSONException {
		return data(GetRequestUri.makeCarSeriesGetUrl(params));
	}

	public static String getCarModelOption(StringHashMap params) throws Car273Exception {
		return data(GetRequestUri.makeCarModelGetUrl(params));
	}

	public static String getAutoComplete(StringHashMap params) throws Car273Exception {
		return data(GetRequestUri.makeAutoCompleteGetUrl(params));
	}

	public static String getPriceOption() throws Car273Exception {
		// A new empty map on every call means these parameterless methods share no state between
		// calls.
		return data(GetRequestUri.makePriceOptionGetUrl(new StringHashMap()));
	}

	public static String getCarAgeOption() throws Car273Exception {
		return data(GetRequestUri.makeCarAgeOptionGetUrl(new StringHashMap()));
	}

	public static String getKilometerOption() throws Car273Exception {
		return data(GetRequestUri.makeKilometerOptionGetUrl(new StringHashMap()));
	}

	public static String getCarTypeOption() throws Car273Exception {
		return data(GetRequestUri.makeCarTypeOptionGetUrl(new StringHashMap()));
	}

	public static String getHotCarBrandOption() throws Car273Exception {
		return data(GetRequestUri.makeHotCarBrandGetUrl(new StringHashMap()));
	}

	public static String getHotCityOption() throws Car273Exception {
		return data(GetRequestUri.makeHotCityGetUrl(new StringHashMap()));
	}

	/**
	 * Every method goes through this single helper, so a change to how requests are sent or
	 * unwrapped needs to be made only here. Any Car273Exception from the request or from
	 * unwrapping propagates to the caller unchanged.
	 */
	private static String data(String url) throws Car273Exception {
		return SubscribeRequest.data(SubscribeRequest.get(url));
	}
}
