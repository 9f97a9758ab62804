/*
 * Reads a price option from a JSON object into KeyValuePairs, with "text" as the string value and
 * the "search" key, not an id, as the value.
 */
package cn.zendalin.parser.json;

import cn.zendalin.model.KeyValuePairs;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceParser extends AbstractParser<KeyValuePairs> {
	private static final String TEXT = "text";
	private static final String SEARCH = "search";

	@Override
	public KeyValuePairs parse(JSONObject json) throws JSONException {
		KeyValuePairs price = new KeyValuePairs();
		if (json.has(TEXT))
			price.setStrValue(json.getString(TEXT));
		// A missing "search" key leaves the value unset rather than failing the parse.
		if (json.has(SEARCH))
			price.setValue(json.getString(SEARCH));

		return price;
	}

	@Override
	public JSONObject toJSONObject(KeyValuePairs model) throws JSONException {
		return null;
	}

}
