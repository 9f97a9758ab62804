/*
 * Contract for converting a BaseType model to and from JSON, with parse overloads for an array or
 * an object and matching serializers.
 */
package cn.zendalin.parser.json;

import cn.zendalin.model.BaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends BaseType> {

    public T parse(JSONArray response) throws JSONException;

    public T parse(JSONObject response) throws JSONException;

    public JSONArray toJSONArray(T model) throws JSONException;

    public JSONObject toJSONObject(T model) throws JSONException;

}
