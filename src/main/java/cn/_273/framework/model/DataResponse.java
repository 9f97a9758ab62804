/*
 * Holds an error code, error message and data object read from a JSON reply, and can make a
 * serializable copy of itself for DataCache. The JSON constructor strips a leading UTF-8 byte
 * order mark, parses the text and leaves filling the fields to the framework adapter.
 */
package cn._273.framework.model;

import android.text.TextUtils;

import cn._273.framework.Framework;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataResponse implements Serializable {
	/**
	 * Part of the on-disk cache format: files written under another value fail to deserialize, and
	 * DataCache.getObject then returns null.
	 */
	private static final long serialVersionUID = 1048832L;
	public int errorCode;
	public String errorMessage;
	public Object data;

	public DataResponse() {
		errorCode = 0;
		errorMessage = null;
		data = null;
	}

	public DataResponse(String jsonString) {
		// Empty text, text that does not parse and a missing adapter all leave the fields at 0,
		// null and null.
		if (!TextUtils.isEmpty(jsonString)) {
			String json = removeBOM(jsonString);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject != null && Framework.getAdapter() != null) {
				Framework.getAdapter().initHttpResponse(this, jsonObject);
			}
		}
	}

	private String removeBOM(String src) {
		String dst = src;
		try {
			byte[] bytes = src.getBytes();
			byte[] newBytes = null;
			// Looks for the UTF-8 byte order mark EF BB BF in the bytes encoded with the platform
			// default charset, then decodes the remaining bytes as UTF-8.
			if (bytes != null && bytes.length >= 3 && bytes[0] == (byte) 0xEF
					&& bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF) {
				newBytes = new byte[bytes.length - 3];
				for (int i = 3, j = 0; i < bytes.length; ++i, ++j) {
					newBytes[j] = bytes[i];
				}
			}
			if (newBytes != null) {
				dst = new String(newBytes, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return dst;
	}

	public Serializable getSerializableData() {
		DataResponse temp = new DataResponse();
		temp.errorCode = errorCode;
		temp.errorMessage = errorMessage;
		if (data != null) {
			// The data object itself is shared with the copy. Serializable data is checked first,
			// org.json values are wrapped in JSON2Serializable so they can be written, and any
			// other type throws ClassCastException.
			if (data instanceof Serializable)
				temp.data = data;
			else if (data instanceof JSONObject)
				temp.data = new JSON2Serializable((JSONObject) data);
			else if (data instanceof JSONArray)
				temp.data = new JSON2Serializable((JSONArray) data);
			else
				throw new ClassCastException("非序列话的对象");
		}
		return temp;
	}

	@Override
	public String toString() {
		return "DataResponse [errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + ", data=" + data + "]";
	}
}
