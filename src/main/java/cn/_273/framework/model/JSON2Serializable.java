/*
 * Wraps an org.json object or array in a Serializable string. Each constructor stores a prefix
 * marking the kind, followed by the JSON text. toObject checks which prefix is present and parses
 * the rest back into a JSONObject or JSONArray. It returns null if neither prefix matches or
 * parsing fails.
 */
package cn._273.framework.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON2Serializable implements Serializable {
 
 private static final long serialVersionUID = 1L;
 
 public static String JSON_OBJ_PREFIX = "__this_is_a_json_object";
 public static String JSON_ARR_PREFIX = "__this_is_a_json_array";
 
 private String jsonStr = "";
 
 public JSON2Serializable(JSONArray json2) {
  jsonStr = JSON_ARR_PREFIX + json2.toString();
 }
 
 public JSON2Serializable(JSONObject json2) {
  jsonStr = JSON_OBJ_PREFIX + json2.toString();
 }
 
 /**
  * The object prefix is checked first; if parsing after it fails, control falls through to the
  * array check and, when that does not match either, to null.
  */
 public Object toObject() {
  if (jsonStr.startsWith(JSON_OBJ_PREFIX)) {
   try {
    return new JSONObject(jsonStr.substring(JSON_OBJ_PREFIX.length()));
   } catch (JSONException e) {
    e.printStackTrace();
   }
  }
  if (jsonStr.startsWith(JSON_ARR_PREFIX)) {
   try {
    return new JSONArray(jsonStr.substring(JSON_ARR_PREFIX.length()));
   } catch (JSONException e) {
    e.printStackTrace();
   }
  }
  return null;
 }
 
 @Override
 public String toString() {
  return "JSON2Serializable [jsonStr=" + jsonStr + "]";
 }
 
}
