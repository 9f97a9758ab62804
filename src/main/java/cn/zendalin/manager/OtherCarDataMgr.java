/*
 * Posts form parameters to server endpoints and returns the raw response text. Every method is
 * static and follows one path: resolve a URL with GetRequestUri.getStringUrl, then hand it and the
 * name-value list to the shared HttpToolkit instance's doPost. No response parsing happens here,
 * so callers must decode the returned string. Any Car273Exception from the request reaches them
 * unchanged.
 */
package cn.zendalin.manager;

import android.content.Context;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.request.api.GetRequestUri;
import cn.zendalin.request.api.RequestUrl;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class OtherCarDataMgr {

	/**
	 * Stays null until getInstance creates the object on its first call.
	 */
	private static OtherCarDataMgr instance = null;

	public static OtherCarDataMgr getInstance() {
		if (null == instance) {
			instance = new OtherCarDataMgr();
		}
		return instance;
	}

	
	/**
	 * Each method from here on differs only in which RequestUrl constant it resolves; the params
	 * list is passed to doPost as received.
	 */
	public static String submitToPrice(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.SUBMITE_TO_PRICE), params);
		return results ; 
	}
	
	public static String submitFreeCall(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		// Unlike the other methods, this resolves a fixed address literal rather than a RequestUrl
		// constant, so changing RequestUrl leaves this endpoint as it is.
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl("http://fz.m.used-car.example/ajax/postdialback/index/"), params);
		return results ; 
	}
	
	public static String submitPriceAssess(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.SUBMITE_PRICE_ASSESS), params);
		return results ; 
	}

	public static String feedbackReport(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.FEEDBACK_REPORT), params);
		return results ; 
	}

	public static String getSimilarCars(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.GET_SIMILARCARS), params);
		return results ; 
	}

	public static String getCityList(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.GET_CITYLIST_BYPROVINCE), params);
		return results ; 
	}

	public static String getIsShowRecommend(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.GET_IS_SHOW_RECOMMEND), params);
		return results ; 
	}

	public static String submitSellCar(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.SUBMITE_SELL_CAR), params);
		return results ; 
	}
	
	public static String getHome(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.HOME), params);
		return results ; 
	}
	
	/**
	 * Adding and cancelling a collection go to two separate endpoints, COLLECT_CAR and
	 * COLLECT_CANCEL_CAR.
	 */
	public static String collectCar(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.COLLECT_CAR), params);
		return results ; 
	}
	
	public static String collectCancelCar(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.COLLECT_CANCEL_CAR), params);
		return results ; 
	}
	
	public static String submitBrokerEvaluate(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		// Prints the resolved endpoint to standard output before posting; getStringUrl is
		// evaluated twice, once for the log and once for the request.
		System.out.println("评论经纪人--接口："+GetRequestUri.getStringUrl(RequestUrl.GET_BROKER_EVALUATE));
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.GET_BROKER_EVALUATE), params);
		return results ; 
	}
	
	public static String submitBrokerSellCarEvaluate(Context context ,ArrayList<NameValuePair> params) throws Car273Exception {
		// Logs and posts to GET_BROKER_SELL_CAR the same way, also resolving the URL twice.
		System.out.println("委托卖车--接口："+GetRequestUri.getStringUrl(RequestUrl.GET_BROKER_SELL_CAR));
		String results = HttpToolkit.getInstance().doPost(GetRequestUri.getStringUrl(RequestUrl.GET_BROKER_SELL_CAR), params);
		return results ; 
	}
}
