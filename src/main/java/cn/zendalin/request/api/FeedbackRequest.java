/*
 * Sends user feedback text together with device details and returns whether the server reported
 * success. The POST carries the content and contract values, plus device fields from Utils and
 * Build. A "timeout" reply becomes Car273Exception. The unwrapped body counts as success only when
 * it parses as the integer 1. The BaseRequest methods only return null.
 */
package cn.zendalin.request.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class FeedbackRequest implements BaseRequest<Boolean> {
	

	public static boolean feedback(Context context , String content , String contract) throws JSONException, Car273Exception{
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// source is always sent as "2". context is used only to fill the device fields read
		// through Utils.
		params.add(new BasicNameValuePair("source" , "2"));
		params.add(new BasicNameValuePair("content" , content));
		params.add(new BasicNameValuePair("contract" , contract));
		params.add(new BasicNameValuePair("imei" , Utils.getDeviceIMEI(context)));
		params.add(new BasicNameValuePair("phone_type" , Build.MODEL));
		params.add(new BasicNameValuePair("firmware" , Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("resolution" , Utils.getDisplayMetrics(context)));
		params.add(new BasicNameValuePair("client_version" , Utils.getCurrentVersionName(context)));
		
		String respDataAll = HttpToolkit.getInstance().doPost(
				GetRequestUri.makeFeedbackUrl(new StringHashMap()) , params);
		if(!TextUtils.isEmpty(respDataAll) && respDataAll.equals("timeout"))
		{
			throw new Car273Exception("网络请求超时,请重试");
		}
		respDataAll = HttpToolkit.getInstance()
				.ParseRespData(respDataAll);
		
		boolean result = false;
		// An empty body or text that is not an integer yields false instead of an exception. For
		// example, "1" gives true and "2" gives false.
		if(!TextUtils.isEmpty(respDataAll)){
			try {
				result = (Integer.valueOf(respDataAll) == 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	@Override
	public Boolean sendRequest(StringHashMap paramStringHashMap) {
		return null;
	}

	@Override
	public Boolean parserJson(String paramString) {
		return null;
	}


}
