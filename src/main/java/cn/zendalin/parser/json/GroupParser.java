/*
 * Turns a JSON array into a Group by passing each element, in index order, to the wrapped
 * single-item parser.
 */
package cn.zendalin.parser.json;

import cn.zendalin.model.BaseType;
import cn.zendalin.model.Group;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用单项解析器把 JSON 数组逐项解析为列表。
 */
public class GroupParser<T extends BaseType> {

	private final Parser<T> mSubParser;

	public GroupParser(Parser<T> subParser) {
		this.mSubParser = subParser;
	}

	public Group<T> parse(JSONArray array) throws JSONException {
		Group<T> group = new Group<T>();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws if an element is not an object, and any exception ends the
			// whole parse without returning a partial group; an empty array yields an empty group.
			group.add(mSubParser.parse(array.getJSONObject(i)));
		}
		return group;
	}
}
