/*
 * Copies the price-evaluation fields from a reply's data object into a new EvaluareResultModel,
 * using the JSON key names held in the fields below.
 */
package cn.zendalin.request.api;

import cn.zendalin.model.EvaluareResultModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceEvaluateRequest{
	private final String price="price";
	private final String price_c="price_c";
	private final String key="key";
	private final String price_range="price_range";
	private String high_price="high_price";
	private String low_price="low_price";
	private String factory_price="factory_price";
	private String factory_price_title="factory_price_title";
	private String kilometer="kilometer";
	private String head="head";
	
	public EvaluareResultModel parse(JSONObject json) throws JSONException{
		EvaluareResultModel assessModel = new EvaluareResultModel();
		// Without data, the model comes back empty. With data, optString gives an empty string for
		// any missing key, so every listed setter is still called.
		if(json.has("data")){
			JSONObject jsObject = json.optJSONObject("data");
			assessModel.setPrice(jsObject.optString(price));
			assessModel.setHead(jsObject.optString(head));
            assessModel.setPrice_c(jsObject.optString(price_c));
            assessModel.setPrice_range(jsObject.optString(price_range));
            assessModel.setHigh_price(jsObject.optString(high_price));
            assessModel.setLow_price(jsObject.optString(low_price));
            assessModel.setKilometer(jsObject.optString(kilometer));
            assessModel.setFactory_price_title(jsObject.optString(factory_price_title));
            assessModel.setFactory_price(jsObject.optString(factory_price));
		}
		// JSONException is declared, but none of the opt calls above throws it.
		return assessModel;
	} 
		
	
}
