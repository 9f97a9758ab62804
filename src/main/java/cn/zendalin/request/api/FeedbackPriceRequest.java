/*
 * Posts a user's correction to a price estimate and reports whether the server accepted it.
 * feedback builds form fields from the EvaluateEntity and posts them. A "timeout" reply becomes
 * Car273Exception. Otherwise the unwrapped body is read as an integer, and only 1 counts as
 * success. The BaseRequest methods only return null.
 */
package cn.zendalin.request.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.EvaluateEntity;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 反馈估价
 * 
 *
 */
public class FeedbackPriceRequest implements BaseRequest<Boolean> {

	public static boolean feedback(Context context , String exact , String price_c , EvaluateEntity entity) throws JSONException, Car273Exception{
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("exact" , exact));
		params.add(new BasicNameValuePair("year" , entity.getYear()));
		params.add(new BasicNameValuePair("month" , entity.getMonth()));
		// The city and model ids are read from the entity's maps under the key "id". model_id is
		// added only when a brand map exists.
		params.add(new BasicNameValuePair("city" , (String) entity.getMap_attribution().get("id")));
		params.add(new BasicNameValuePair("kilometer" , entity.getMileage()));
		params.add(new BasicNameValuePair("price_c" , price_c));
		
		if(entity.getMap_brand() != null){
			params.add(new BasicNameValuePair("model_id" , (String) entity.getMap_brand().get("id")));
		}
		
		String respDataAll = HttpToolkit.getInstance().doPost(
				GetRequestUri.makeFeedbackPriceUrl(new StringHashMap()) , params);
		if(!TextUtils.isEmpty(respDataAll) && respDataAll.equals("timeout"))
		{
			throw new Car273Exception("网络请求超时,请重试");
		}
		respDataAll = HttpToolkit.getInstance()
				.ParseRespData(respDataAll);
		Log.i("FeedbackPriceRequest", "反馈结果-->" + respDataAll);
		
		boolean result = false;
		// "1" gives true and "0" gives false. Text that is not an integer throws inside
		// Integer.valueOf, is printed, and leaves false. An empty body also yields false.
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
