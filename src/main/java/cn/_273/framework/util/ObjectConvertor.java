/*
 * Converts between loosely typed values, maps, JSON, reflected objects and SQL text. Scalar
 * converters turn null or unknown types into zero or false. The map and JSON helpers feed
 * objectFromMap, which builds an instance through its public no-argument constructor and fills it
 * with initRecord. The SQL helpers build statements as plain strings from classes, objects and
 * maps.
 */
package cn._273.framework.util;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObjectConvertor {
	
	public static String stringValue(Object object) {
		return object == null ? null : (object instanceof String ? (String)object : object.toString());
	}
	
	public static boolean booleanValue(Object object) {
		boolean result = false; 
		if(object != null) {
			if(object instanceof String) {
				String s = (String)object;
				// Boolean.parseBoolean ignores case, so "TRUE" and "1" give true while "yes" or
				// "0" give false.
				if(Boolean.parseBoolean(s) || s.equals("1")) {
					result = true;
				}
			} else if(object instanceof Number) {
				result = ((Integer)object) == 0 ? false : true;
			} else if(object instanceof Boolean) {
				result = (Boolean)object;
			}
		}
		return result;
	}
	
	public static byte byteValue(Object object) {
		byte b = 0;
		if(object != null) {
			if(object instanceof String) {
				// A String that doesn't parse makes these parsers throw NumberFormatException; for
				// example "12" gives 12, but "1.5" throws here and in intValue.
				b = Byte.parseByte((String)object);
			} else if(object instanceof Number) {
				b = ((Number) object).byteValue();
			}
		}
		return b;
	}
	
	public static char charValue(Object object) {
		char c = 0;
		if(object != null) {
			if(object instanceof String) {
				// Takes the first character, so the String must not be empty.
				c = ((String)object).charAt(0);
			} else if(object instanceof Number) {
				c = (char)((Number)object).intValue();
			} else if(object instanceof Character) {
				c = (Character)object;
			}
		}
		return c;
	}
	
	public static int intValue(Object object) {
		int i = 0;
		if(object != null) {
			if(object instanceof String) {
				i = Integer.parseInt((String)object);
			} else if(object instanceof Number) {
				// Numbers are narrowed by Number.intValue, so 3.9 becomes 3.
				i = ((Number) object).intValue();
			}
		}
		return i;
	}
	
	public static float floatValue(Object object) {
		float f = 0.0f;
		if(object != null) {
			if(object instanceof String) {
				f = Float.parseFloat((String)object);
			} else if(object instanceof Number) {
				f = ((Number) object).floatValue();
			}
		}
		return f;
	}
	
	public static double doubleValue(Object object) {
		double d = 0.0;
		if(object != null) {
			if(object instanceof String) {
				d = Double.parseDouble((String)object);
			} else if(object instanceof Number) {
				d = ((Number) object).doubleValue();
			}
		}
		return d;
	}
	
	public static RecordMap mapFromObject(Object object) {
		RecordMap reMap = new RecordMap();
		// Only fields declared on this class are seen, not inherited ones, and of those only
		// public fields are copied into the map, keyed by field name.
		Field[] fields = object.getClass().getDeclaredFields();
		try {
			for(int i = 0; i < fields.length; i++) {
				try {
					Field f = object.getClass().getDeclaredField(fields[i].getName());
					if((f.getModifiers() & Modifier.PUBLIC) != 0) {
						f.setAccessible(true);
						Object value = f.get(object);
						reMap.put(fields[i].getName(), value);
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return reMap;
	}
	
	public static Object objectFromMap(RecordMap map, Class<?> toClass) {
		Constructor<?> constructor = null;
		try {
			// Needs a public no-argument constructor; if there is none the errors are printed and
			// null is returned.
			constructor = toClass.getConstructor();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		Object object = null;
		if(constructor != null) {
			try {
				object = constructor.newInstance();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			ObjectConvertor.initRecord(object, map);
		}
		return object;
	}
	
	public static Object objectFromJsonObject(JSONObject obj, Class<?> cls) {
		RecordMap map = mapFromJsonObject(obj);
		return objectFromMap(map, cls);
	}
	
	public static RecordMap mapFromPairs(List<NameValuePair> pairs) {
		RecordMap params = new RecordMap();
		for(NameValuePair pair : pairs) {
			params.put(pair.getName(), pair.getValue());
		}
		return params;
	}
	
	public static ArrayList<Object> listFromJsonArray(JSONArray array) {
		ArrayList<Object> list = null;
		if(array == null) {
			list = null;
		} else {
			list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				try {
					// Nested JSONObjects become RecordMaps, but nested JSONArrays are kept as
					// JSONArray; an element that can't be read is skipped, so the list may be
					// shorter than the array.
					Object obj = array.get(i);
					if(obj instanceof JSONObject) {
						JSONObject jsonObj = (JSONObject)obj;
						RecordMap map = mapFromJsonObject(jsonObj);
						list.add(map);
					} else {
						list.add(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	public static ArrayList<Object> listFromJsonArray(JSONArray array, Class<?> recordClass) {
		ArrayList<Object> list = listFromJsonArray(array);
		return listByReplaceMapToRecord(list, recordClass);
	}
	
	/**
	 * Recurses through lists: a JSONArray or ArrayList has each element converted, a RecordMap
	 * becomes an instance of cls, and anything else comes back unchanged. Example: [{a:1},
	 * [{a:2}], "x"] gives [instance, [instance], "x"].
	 */
	public static Object objectByReplaceMapToRecord(Object object, Class<?> cls) {
		Object result = object;
		if(result instanceof JSONArray) {
			JSONArray jsonList = (JSONArray)result;
			ArrayList<Object> list = listFromJsonArray(jsonList);
			result = listByReplaceMapToRecord(list, cls);
		} else if(result instanceof ArrayList) {
			ArrayList<?> list = (ArrayList<?>)result;
			result = listByReplaceMapToRecord(list, cls);
		} else if(result instanceof RecordMap) {
			result = objectFromMap((RecordMap)object, cls);
		}
		return result;
	}
	
	public static ArrayList<Object> listByReplaceMapToRecord(ArrayList<?> mapList, Class<?> recordClass) {
		ArrayList<Object> list = new ArrayList<Object>();
		for(int i = 0; i < mapList.size(); i++) {
			Object o = mapList.get(i);
			Object converted = objectByReplaceMapToRecord(o, recordClass);
			list.add(converted);
		}
		return list;
	}
	
	public static RecordMap mapFromJsonObject(JSONObject object) {
		RecordMap map = null;
		// A null object gives null rather than an empty map.
		if(object == null) {
			map = null;
		} else {
			map = new RecordMap();
			Iterator<String> it = object.keys();
			while(it.hasNext()) {
				String key = (String)it.next();
				try {
					Object value = object.get(key);
					map.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
	
	public static String createSqlFromClass(Class<?> recordClass, String tableName) {
		String s = null;
		if (recordClass != null && tableName != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE " + tableName + "(");
			// getDeclaredFields returns fields in no guaranteed order, so column order can vary;
			// non-public fields are included here, unlike in mapFromObject.
			Field[] fields = recordClass.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				sb.append(f.getName());
				Class<?> type = f.getType();
				// isAssignableFrom checks whether the field's type accepts the class: Integer,
				// Number or Object fields become INTEGER, String or CharSequence fields become
				// TEXT, and other types, primitive int among them, get no type. Example: Integer
				// id and String name give "CREATE TABLE t(id INTEGER, name TEXT)".
				if (type.isAssignableFrom(Integer.class)) {
					sb.append(" INTEGER");
				} else if (type.isAssignableFrom(String.class)) {
					sb.append(" TEXT");
				}
				if (i != fields.length - 1) {
					sb.append(", ");
				}
			}
			sb.append(")");
			s = sb.toString();
		}
		return s;
	}
	
	public static String insertSqlFromObject(Object record, String tableName) {
		// Only public fields reach the statement, since mapFromObject copies no others.
		Map<String, Object> map = ObjectConvertor.mapFromObject(record);
		return insertSqlFromMap(map, tableName);
	}
	
	private static String insertSqlFromMap(Map<String, Object> params, String tableName) {
		StringBuffer sql = new StringBuffer();
		StringBuffer keys = new StringBuffer();
		StringBuffer vals = new StringBuffer(); 
		Iterator<Entry<String, Object>> it = params.entrySet().iterator();
		while(it.hasNext()) {
			Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			// Keys and values are appended in the same pass, so each column stays paired with its
			// value in the map's iteration order.
			keys.append(key);
			Object val = entry.getValue();
			if(val instanceof String) {
				// quotes are doubled so the value cannot break out of the literal
				vals.append("'" + ((String) val).replace("'", "''") + "'");
			} else {
				// null becomes the SQL keyword NULL; numbers and booleans are written unquoted
				// through toString.
				vals.append(val == null ? "NULL" : val.toString());
			}
			if(it.hasNext()) {
				keys.append(",");
				vals.append(",");
			}
		}
		sql.append("INSERT INTO ").append(tableName);
		sql.append("(").append(keys).append(")");
		sql.append("VALUES");
		sql.append("(").append(vals).append(")");
		return sql.toString(); 
	}
	
	public static String selectSqlFromMap(RecordMap params, String tableName) {
		RecordMap clone = null;
		if(params != null) {
			// The reserved keys are removed from the clone, not from params.
			clone = (RecordMap)params.clone();
		} else {
			clone = new RecordMap();
		}
		// __what and __order must be Strings; __limit and __offset may be of any type and are
		// converted with stringValue. Every other key becomes an equality test, joined by AND.
		String what = (String)clone.get("__what");
		String order = (String)clone.get("__order");
		String limit = ObjectConvertor.stringValue(clone.get("__limit"));
		String offset = ObjectConvertor.stringValue(clone.get("__offset"));
		if(what != null) {
			clone.remove("__what");
		} else {
			what = "*";
		}
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ").append(what).append(" FROM ").append(tableName);
		if(order != null) {
			clone.remove("__order");
		}
		if(limit != null) {
			clone.remove("__limit");
		}
		if(offset != null) {
			clone.remove("__offset");
		}
		// Example: {__what:"name", __limit:10, city:"Rome"} on table t gives "SELECT name FROM t
		// WHERE city='Rome' LIMIT 10"; a null or empty params gives "SELECT * FROM t".
		if(clone.size() > 0) {
			sql.append(" WHERE ");
			Iterator<Entry<String, Object>> it = clone.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
				String key = (String)entry.getKey();
				sql.append(key).append("=");
				Object val = entry.getValue();
				if(val instanceof String) {
					// quotes are doubled so the value cannot break out of the literal
					sql.append("'" + ((String) val).replace("'", "''") + "'");
				} else {
					sql.append(val.toString());
				}
				if(it.hasNext()) {
					sql.append(" AND ");
				}
			}
		}
		if(order != null) {
			sql.append(" ORDER BY ").append(order);
		}
		if(limit != null) {
			sql.append(" LIMIT ").append(limit);
		}
		if(offset != null) {
			sql.append(" OFFSET ").append(offset);
		}
		return sql.toString();
	}
	
	public static RecordMap mapFromCursor(Cursor cursor) {
		RecordMap map = new RecordMap();
		// Reads the cursor's current row, so the cursor must already be moved onto a row; every
		// column is taken as a String, whatever its stored type.
		String[] names = cursor.getColumnNames();
		for(String name : names) {
			int columnIndex = cursor.getColumnIndex(name);
			map.put(name, cursor.getString(columnIndex));
		}
		return map;
	}
	
	public static void initRecord(Object record, RecordMap map) {
		Iterator<Entry<String, Object>> iter = map.entrySet().iterator();
		while(iter.hasNext()) {
			Entry<String, Object> entry = iter.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			// Each entry is handed to ObjectReflector.set, with its key as the property name.
			ObjectReflector.set(record, key, value);
		}
	}

}
