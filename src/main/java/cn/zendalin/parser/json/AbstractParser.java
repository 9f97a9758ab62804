/*
 * Base class for parsers that turn one JSONObject into a model. Subclasses supply only
 * parse(JSONObject). Both array-facing methods always throw, so arrays must go through
 * GroupParser, which calls the single-object parse once per element.
 */
package cn.zendalin.parser.json;

import cn.zendalin.model.BaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个对象的解析器：子类实现 parse(JSONObject)；数组交给 GroupParser 逐项解析。
 */
public abstract class AbstractParser<T extends BaseType> implements Parser<T> {

	@Override
	public abstract T parse(JSONObject json) throws JSONException;

	/** 单个对象不能由数组得到，数组请用 GroupParser */
	@Override
	public T parse(JSONArray array) throws JSONException {
		// Throwing here instead of returning null makes a misuse fail at the call site rather than
		// later on a null model.
		throw new JSONException("JSONArray is parsed by GroupParser");
	}

	@Override
	public JSONArray toJSONArray(T model) throws JSONException {
		throw new JSONException("JSONArray is parsed by GroupParser");
	}
}
