/*
 * Builds endpoint URLs. Every builder hands a fixed path and the caller's map to makeUrl, which
 * puts the API host in front unless the path is already absolute and appends the non-null
 * parameters as a URL-encoded query. GET requests pass their real parameters and get a complete
 * query URL. POST callers pass an empty map to get a bare address and send their parameters in the
 * body. The map is only read, never changed, so a caller may reuse it after building.
 */
package cn.zendalin.request.api;

import cn.zendalin.util.StringHashMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接接口地址：GET 接口把参数拼成查询串，POST 接口以空参数调用得到提交地址。
 */
public class GetRequestUri {

	/** 地址已完整时原样返回，否则接在接口服务器之后 */
	public static String getStringUrl(String url) {
		// This is a plain prefix test, so both http and https addresses are returned unchanged,
		// and so are the absolute RequestUrl constants. Any other path is appended to HOST; for
		// example, car/list becomes HOST followed by car/list.
		return url.startsWith("http") ? url : RequestUrl.HOST + url;
	}

	/**
	 * Parameters appear in whatever order the map's entrySet iterates, so no particular query
	 * order should be relied on.
	 */
	private static String makeUrl(String path, StringHashMap params) {
		StringBuilder sb = new StringBuilder(getStringUrl(path));
		// The first parameter that is kept gets "?" and every later one gets "&". Because a null
		// value is skipped before sep changes, a skipped first entry leaves no stray "&". For
		// example, page=2 and q="a b", iterated in that order, give path?page=2&q=a+b.
		String sep = "?";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A null value drops the whole parameter, key included.
			if (entry.getValue() == null) {
				continue;
			}
			try {
				// Only values pass through URLEncoder; keys are appended exactly as given, so they
				// must already be safe to use in a URL.
				sb.append(sep).append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// The JVM always supports UTF-8, so this branch is not expected to run. Wrapping
				// the checked exception in an unchecked one means the builders need no throws
				// clause.
				throw new IllegalStateException(e);
			}
			sep = "&";
		}
		return sb.toString();
	}

	// 车源
	public static String makeCarIntroListGetUrl(StringHashMap params) { return makeUrl("car/list", params); }
	/**
	 * Each builder fixes only a path and otherwise behaves the same, so a new endpoint needs just
	 * one more line here with its path.
	 */
	public static String makeCarDetailGetUrl(StringHashMap params) { return makeUrl("car/detail", params); }
	public static String makeCarCollectListGetUrl(StringHashMap params) { return makeUrl("favorite/list", params); }
	public static String makeCarMsgPullGetUrl(StringHashMap params) { return makeUrl("message/pull", params); }
	public static String makeSkeletonGetUrl(StringHashMap params) { return makeUrl("car/skeleton", params); }

	// 经纪人
	public static String makeBrokerListGetUrl(StringHashMap params) { return makeUrl("broker/list", params); }
	/**
	 * makeUrl never checks which keys are present, so each endpoint relies on its callers to
	 * supply the ids or filters it needs.
	 */
	public static String makeBrokerDetailGetUrl(StringHashMap params) { return makeUrl("broker/detail", params); }
	public static String makeBrokerCarListGetUrl(StringHashMap params) { return makeUrl("broker/carList", params); }
	public static String makeBrokerCommentListGetUrl(StringHashMap params) { return makeUrl("broker/commentList", params); }
	public static String makeBrokerCommentTagListGetUrl(StringHashMap params) { return makeUrl("broker/commentTags", params); }
	public static String makeBrokerBargainListGetUrl(StringHashMap params) { return makeUrl("broker/bargainList", params); }
	public static String makeBrokerSellCarGetUrl(StringHashMap params) { return makeUrl("broker/sellCar", params); }
	/**
	 * SearchConditionBrokerRequest passes its params here and parses the returned data as a list
	 * of Keywords.
	 */
	public static String makeBrokerKeywordGetUrl(StringHashMap params) { return makeUrl("broker/autoComplete", params); }

	// 门店
	public static String makeDeptListGetUrl(StringHashMap params) { return makeUrl("dept/list", params); }
	/**
	 * As with every builder, an empty map yields the bare address with no "?" appended.
	 */
	public static String makeDeptCarNumUrl(StringHashMap params) { return makeUrl("dept/carNum", params); }
	public static String makeDeptDetailGetUrl(StringHashMap params) { return makeUrl("dept/detail", params); }
	public static String makeDeptCarListGetUrl(StringHashMap params) { return makeUrl("dept/carList", params); }
	public static String makeDeptBrokerListGetUrl(StringHashMap params) { return makeUrl("dept/brokerList", params); }
	public static String makeDeptCommentListGetUrl(StringHashMap params) { return makeUrl("dept/commentList", params); }
	public static String makeDeptBargainListGetUrl(StringHashMap params) { return makeUrl("dept/bargainList", params); }

	// 城市、资讯、升级
	public static String makeCityUrl(StringHashMap params) { return makeUrl("city/info", params); }
	public static String makeNewsListGetUrl(StringHashMap params) { return makeUrl("news/list", params); }
	/**
	 * The query contains only what the caller put in the map; nothing is added here.
	 */
	public static String makeUpgradeUrl(StringHashMap params) { return makeUrl("app/upgrade", params); }

	// 搜索条件
	public static String makeCarBrandGetUrl(StringHashMap params) { return makeUrl("option/brand", params); }
	/**
	 * SearchConditionRequest uses these option builders. The price, car type, hot brand, hot city,
	 * car age and kilometer lists are requested with an empty map and so carry no query.
	 */
	public static String makeCarSeriesGetUrl(StringHashMap params) { return makeUrl("option/series", params); }
	public static String makeCarModelGetUrl(StringHashMap params) { return makeUrl("option/model", params); }
	public static String makeAutoCompleteGetUrl(StringHashMap params) { return makeUrl("option/autoComplete", params); }
	public static String makePriceOptionGetUrl(StringHashMap params) { return makeUrl("option/price", params); }
	public static String makeCarTypeOptionGetUrl(StringHashMap params) { return makeUrl("option/carType", params); }
	public static String makeHotCarBrandGetUrl(StringHashMap params) { return makeUrl("option/hotBrand", params); }
	public static String makeHotCityGetUrl(StringHashMap params) { return makeUrl("option/hotCity", params); }
	public static String makeCarAgeOptionGetUrl(StringHashMap params) { return makeUrl("option/carAge", params); }
	public static String makeKilometerOptionGetUrl(StringHashMap params) { return makeUrl("option/kilometer", params); }

	// 订阅、推送设置
	public static String makeSubscribeListGetUrl(StringHashMap params) { return makeUrl("subscribe/list", params); }
	public static String makeSubscribeCarListGetUrl(StringHashMap params) { return makeUrl("subscribe/carList", params); }
	public static String makeSubscribeAllCarListGetUrl(StringHashMap params) { return makeUrl("subscribe/allCarList", params); }
	/**
	 * These action-named methods build URLs the same way as the rest; the name does not decide
	 * whether the request is a GET or a POST, since the caller chooses that.
	 */
	public static String addSubscribe(StringHashMap params) { return makeUrl("subscribe/add", params); }
	public static String updateSubscribe(StringHashMap params) { return makeUrl("subscribe/update", params); }
	public static String deleteSubscribe(StringHashMap params) { return makeUrl("subscribe/delete", params); }
	public static String updatePushId(StringHashMap params) { return makeUrl("push/updateClientId", params); }
	public static String makeSettingsGetUrl(StringHashMap params) { return makeUrl("push/settings", params); }
	/**
	 * SettingsRequest.updateSettings calls this with an empty map and posts the settings in the
	 * body.
	 */
	public static String updateSettings(StringHashMap params) { return makeUrl("push/updateSettings", params); }
	/**
	 * Called with an empty map by SettingsRequest.getServerTagsConfig, so the result is the bare
	 * config address.
	 */
	public static String makeServerTagsConfigGetUrl(StringHashMap params) { return makeUrl("config/serverTags", params); }

	// 用户（POST）
	public static String getMsgCode(StringHashMap params) { return makeUrl("user/sendCode", params); }
	/**
	 * Both SMS builders are called with empty maps, so the phone number never appears in the URL
	 * and goes in the POST body instead.
	 */
	public static String getNewMsgCode(StringHashMap params) { return makeUrl("sms/send", params); }
	/**
	 * The credential builders follow the same pattern. Anything put in the map would end up in the
	 * URL, so POST callers keep the map empty and send credentials in the body.
	 */
	public static String loginUrl(StringHashMap params) { return makeUrl("user/login", params); }
	public static String fastLoginUrl(StringHashMap params) { return makeUrl("user/fastLogin", params); }
	public static String registerUrl(StringHashMap params) { return makeUrl("user/register", params); }
	public static String checkResetCode(StringHashMap params) { return makeUrl("user/checkResetCode", params); }
	public static String changePassword(StringHashMap params) { return makeUrl("user/changePassword", params); }
	public static String changePasswdByOld(StringHashMap params) { return makeUrl("user/changePasswdByOld", params); }
	public static String getUserInfo(StringHashMap params) { return makeUrl("user/info", params); }
	public static String updateInfo(StringHashMap params) { return makeUrl("user/updateInfo", params); }

	// 其他（POST）
	public static String getAppShare(StringHashMap params) { return makeUrl("app/share", params); }
	public static String makeFeedbackUrl(StringHashMap params) { return makeUrl("app/feedback", params); }
	/**
	 * This one uses the evaluate path while makeFeedbackUrl uses the app path; they are separate
	 * endpoints.
	 */
	public static String makeFeedbackPriceUrl(StringHashMap params) { return makeUrl("evaluate/feedback", params); }
}
