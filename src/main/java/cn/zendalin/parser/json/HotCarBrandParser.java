/*
 * Reads one hot-brand entry from a JSON object into KeyValuePairs: "text" becomes the string value
 * and "id" the value. Absent keys are skipped, and toJSONObject returns null.
 */
package cn.zendalin.parser.json;

import cn.zendalin.model.KeyValuePairs;

import org.json.JSONException;
import org.json.JSONObject;

public class HotCarBrandParser extends AbstractParser<KeyValuePairs> {
	private static final String TEXT = "text";
	private static final String ID = "id";
	
	@Override
	public KeyValuePairs parse(JSONObject json) throws JSONException {
		KeyValuePairs kv = new KeyValuePairs();
		if (json.has(TEXT))
			kv.setStrValue(json.getString(TEXT));
		if (json.has(ID))
			kv.setValue(json.getString(ID));
		return kv;
		
	}

	@Override
	public JSONObject toJSONObject(KeyValuePairs model) throws JSONException {
		return null;
	}

}
