/*
 * Reads a car type from a JSON object into KeyValuePairs: "text" becomes the string value and "id"
 * the value. Absent keys leave those fields unset, and toJSONObject returns null.
 */
package cn.zendalin.parser.json;

import cn.zendalin.model.KeyValuePairs;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeParser extends AbstractParser<KeyValuePairs> {
	private static final String ID = "id";
	private static final String TEXT = "text";

	@Override
	public KeyValuePairs parse(JSONObject json) throws JSONException {
		KeyValuePairs carType = new KeyValuePairs();
		if (json.has(TEXT))
			carType.setStrValue(json.getString(TEXT));
		if (json.has(ID))
			carType.setValue(json.getString(ID));

		return carType;
	}

	@Override
	public JSONObject toJSONObject(KeyValuePairs model) throws JSONException {
		return null;
	}

}
