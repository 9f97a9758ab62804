/*
 * Builds a City from a JSON object, copying name, domain and id when present and leaving any
 * absent field unset.
 */
package cn.zendalin.parser.json;

import cn.zendalin.model.City;

import org.json.JSONException;
import org.json.JSONObject;

public class CityParser extends AbstractParser<City> {
	private static final String NAME = "name";
	private static final String DOMAIN = "domain";
	private static final String ID = "id";

	@Override
	public City parse(JSONObject json) throws JSONException {
		City city = new City();
		if (json.has(NAME))
			city.setName(json.getString(NAME));
		if (json.has(DOMAIN))
			city.setDomain(json.getString(DOMAIN));
		if(json.has(ID))
			city.setId(json.getInt(ID));
		return city;
	}

	@Override
	public JSONObject toJSONObject(City model) throws JSONException {
		return null;
	}

}
