/*
 * Sends GET or form-encoded POST requests over HttpURLConnection and returns the raw body as UTF-8
 * text; ParseRespData then unwraps the JSON envelope. A connect or read timeout is not thrown but
 * returned as TIMEOUT, which ParseRespData passes through unchanged. Callers must therefore
 * compare the result with TIMEOUT before treating it as data. Other I/O failures become a
 * Car273Exception with a fixed retry message.
 */
package cn.zendalin.http;

import cn.zendalin.exception.Car273Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求工具：GET/POST 返回响应正文，超时返回字符串 "timeout"；ParseRespData 拆开
 * {"errorCode","errorMessge","data"} 信封。
 */
public class HttpToolkit {

	/** 超时时的返回值，调用方以此判断 */
	public static final String TIMEOUT = "timeout";
	/**
	 * This is 20 seconds and is applied to both the connect and the read timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 20 * 1000;
	private static final String CHARSET = "UTF-8";

	private static HttpToolkit instance = null;

	public static synchronized HttpToolkit getInstance() {
		if (instance == null) {
			instance = new HttpToolkit();
		}
		return instance;
	}

	public String doGet(String url) throws Car273Exception {
		return doGet(url, DEFAULT_TIMEOUT);
	}

	public String doGet(String url, int timeout) throws Car273Exception {
		return request(url, null, timeout);
	}

	/**
	 * 以表单提交，同名参数可重复（如 tag[]）。
	 */
	public String doPost(String url, List<NameValuePair> params) throws Car273Exception {
		StringBuilder body = new StringBuilder();
		try {
			// For example, the pairs (tag[], a) and (tag[], b) encode as tag%5B%5D=a&tag%5B%5D=b.
			// A null value leaves just "name=".
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
				if (pair.getValue() != null) {
					body.append(URLEncoder.encode(pair.getValue(), CHARSET));
				}
			}
		} catch (IOException e) {
			throw new Car273Exception(e);
		}
		return request(url, body.toString(), DEFAULT_TIMEOUT);
	}

	/**
	 * A null form means GET. Any non-null form, even an empty one, switches to POST with a body.
	 */
	private String request(String url, String form, int timeout) throws Car273Exception {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes(CHARSET));
				out.close();
			}
			// HttpURLConnection throws here for an error HTTP status, so such responses end in the
			// IOException branch below.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString(CHARSET);
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is an IOException, so it must be caught first for TIMEOUT to
			// be returned instead of the failure exception.
			return TIMEOUT;
		} catch (IOException e) {
			throw new Car273Exception("网络连接失败,请重试");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 返回信封中的 data（对象、数组或字符串的文本）；errorCode 非0时抛出带错误码的异常。
	 * 超时返回的 "timeout" 原样交回，由调用方判断。
	 */
	public String ParseRespData(String respData) throws Car273Exception {
		if (TIMEOUT.equals(respData)) {
			return respData;
		}
		try {
			JSONObject json = new JSONObject(dealwithBOM(respData));
			// A missing errorCode counts as 0, meaning success. A missing data key gives an empty
			// string from optString.
			int errorCode = json.optInt("errorCode", 0);
			if (errorCode != 0) {
				throw new Car273Exception(json.optString("errorMessge"), errorCode);
			}
			return json.optString("data");
		} catch (JSONException e) {
			throw new Car273Exception(e);
		}
	}

	/** 去掉 UTF-8 的 BOM 头 */
	public String dealwithBOM(String text) {
		if (text != null && text.startsWith("\uFEFF")) {
			return text.substring(1);
		}
		return text;
	}
}
