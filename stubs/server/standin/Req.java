/*
 * Stand-in for the app's own HTTP server (test code): one request, its query and form fields
 * together (a repeated key such as car_id[] keeps every value), with the data and state it runs on.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Req {
	final String path;
	final Map<String, List<String>> params = new LinkedHashMap<>();
	final Data data;
	final State state;

	Req(String path, Data data, State state) {
		this.path = path;
		this.data = data;
		this.state = state;
	}

	void add(String key, String value) {
		params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	/** the first value, or null when absent or empty */
	String get(String key) {
		List<String> v = params.get(key);
		return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0);
	}

	String get(String key, String def) {
		String v = get(key);
		return v == null ? def : v;
	}

	int num(String key, int def) {
		return Data.toInt(get(key), def);
	}

	List<String> all(String key) {
		return params.getOrDefault(key, Collections.emptyList());
	}

	String need(String key, String message) throws ApiError {
		String v = get(key);
		if (v == null) {
			throw new ApiError(1, message);
		}
		return v;
	}

	/** the fields, with some set by the handler over what was sent */
	Function<String, String> with(String... kv) {
		return key -> {
			for (int i = 0; i < kv.length; i += 2) {
				if (kv[i].equals(key)) {
					return kv[i + 1];
				}
			}
			return get(key);
		};
	}
}
