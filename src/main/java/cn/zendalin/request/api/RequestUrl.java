/*
 * Fixed absolute endpoint addresses, each made by joining HOST with a path when the class loads.
 * Because each one starts with HOST, which begins with http, getStringUrl returns them unchanged.
 */
package cn.zendalin.request.api;

/**
 * 接口地址：POST 表单提交的完整地址，经 GetRequestUri.getStringUrl 使用。
 */
public class RequestUrl {

	/** 接口服务器 */
	public static final String HOST = "http://api.usedcars.example/";

	/**
	 * HOST ends with a slash and these paths have no leading slash, so joining them gives exactly
	 * one separator; a path starting with "/" would produce two.
	 */
	public static final String HOME = HOST + "home/index";
	public static final String SUBMITE_SELL_CAR = HOST + "sale/submit";
	public static final String SUBMITE_TO_PRICE = HOST + "car/toPrice";
	public static final String SUBMITE_PRICE_ASSESS = HOST + "evaluate/submit";
	public static final String FEEDBACK_REPORT = HOST + "car/report";
	public static final String GET_SIMILARCARS = HOST + "evaluate/similarCars";
	public static final String GET_CITYLIST_BYPROVINCE = HOST + "city/listByProvince";
	public static final String GET_IS_SHOW_RECOMMEND = HOST + "app/isShowRecommend";
	public static final String COLLECT_CAR = HOST + "favorite/add";
	public static final String COLLECT_CANCEL_CAR = HOST + "favorite/cancel";
	public static final String GET_BROKER_EVALUATE = HOST + "broker/evaluate";
	public static final String GET_BROKER_SELL_CAR = HOST + "broker/entrust";
}
