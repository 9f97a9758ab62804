/*
 * Defines the string identifiers that the app's screens report as analytics events, plus one entry
 * point that forwards each report. A caller passes one of these constants to onEvent, optionally
 * with a label. onEvent then hands the same arguments first to Umeng.onEvent and then to
 * Google.onEvent, so both trackers receive the same identifier. The class keeps no state beyond
 * these fixed values. The string value, not the Java field name, is what reaches the trackers,
 * which is why several fields are named differently from the literal they hold.
 */
package cn.zendalin.util.analysis;

import android.content.Context;

/**
 * Every member is static and the class has no instance fields, so callers use it as
 * Analysis.onEvent(context, Analysis.SOME_CONSTANT) and share nothing between calls except these
 * constant values.
 */
public class Analysis {

    /** tab点击 */
    public static final String TAB_CLICK_HOME = "TabClickHome"; // TAB成交
    /**
     * Renaming a field here is harmless, but editing the quoted literal changes the identifier
     * that onEvent passes to both trackers.
     */
    public static final String TAB_CLICK_SELL = "TabClickSell"; // TAB卖车
    /**
     * Keep the literal exactly as written, letter case included, because onEvent forwards it
     * unchanged to Umeng and Google.
     */
    public static final String TAB_CLICK_EVEB = "TabClickEveb"; // TAB估价
    public static final String TAB_CLICK_MY = "TabClickMY"; // TAB我的
    /**
     * The five tab events share the TabClick prefix and differ only by the tab suffix, so each tab
     * tap produces its own identifier.
     */
    public static final String TAB_CLICK_FIND = "TabClickFind"; // TAB发现

    /**
     * This group uses the Search prefix, while the nationwide search below uses Home. The same
     * bar, search and clear actions therefore give different identifiers depending on the screen.
     */
    public static final String SEARCH_CLICK_SEARCH_BAR = "SearchClickSearchBar"; // 主页搜索点击
    /**
     * Fired for an explicit search from the bar. The clear event on the next line is a separate
     * identifier, so clearing the text is not counted as a search.
     */
    public static final String SEARCH_CLICK_SEARCH_BAR_SEARCH = "SearchClickSearchBarSearch"; // 搜索点击搜索
    public static final String SEARCH_CLICK_SEARCH_BAR_CLEAR = "SearchClickSearchBarClear"; // 搜索点击X

    /**
     * Unlike most neighbours, this value is the upper-case field name itself rather than a
     * PascalCase form. Code that matches on the string must use this exact spelling.
     */
    public static final String SEARCH_CLICK_SEARCH_LIST_FILL = "SEARCH_CLICK_SEARCH_LIST_FILL"; // 搜索列表填充
    /**
     * Shares the SEARCH_CLICK_SEARCH_LIST_ prefix with the fill and history events. The three
     * differ only in their last word, which records which list source the user tapped.
     */
    public static final String SEARCH_CLICK_SEARCH_LIST_THINKING = "SEARCH_CLICK_SEARCH_LIST_THINKING"; // 搜索列表联想
    public static final String SEARCH_CLICK_SEARCH_LIST_HISTORY = "SEARCH_CLICK_SEARCH_LIST_HISTORY"; // 搜索列表历史

    /**
     * Entry into the multi-condition filter from search. Those filter screens report their own
     * steps with the MoreFilterClick constants further down.
     */
    public static final String SEARCH_CLICK_MORE = "SearchClickMore"; // 多条件进入
    
    /**
     * The letter case inside this literal is part of the identifier and must be kept as written
     * when it is referenced elsewhere.
     */
    public static final String SEARCH_RESULT_NOCITY_BACK_CLICK = "SearchResultNoCitybackClick"; // 选择城市取消
    

    /**
     * Mirrors SEARCH_CLICK_SEARCH_BAR for the nationwide search, and additionally has a cancel
     * identifier on the next line that the search-page group lacks.
     */
    public static final String HOME_CLICK_SEARCH_BAR = "HomeClickSearchBar"; // 全国搜索点击
    public static final String HOME_CLICK_SEARCH_BAR_CANCEL= "HomeClickSearchBarCancel"; // 全国搜索点击取消
    public static final String HOME_CLICK_SEARCH_BAR_CLEAR = "HomeClickSearchBarClear"; // 全国搜索点击X

    /**
     * Same fill, suggestion and history split as the search-page list events, but the values here
     * are PascalCase rather than upper-case.
     */
    public static final String HOME_CLICK_SEARCH_LIST_FILL = "HomeClickSearchListFill"; // 全国列表填充
    public static final String HOME_CLICK_SEARCH_LIST_THINKING = "HomeClickSearchListThinking"; // 全国列表联想
    public static final String HOME_CLICK_SEARCH_LIST_HISTORY = "HomeClickSearchListHistory"; // 全国列表历史

    /**
     * Reported when a vehicle cell on the home search list is opened. Detail-page actions after
     * that use the DetailClick constants.
     */
    public static final String HOME_CLICK_CELL_SHOW_DETAIL = "HomeClickCellShowDetail"; // 主页点击搜索车辆单元详情
    
    /**
     * Paired with HOME_ALERT_FORCE_UPDATE_YES. Showing the dialog and confirming it are reported
     * under two separate identifiers.
     */
    public static final String HOME_ALERT_FORCE_UPDATE = "HomeAlertForceUpdate"; // 强制升级询问框
    
    public static final String HOME_ALERT_FORCE_UPDATE_YES = "HomeAlertForceUpdateYes"; // 强制升级询问框确定
    
    /**
     * The two city-select events use the CitySelectClick prefix in their literals, although the
     * field names drop the word Click.
     */
    public static final String CITY_SELECT_NOLIMIT= "CitySelectClickNoLimit"; // 选择城市不限
    
    public static final String CITY_SELECT_OTHERCITY= "CitySelectClickOtherCity"; // 选择全国其他城市

    /**
     * Filter panel events follow a Show, Hide and Some naming pattern. This single Show event has
     * no Hide or Some partner.
     */
    public static final String HOME_FILTER_MORE_SHOW = "HomeFilterMoreShow"; // 多条件显示

    public static final String HOME_FILTER_NEAR_SHOW = "HomeFilterNearShow"; // 附近显示

    /**
     * Start of a Show, Hide and Some trio for the type filter, matching the hot-brand trio below.
     */
    public static final String HOME_FILTER_TYPE_SHOW = "HomeFilterTypeShow"; // 类型筛选显示
    public static final String HOME_FILTER_TYPE_HIDE = "HomeFilterTypeHide"; // 类型筛选收起
    /**
     * Has no inline note. By the same pattern as HOME_FILTER_HOT_BRAND_SOME, it is the selection
     * event of the type filter.
     */
    public static final String HOME_FILTER_TYPE_SOME = "HomeFilterTypeSome";
    public static final String HOME_FILTER_HOT_BRAND_SHOW = "HomeFilterHotBrandShow"; // 展开热门品牌
    public static final String HOME_FILTER_HOT_BRAND_HIDE = "HomeFilterHotBrandHide"; // 收起热门品牌
    /**
     * Selection of a brand, as opposed to expanding or collapsing the list on the two lines above.
     */
    public static final String HOME_FILTER_HOT_BRAND_SOME = "HomeFilterHotBrandSome"; // 筛选热门品牌

    /**
     * Price filter trio with the same Show, Hide and Some suffixes as the type and brand filters.
     * Only the literal distinguishes them for the trackers.
     */
    public static final String HOME_FILTER_PRICE_SHOW = "HomeFilterPriceShow";
    public static final String HOME_FILTER_PRICE_HIDE = "HomeFilterPriceHide";
    public static final String HOME_FILTER_PRICE_SOME = "HomeFilterPriceSome";

    // 我页面
    /** 登录按钮点击 */
    public static final String MY_LOGIN_CLICK = "MyLoginClick";
    /** 用户信息按钮点击 */
    public static final String MY_USERINFO_CLICK = "MyUserInfoClick";
    /** 我的关注按钮点击 */
    public static final String MY_ATTENTION_CLICK = "MyAttentionClick";
    /** 我的浏览按钮点击 */
    public static final String MY_BROWSE_CLICK = "MyBrowseClick";
    /** 我的订阅按钮点击 */
    public static final String MY_SUBSCRIPTION_CLICK = "MySubscriptionClick";
    /** 我的收藏按钮点击 */
    public static final String MY_COLLECTION_CLICK = "MyCollectionClick";
    /** 我在卖按钮点击 */
    public static final String MY_SELL_CLICK = "MySellClick";
    /** 我的设置按钮点击 */
    public static final String MY_SETTING_CLICK = "MySettingClick";

    // 设置页面
    /** 设置页面修改密码按钮点击 */
    public static final String SETTING_PASSWORD_CLICK = "SettingPassWordClick";
    /** 设置页面退出登录按钮点击 */
    public static final String SETTING_LOGINOUT_CLICK = "SettingLoginOutClick";
    /** 设置页面退出登录成功 */
    public static final String SETTING_LOGINOUT_OK = "SettingLoginOutSuccess";
    /** 设置页面 分享应用 */
    public static final String SET_CLICK_SHARE_APP = "SetClickShareApp";
    /**
     * Settings share targets use the SetClickShare prefix. The detail, dealer and news pages
     * define their own share sets, so the constant must come from the screen that triggers the
     * share.
     */
    public static final String SET_CLICK_SHARE_QQFRIEND  = "SetClickShareQQFriend";
    public static final String SET_CLICK_SHARE_CIRCLE  = "SetClickShareCircle"; 
    /**
     * Only three targets exist for the settings share. The detail and dealer sets also cover
     * Qzone, Sina and SMS.
     */
    public static final String SET_CLICK_SHARE_WEIXIN = "SetClickShareWeixin";
    


    // 修改手机号
    /** 修改手机号获取验证码 */
    public static final String CHANGE_TEL_GET_CODE = "ChangeTelGetCode";
    /** 修改手机号下一步 */
    public static final String CHANGE_TEL_SAVE = "ChangeTelSave";
    /** 修改手机号成功 */
    public static final String CHANGE_TEL_SUCCESS = "ChangeTelSuccess";
    // 修改名称
    /** 修改姓名保存 */
    public static final String CHANGE_NAME_SAVE = "ChangeNameSave";

    // 修改密码
    /** 密码修改cell点击 */
    public static final String PASSWD_CHANGE = "PasswdChange";
    /** 密码修改保存按钮点击 */
    public static final String PASSWD_CHANGE_SAVE = "PasswdChangeSave";
    /** 密码修改成功 */
    public static final String PASSWD_CHANGE_SAVE_SUCCESS = "PasswdChangeSaveSuccess";

    // 设置密码
    /** 密码设置cell点击 */
    public static final String PASSWD_SET = "PasswdSet";
    /** 密码设置保存按钮点击 */
    public static final String PASSWD_SET_SAVE = "PasswdChangeSave";
    /** 密码设置成功 */
    public static final String PASSWD_SET_SAVE_SUCCESS = "PasswdSetSaveSuccess";

    /** 收藏车源成功 */
    public static final String COLLECT_SUCCESS = "CollectSuccess";

    /** 订阅添加点击保存 */
    public static final String SUBSCRIBE_ADD_CLICK_DONE = "SubscribeAddClickDone";
    /** 订阅添加成功 */
    public static final String SUBSCRIBE_ADD_SUCCEED = "SubscribeAddSucceed";

    /** 忘记密码点击 */
    public static final String FORGOT_PASSWD_CLICK = "ForgotPasswdClick";
    /** 找回密码重置密码成功 */
    public static final String FIND_PASSWD_RESET_PASSWD_SUCCESS = "FindPasswdReSetPasswdSuccess";

    /** 登录点击 */
    public static final String ACCOUNT_LOGIN_CLICK = "AccountLoginClick";

    // 成交
    /** 成交搜索列表 */
    public static final String RESULT_CLICK_SEARCH_LIST_FILL = "ResultClickSearchListFill";

    /**
     * Search-result list events with the Result prefix, parallel to the Search and Home groups
     * above.
     */
    public static final String RESULT_CLICK_SEARCH_LIST_THINKING = "ResultClickSearchListThinking";

    public static final String RESULT_CLICK_SEARCH_LIST_HISTORY = "ResultClickSearchListHistory";

    /**
     * The bar, clear and search trio again, now for the result screen, so its taps stay distinct
     * from the home and search screens.
     */
    public static final String RESULT_CLICK_SEARCH_BAR = "ResultClickSearchBar";
    public static final String RESULT_CLICK_SEARCH_BAR_CLEAR = "ResultClickSearchBarClear";
    public static final String RESULT_CLICK_SEARCH_BAR_SEARCH = "ResultClickSearchBarSearch";
    /** 成交快搜 */
    public static final String RESULT_CLICK_QUICK_SEARCH_SUCCESS = "ResultClickQuickSearchSuccess";
    /** 成交键盘搜索 */
    public static final String RESULT_CLICK_KEYBOARD_SEARCH = "ResultClickKeyboardSearch";
    /** 成交搜索-筛选按钮点击 */
    public static final String RESULT_FILTER_MORE = "ResultFilterMore";
    /**
     * The result filter reuses the Show, Hide and Some pattern for type, brand and price.
     */
    public static final String RESULT_FILTER_TYPE_SHOW = "ResultFilterTypeShow";
    public static final String RESULT_FILTER_TYPE_HIDE = "ResultFilterTypeHide";
    public static final String RESULT_FILTER_TYPE_SOME = "ResultFilterTypeSome";
    public static final String RESULT_FILTER_BRAND_SHOW = "ResultFilterBrandShow";
    public static final String RESULT_FILTER_BRAND_HIDE = "ResultFilterBrandHide";
    public static final String RESULT_FILTER_BRAND_SOME = "ResultFilterBrandSome";
    /**
     * The series filter has Some, Hide and Back, but no Show event, unlike the type and brand
     * groups around it.
     */
    public static final String RESULT_FILTER_SERIES_SOME = "ResultFilterSeriesSome";
    public static final String RESULT_FILTER_SERIES_HIDE = "ResultFilterSeriesHide";
    /**
     * Back is reported separately from Hide, so leaving the series list and collapsing it are
     * different identifiers.
     */
    public static final String RESULT_FILTER_SERIES_BACK = "ResultFilterSeriesBack";
    public static final String RESULT_FILTER_PRICE_SHOW = "ResultFilterPriceShow";
    public static final String RESULT_FILTER_PRICE_HIDE = "ResultFilterPriceHide";
    public static final String RESULT_FILTER_PRICE_SOME = "ResultFilterPriceSome";
    /**
     * The custom-price event is distinct from RESULT_FILTER_PRICE_SOME, which covers choosing a
     * preset entry.
     */
    public static final String RESULT_FILTER_CUSTOM_PRICE= "ResultFilterCustomPrice";
    public static final String RESULT_FILTER_INDEX_SOME = "ResultFilterIndexSome";

    /**
     * Mixed-case field name, kept as it stands. Its literal is the same string as
     * RESULT_FILTER_INDEX_SOME, so both fields send the identical identifier, and changing one
     * field leaves the other untouched.
     */
    public static final String Result_Filter_Index_Some = "ResultFilterIndexSome"; // 年限影响因子
    /**
     * Likewise holds the same literal as RESULT_FILTER_PRICE_SOME. Both fields are reported as one
     * identifier.
     */
    public static final String Result_Filter_Price_Some = "ResultFilterPriceSome"; // 价格影响因子

    // 去过户行功能
    public static final String ORDER_CAR_CLICKED = "OrderCarClicked"; // 点击去过户行按钮
    /**
     * The order flow reports three steps in sequence: the entry click above, this submit tap, and
     * then the success on the next line.
     */
    public static final String ORDER_SUBMIT_CLICKED = "OrderSubmitClicked"; // 点击提交按钮
    /**
     * Kept separate from the submit click, so a submit tap and a completed order remain distinct
     * identifiers.
     */
    public static final String ORDER_SUBMIT_SUCCESS = "OrderSubmitSuccess"; // 提交订单成功

    // 卖车功能
    public static final String SELL_CLICK_CALL = "SellClickCall"; // 点击我要卖车按钮
    /**
     * The sell flow mirrors the order flow: a call click, a submit click, then a submit success.
     */
    public static final String SELL_CLICK_SUBMIT = "SellClickSubmit"; // 点击提交按钮
    public static final String SELL_CLICK_SUBMIT_SUCCESS = "SellClickSubmitSuccess"; // 提交订单成功
    /**
     * Reported when the verification code request succeeds, independently of the submit steps
     * around it.
     */
    public static final String SELL_PHONE_CODE_SUCCESS = "SellPhoneCodeSuccess"; // 获取验证码成功
    // 关于功能
    public static final String ABOUT_CLICK_M = "AboutClickM"; // 点击官网按钮
    /**
     * Tap on the customer-service phone entry in the about page. The official-site tap above is a
     * separate identifier.
     */
    public static final String ABOUT_CLICK_PHONE = "AboutClickPhone"; // 点击客服电话按钮

    // 估价表单
    public static final String EVALUATE_CLICK_SUBMIT = "EvaluateClickSubmit"; // 点击提交
    /**
     * Valuation submit success. The next two constants extend this literal with Result or
     * NoResult.
     */
    public static final String EVALUATE_CLICK_SUBMIT_SUCCESS = "EvaluateClickSubmitSuccess"; // 估价表单提交成功
    public static final String EVALUATE_CLICK_SUBMIT_SUCCESS_RESULT = "EvaluateClickSubmitSuccessResult"; // 估价表单提交成功出现结果
    /**
     * The existing notes separate these two by whether a valuation result appeared. The caller
     * picks one according to the response it received.
     */
    public static final String EVALUATE_CLICK_SUBMIT_SUCCESS_NO_RESULT = "EvaluateClickSubmitSuccessNoResult"; // 估价表单提交成功无结果

    // 估价结果
    public static final String EVALUATE_RECOMMENDED_CAR = "EvaluateRecommendedCar"; // 推荐车辆点击
    /**
     * One of three sibling identifiers ending in Height, Moderate and Low. Use the literals
     * exactly as written.
     */
    public static final String EVALUATE_CLICK_HEIGHT = "EvaluateClickHeight"; 
    public static final String EVALUATE_CLICK_MODERATE = "EvaluateClickModerate";
    public static final String EVALUATE_CLICK_LOW = "EvaluateClickLow";
    /**
     * From the valuation result, these two events lead to selling a car and to searching, each
     * under its own identifier.
     */
    public static final String EVALUATE_CLICK_SELL_CAR = "EvaluateClickSellCar";
    public static final String EVALUATE_CLICK_SEARCH_BTN = "EvaluateClickSearchBtn";

    // 报价
    public static final String TO_PRICE_CLICKED = "ToPriceClicked";
    /**
     * Part of a three-step quote flow: entry click, commit click, commit success. Note that the
     * field spelling differs from its literal, which is what gets sent.
     */
    public static final String TO_PRICE_COMMIT_CLIICKED = "ToPriceCommitClicked";
    public static final String TO_PRICE_COMMIT_SUCCESS = "ToPriceCommitSuccess";
    
    
    
    // 详情页
    public static final String DETAIL_CLICK_CALL = "DetailClickCall"; // 点击电话
    /**
     * Detail-page events carry the DetailClick prefix, except DETAIL_FREE_CALL, whose literal has
     * no Click.
     */
    public static final String DETAIL_CLICK_BACK = "DetailClickBack"; // 点击返回键
    public static final String DETAIL_CLICK_FAV = "DetailClickFav"; // 点击收藏
    /**
     * Paired with DETAIL_CLICK_FAV, so adding and removing a favourite are counted apart.
     */
    public static final String DETAIL_CLICK_UNFAV = "DetailClickUnFav"; // 取消收藏
    public static final String DETAIL_CLICK_LOAN = "DetailClickLoan"; // 申请贷款
    /**
     * Its literal DetailFreeCall breaks the DetailClick naming. Searches by prefix will not match
     * it.
     */
    public static final String DETAIL_FREE_CALL = "DetailFreeCall"; // 400进入
    public static final String DETAIL_CLICK_SAME_PRICE = "DetailClickSamePrice";  // 相同价位点击
    public static final String DETAIL_CLICK_SAME_SERIES = "DetailClickSameSeries"; // 相同车系点击
    /**
     * Six share targets follow. The dealer and dept groups repeat the same six with their own
     * prefixes.
     */
    public static final String DETAIL_CLICK_SHARE_QZONE = "DetailClickShareQzone"; // 分享到QQ空间
    public static final String DETAIL_CLICK_SHARE_QQFRIEND = "DetailClickShareQQFriend"; // 分享到QQ朋友
    public static final String DETAIL_CLICK_SHARE_CIRCLE = "DetailClickShareCircle"; // 分享到朋友圈
    public static final String DETAIL_CLICK_SHARE_WEIXIN = "DetailClickShareWeixin"; // 分享到微信好友
    public static final String DETAIL_CLICK_SHARE_SINA = "DetailClickShareSina"; // 分享到新浪
    public static final String DETAIL_CLICK_SHARE_SMS = "DetailClickShareSMS"; // 分享到短信
    public static final String DETAIL_CLICK_SERVICE_GUARANTEE = "DetailClickServiceGuarantee"; // 服务保证点击
    /**
     * The next three cover the answers in the call prompt: confirm, cancel, and not asking again
     * this time.
     */
    public static final String DETAIL_CLICK_CALL_ALERT_YES = "DetailClickCallAlertYes";  // 电话提示可以
    public static final String DETAIL_CLICK_CALL_ALERT_NO = "DetailClickCallAlertNo"; // 电话提示取消
    public static final String DETAIL_CLICK_CALL_NO_ALERT = "DetailClickCallNoAlert"; // 本次不再提示
    public static final String DETAIL_CLICK_STORE_INFO = "DetailClickStoreInfo"; // 展厅信息点击
    /**
     * The field name drops the word Click, but the literal includes it. onEvent sends the literal.
     */
    public static final String DETAIL_CKB_REPORT = "DetailClickCkbReport"; // 查看报告点击
    /**
     * Despite the Click in its literal, the existing note records a swipe on the detail page.
     */
    public static final String DETAIL_CLICK_SWIPE = "DetailClickSwipe"; // 详情滑动
    public static final String DETAIL_CLICK_VIEW_MAP = "DetailClickViewMap"; // 查看地图
    
    
    // 多条件选择
    public static final String MORE_FILTER_CLICK_SEARCH = "MoreFilterClickSearch"; // 点击搜索

    /**
     * The multi-condition filter uses a base, Some and Back pattern for each field: the base names
     * the field row, Some a selection inside it, and Back leaving it.
     */
    public static final String MORE_FILTER_CLICK_AREA = "MoreFilterClickArea"; // 选车辆所在区
    public static final String MORE_FILTER_CLICK_AREA_SOME = "MoreFilterClickAreaSome"; // 选择车辆所在区
    public static final String MORE_FILTER_CLICK_AREA_BACK = "MoreFilterClickAreaBack";

    /**
     * The series entry has no base event, only Some and Back.
     */
    public static final String MORE_FILTER_CLICK_SERIES_SOME = "MoreFilterClickSeriesSome"; // 选择车系
    public static final String MORE_FILTER_CLICK_SERIES_BACK = "MoreFilterClickSeriesBack";

    /**
     * The age trio, following the same base, Some and Back pattern as the area trio.
     */
    public static final String MORE_FILTER_CLICK_AGE = "MoreFilterClickAge";
    public static final String MORE_FILTER_CLICK_AGE_SOME = "MoreFilterClickAgeSome"; // 选择车龄
    public static final String MORE_FILTER_CLICK_AGE_BACK = "MoreFilterClickAgeBack";

    /**
     * Kilometre trio. The literal capitalises KM, matching the field name.
     */
    public static final String MORE_FILTER_CLICK_KM = "MoreFilterClickKM";
    public static final String MORE_FILTER_CLICK_KM_SOME = "MoreFilterClickKMSome"; // 选择车辆km数
    public static final String MORE_FILTER_CLICK_KM_BACK = "MoreFilterClickKMBack";

    /**
     * The type and box trios continue the same base, Some and Back layout.
     */
    public static final String MORE_FILTER_CLICK_TYPE = "MoreFilterClickType";
    public static final String MORE_FILTER_CLICK_TYPE_SOME = "MoreFilterClickTypeSome"; // 选择车类型
    public static final String MORE_FILTER_CLICK_TYPE_BACK = "MoreFilterClickTypeBack";

    public static final String MORE_FILTER_CLICK_BOX = "MoreFilterClickBox";
    public static final String MORE_FILTER_CLICK_BOX_SOME = "MoreFilterClickBoxSome"; // 选择波箱
    public static final String MORE_FILTER_CLICK_BOX_BACK = "MoreFilterClickBoxBack";

    /**
     * Counties have only a Some event. District, brand and price follow with base, Some and Back
     * in varying order.
     */
    public static final String MORE_FILTER_CLICK_COUNTIES_SOME = "MoreFilterClickCountiesSome"; // 选择车辆所在州
    public static final String MORE_FILTER_CLICK_DISTRICT = "MoreFilterClickDistrict"; 
    public static final String MORE_FILTER_CLICK_DISTRICT_SOME = "MoreFilterClickDistrictSome"; 
    public static final String MORE_FILTER_CLICK_DISTRICT_BACK = "MoreFilterClickDistrictBack"; 
    public static final String MORE_FILTER_CLICK_BRAND = "MoreFilterClickBrand"; 
    public static final String MORE_FILTER_CLICK_BRAND_BACK = "MoreFilterClickBrandBack"; 
    public static final String MORE_FILTER_CLICK_BRAND_SOME = "MoreFilterClickBrandSome"; 
    /**
     * Price has Some, Back and base, declared in that order. Their order here does not matter,
     * because each is an independent constant.
     */
    public static final String MORE_FILTER_CLICK_PRICE_SOME = "MoreFilterClickPriceSome"; 
    public static final String MORE_FILTER_CLICK_PRICE_BACK = "MoreFilterClickPriceBack"; 
    public static final String MORE_FILTER_CLICK_PRICE = "MoreFilterClickPrice"; 

    /**
     * Custom entries for age, kilometres and price are separate from the preset selections
     * reported by the matching Some events.
     */
    public static final String MORE_FILTER_CLICK_CUSTOM_AGE= "MoreFilterClickCustomAge"; 
    public static final String MORE_FILTER_CLICK_CUSTOM_KM= "MoreFilterClickCustomKm"; 
    public static final String MORE_FILTER_CLICK_CUSTOM_PRICE= "MoreFilterClickCustomPrice"; 
    /**
     * The clear confirmation is three identifiers: tapping clear, then either yes or no on the
     * following lines.
     */
    public static final String MORE_FILTER_CLICK_CLEAR = "MoreFilterClickClear";
    public static final String MORE_FILTER_CLICK_CLEAR_YES = "MoreFilterClickClearYes";
    public static final String MORE_FILTER_CLICK_CLEAR_NO = "MoreFilterClickClearNo";
    /**
     * Leaving the whole filter screen. The field-level Back events above cover leaving a single
     * field.
     */
    public static final String MORE_FILTER_CLICK_BACK = "MoreFilterClickBack";
    /**
     * Its literal describes the screen finishing loading rather than a tap. Report it when the
     * filter screen is loaded, not on user input.
     */
    public static final String MORE_FILTER_DID_LOAD = "MoreFilterDidLoad";

    // 设置页面 推送相关
    public static final String SET_SWIPE_IMAGE_ON = "SetSwipeImageOn";
    /**
     * Each settings switch has an On and an Off identifier. Callers choose one by the switch's new
     * state.
     */
    public static final String SET_SWIPE_IMAGE_OFF = "SetSwipeImageOff";
    public static final String SET_SWIPE_PUSH_ON = "SetSwipePushOn";
    public static final String SET_SWIPE_PUSH_OFF = "SetSwipePushOff";
    /**
     * Real-time push has its own On and Off pair, separate from the general push switch above.
     */
    public static final String SET_SWIPE_PUSH_REAL_TIME_ON= "SetSwipePushRealTimeOn";
    public static final String SET_SWIPE_PUSH_REAL_TIME_OFF= "SetSwipePushRealTimeOff";
    /**
     * A single identifier for changing the push time. The chosen time can go in the label overload
     * of onEvent.
     */
    public static final String SET_SWIPE_PUSH_TIME= "SetSwipePushTime";

    // 设置页面 反馈相关
    public static final String SET_CLICK_FEEDBACK = "SetClickFeedback"; // 点击意见反馈
    /**
     * The report flow mirrors the feedback flow: entrance, submit, and success.
     */
    public static final String SET_CLICK_REPORT_ENTRANCE = "SetClickReportEntrance"; // 点击问题举报入口
    public static final String SET_CLICK_REPORT_SUBMIT = "SetClickReportSubmit"; // 点击问题举报提交按钮
    public static final String SET_CLICK_REPORT_SUCCESS = "SetClickReportSuccess"; // 问题举报提交成功
    public static final String SET_CLICK_FEEDBACK_BACK = "SetClickFeedbackBack"; // 点击反馈页面返回按钮
    public static final String SET_CLICK_FEEDBACK_SUBMIT = "SetClickFeedbackSubmit"; // 点击反馈提交按钮
    /**
     * Editing the content and editing the contact detail are reported separately, so each field
     * edit has its own identifier.
     */
    public static final String SET_EDIT_FEEDBACK_CONTENT = "SetEditFeedbackContent"; // 编辑反馈内容
    public static final String SET_EDIT_FEEDBACK_CONCAT = "SetEditFeedbackConcat"; // 编辑反馈联系方式
    public static final String SET_CLICK_FEEDBACK_SUBMIT_SUCCESS = "SetClickFeedbackSubmitSuccess"; // 点击反馈提交成功
    public static final String SET_CLICK_ABOUT= "SetClickAbout"; // 点击关于
    /**
     * Update check with confirm and cancel answers, reported as three separate identifiers.
     */
    public static final String SET_CLICK_UPDATE = "SetClickUpdate"; // 点击检查新版本
    public static final String SET_CLICK_UPDATE_NO = "SetClickUpdateNo"; // 点击检查新版本取消
    public static final String SET_CLICK_UPDATE_YES = "SetClickUpdateYes"; // 点击检查新版本确定

    // 找车车源列表页
    public static final String SEEN_CLICK_SUBSCRIBE_ADD = "SeenClickSubscribeAdd"; // 点击列表页添加订阅按钮
    /**
     * Events for the viewed-car list carry the Seen prefix in both field and literal.
     */
    public static final String SEEN_CLICK_SUBSCRIBE_LIST = "SeenClickSubscribeList"; // 点击列表页订阅列表按钮
    public static final String SEEN_CLICK_EDIT = "SeenClickEdit"; // 点击编辑
    /**
     * Select-all reports which state was tapped: UnSelAll when not all items are selected, SelAll
     * when they are.
     */
    public static final String SEEN_CLICK_UNSEL_ALL = "SeenClickUnSelAll"; // 点击未选中全选
    public static final String SEEN_CLICK_SEL_ALL = "SeenClickSelAll"; // 点击已全选
    public static final String SEEN_CLICK_DONE = "SeenClickDone"; // 点击完成
    public static final String SEEN_CLICK_TAB_VIEW = "SeenClickTabView"; // 点击标签查看
    /**
     * Deletion is reported as a swipe, then a yes or no on the confirmation, giving three
     * identifiers for one deletion.
     */
    public static final String SEEN_SLIDE_AND_DELETE = "SeenSlideAndDelete"; // 点击滑动删除
    public static final String SEEN_CLICK_DEL_YES = "SeenClickDelYes"; // 点击确定删除
    public static final String SEEN_CLICK_DEL_NO = "SeenClickDelNo"; // 点击取消删除
    /**
     * Tag filters: call, favourite and subscribe each have their own identifier, alongside the
     * view tag above.
     */
    public static final String SEEN_CLICK_TAB_CALL = "SeenClickTabCall"; // 点击标签电话
    public static final String SEEN_CLICK_TAB_FAV = "SeenClickTabFav"; // 点击标签爱车
    public static final String SEEN_CLICK_TAB_SUBSCRIBE = "SeenClickTabSubscribe"; // 点击标签订阅
    public static final String SEEN_CLICK_CALL_PHONE = "SeenClickCallPhone"; // 点击电话车商
    public static final String SEEN_CLICK_VIEW_PHONE = "SeenClickViewPhone"; // 点击查看车商
    public static final String SEEN_CLICK_FAV_PHONE = "SeenClickFavPhone"; // 点击收藏车商
    /**
     * The three ForDetail events record which kind of entry opened the detail page. The favourite
     * literal spells out Favorite, while the field name shortens it.
     */
    public static final String SEEN_CLICK_VIEW_FOR_DETAIL = "SeenClickViewForDetail"; // 进入详情页类型查看
    public static final String SEEN_CLICK_FAV_FOR_DETAIL = "SeenClickFavoriteForDetail"; // 进入详情页类型收藏
    public static final String SEEN_CLICK_CELL_FOR_DETAIL = "SeenClickCellForDetail"; // 进入详情页类型默认
    
    // 发现
    public static final String FIND_CLICK_STORE = "FindClickStore";
    /**
     * The discover page has two loading-failure identifiers, one for the page and one for the
     * new-car section.
     */
    public static final String FIND_LOADING_FAILED = "FindPageLoadingFailed";
    public static final String FIND_NEW_CAR_CLICK = "FindNewCarClick";
    public static final String FIND_NEW_CAR_LOADING_FAILED = "FindNewCarLoadingFailed";
    // 发现首页
    /** 点击车市News */
    public static final String NEWS_CLICK  = "NewsClick";
    /** 点击财经News */
    public static final String NEWS_HOT_CLICK = "NewsHotClick";
    /** 点击旅途News */
    public static final String NEWS_ALL_CLICK = "NewsAllClick";
    
    // 新闻Tab
    /** 点击新闻列表 */
    public static final String NEWS_DETAILS_CLICK = "NewsDetailsClick";
    
    // 故事Tab
    /** 点击故事列表 */
    public static final String NEWS_STORY_CLICK = "NewsStoryClick";
    
    // 新闻详情页
    /** 点击分享到微信 */
    public static final String NEWS_SHARE_WEIXIN = "NewsShareWeixin";
    /** 点击分享到朋友圈 */
    public static final String NEWS_SHARE_CIRCLE = "NewsShareCircle";
    /** 点击分享到QQ好友 */
    public static final String NEWS_SHARE_QQ = "NewsShareQQ";
    /** 点击分享到QQ空间 */
    public static final String NEWS_SHARE_QZONE = "NewsShareQzone";
    /** 点击分享到新浪微博 */
    public static final String NEWS_SHARE_SINA = "NewsShareSina";
    /** 点击分享到短信 */
    public static final String NEWS_SHARE_SMS = "NewsShareSMS";

    
    // 首页消息推送点击
    public static final String SUBSCRIBE_MSG_RECEIVED = "SubscribeMsgReceived";
    // 订阅列表页步骤
    public static final String SUBSCRIBE_GROUPS_CLICK_EDIT = "SubscribeGroupsClickEdit"; // 点击编辑
    /**
     * The subscription list splits into viewing, editing and deleting a group, each with its own
     * identifier.
     */
    public static final String SUBSCRIBE_GROUPS_VIEW_GROUP = "SubscribeGroupsViewGroup"; // 点击查看分类关注的车
    public static final String SUBSCRIBE_GROUPS_EDIT_GROUP = "SubscribeGroupsEditGroup"; // 点击编辑分类
    public static final String SUBSCRIBE_GROUPS_DELETE_GROUP = "SubscribeGroupsDeleteGroup"; // 删除分类
    // 车辆详情页步骤
    public static final String SUBSCRIBE_CLICK_CAR_DETAIL = "SubscribeClickCarDetail"; // 点击查看详情
    
    // 车商新版首页
    public static final String NEW_HOME_CLICK_AGE_NEW = "NewHomeClickAgeNew";
    /**
     * The banner and the banner advert are reported separately.
     */
    public static final String NEW_HOME_CLICK_BANNER = "NewHomeClickBanner";
    public static final String NEW_HOME_CLICK_BANNER_AD = "NewHomeClickBannerAd";
    /**
     * The suffix digits are part of each identifier. Keep them exactly as written when referencing
     * these constants.
     */
    public static final String NEW_HOME_CLICK_PRICE_3 = "NewHomeClickPrice3";
    public static final String NEW_HOME_CLICK_PRICE_35 = "NewHomeClickPrice35";
    public static final String NEW_HOME_CLICK_PRICE_510 = "NewHomeClickPrice510";
    public static final String NEW_HOME_CLICK_PRICE_1020 = "NewHomeClickPrice1020";
    /**
     * The brand shortcuts use short literal suffixes. Use them as they stand, since the trackers
     * receive the string unchanged.
     */
    public static final String NEW_HOME_CLICK_BRAND_DZ = "NewHomeClickBrandDZ";
    public static final String NEW_HOME_CLICK_BRAND_XD = "NewHomeClickBrandXD";
    public static final String NEW_HOME_CLICK_BRAND_SEDAN = "NewHomeClickBrandSedan";
    public static final String NEW_HOME_CLICK_BRAND_BM = "NewHomeClickBrandBM";
    public static final String NEW_HOME_CLICK_BRAND_FT= "NewHomeClickBrandFT";

    /**
     * An ordinary constant with nothing special in how it is sent. onEvent forwards it like any
     * other.
     */
    public static final String NEW_HOME_CLICK_TEST = "NewHomeClickTest";

    /**
     * The numbered subject events differ only by their two-digit suffix. Keep the zero padding
     * when adding more.
     */
    public static final String NEW_HOME_CAR_SUBJECT_01 = "NewHomeCarSubject01";
    public static final String NEW_HOME_CAR_SUBJECT_02 = "NewHomeCarSubject02";
    public static final String NEW_HOME_CAR_SUBJECT_03 = "NewHomeCarSubject03";
    public static final String NEW_HOME_SEARCH = "NewHomeSearch";
    public static final String NEW_HOME_CLICK_MORE = "NewHomeClickMore";
    /**
     * An array rather than a single string, so a caller must pick an element before calling
     * onEvent. Index 0 gives NewHomeDeptList01 and index 2 gives NewHomeDeptList03. Any index of 4
     * or more throws ArrayIndexOutOfBoundsException, since only four entries exist.
     */
    public static final String[] NEW_HOME_DEPT_LIST = {
            "NewHomeDeptList01", "NewHomeDeptList02",
            "NewHomeDeptList03", "NewHomeDeptList04"};

    /**
     * The quick-entry and more events for this section are single strings, unlike the indexed list
     * above.
     */
    public static final String NEW_HOME_DEPT_QUICK_ENTRY = "NewHomeDeptQuickEntry";

    public static final String NEW_HOME_DEPT_MORE = "NewHomeDeptMore";

    /**
     * Same four-slot layout as NEW_HOME_DEPT_LIST. Index 0 through 3 map to suffixes 01 through
     * 04, and any other index throws.
     */
    public static final String[] NEW_HOME_BROKER_LIST = {
            "NewHomeBrokerList01", "NewHomeBrokerList02",
            "NewHomeBrokerList03", "NewHomeBrokerList04"};

    public static final String NEW_HOME_BROKER_QUICK_ENTRY = "NewHomeBrokerQuickEntry";
    public static final String NEW_HOME_BROKER_MORE = "NewHomeBrokerMore";
    
    /**
     * A single identifier beside the indexed array, so viewing the whole broker list is not
     * counted as any list slot.
     */
    public static final String NEW_HOME_BROKER_LIST_ALL = "NewHomeBrokerListAll";


    /**
     * The field name shortens the word, but the literal spells out Subscription. onEvent sends the
     * literal.
     */
    public static final String NEW_HOME_CLICK_CAR_SUB = "NewHomeClickCarSubscription";

    /**
     * Home shortcut taps, each reported under its own NewHomeClick identifier.
     */
    public static final String NEW_HOME_CLICK_JHC = "NewHomeClickJHC";
    public static final String NEW_HOME_CLICK_JOIN = "NewHomeClickJoin";
    public static final String NEW_HOME_CLICK_SELL = "NewHomeClickSell";
    public static final String NEW_HOME_CLICK_BUY = "NewHomeClickBuy";
    public static final String NEW_HOME_CLICK_EVALUATE = "NewHomeClickEvaluate";

    /**
     * The insurance and guarantee service entries are reported separately.
     */
    public static final String NEW_HOME_CLICK_SERVICE_INSURANCE = "NewHomeClickServiceInsurance";
    public static final String NEW_HOME_CLICK_SERVICE_GUARANTEE = "NewHomeClickServiceGuarantee";

    /**
     * The literal for the second constant here uses Brand rather than Type. Reference it by the
     * field name and leave the string unchanged.
     */
    public static final String  NEW_HOME_CLICK_TYPE_SUV = "NewHomeClickTypeSUV";
    public static final String  NEW_HOME_CLICK_TYPE_LORRY = "NewHomeClickBrandLorry";


    // 找车二级页
    public static final String NEW_HOME_CLICK_CITY = "NewHomeClickCity";
    
    
    // 二手车交易平台
    public static final String  NEW_HOME_CLICK_STORE = "NewHomeClickStore";
    
    
    // 注册页面
    public static final String  REGISTER_GET_CODE  = "RegisterGetCode"; // 获取验证码
    /**
     * Registration events. The login link on the page is separate from the register button.
     */
    public static final String  REGISTER_CLICK = "RegisterClick";  // 立即注册
    public static final String  REGISTER_LOGIN_CLICK = "RegisterLoginClick";  // 已有账号马上登录
    public static final String  FAST_LOGIN_CLICK = "FastLoginClick";  // 快速登陆
    /**
     * The literal is spelled differently from the field name. Whatever is passed to onEvent is
     * what the trackers receive.
     */
    public static final String  FAST_LOGIN_GET_CODE  = "FsatLoginGetCode"; // 快速登陆获取验证码
    
    
    // 登录页面
    public static final String  LOGIN_RETURN = "LoginReturn";  // 返回动作
    /**
     * The login outcome is reported as one of two identifiers, success or failure, after the
     * attempt.
     */
    public static final String  LOGIN_REGISTER_CLICK = "LoginRegisterClick"; // 马上注册
    public static final String  LOGIN_SUCCESS = "LoginSuccess";  // 登录成功
    public static final String  LOGIN_FAIL = "LoginFail";  // 登录失败
    
    // 登录页面
    public static final String  FAST_LOGIN_FAIL = "FsatLoginFail";  // 快速登陆错误
    /**
     * Quick-login outcome, paired with FAST_LOGIN_FAIL. The literals share the same spelling as
     * FAST_LOGIN_GET_CODE.
     */
    public static final String  FAST_LOGIN_SUCCESS = "FsatLoginSuccess";  // 快速登陆正确
    
    // 城市选择
    public static final String  MN_CITY_SELECT_LETTER_CITY = "MNCitySelectLetterCity";  // 首字母选择城市
    /**
     * Two city-selection groups follow, one with the MN prefix and one with FR. They share letter,
     * locate, national, retry and back events, but only the FR group has the relocate events.
     */
    public static final String  MN_CITY_SELECT_LOCATE_CITY = "MNCitySelectLocateCity";  // 定位失败主动选择城市
    public static final String  MN_CITY_SELECT_NATIONAL_CITY = "MNCitySelectNationalCity";  // 手动选择全国城市 
    public static final String  MN_CITY_CLICK_LOCATE_RETRY =  "MNCityClickLocateRetry"; // 点击重新定位
    public static final String  MN_CITY_CLICK_SET_GPS_NO = "MNCityClickSetGPSNO"; // 点击选择城市
    public static final String  MN_CITY_CLICK_SET_GPS_YES = "MNCityClickSetGPSYes"; // 点击打开全国搜索
    /**
     * Only the MN group reports switching by initial letter. The FR group has no matching event.
     */
    public static final String  MN_CITY_CLICK_LETTER= "MNCityClickLetter"; // 首字母顺序切换
    public static final String  MN_CITY_CLICK_BACK= "MNCityClickBack"; // 取消选择城市
    public static final String  FR_CITY_SELECT_LETTER_CITY = "FRCitySelectLetterCity";  // 首字母选择城市
    public static final String  FR_CITY_SELECT_LOCATE_CITY = "FRCitySelectLocateCity";  // 定位失败主动选择城市
    public static final String  FR_CITY_SELECT_NATIONAL_CITY = "FRCitySelectNationalCity";  // 手动选择全国城市 
    public static final String  FR_CITY_CLICK_LOCATE_RETRY =  "FRCityClickLocateRetry"; // 点击重新定位
    /**
     * The FR group alone adds a relocate prompt with yes and no answers, plus the alert itself.
     */
    public static final String  FR_CITY_CLICK_RELOCATE_YES = "FRCityClickRelocateYes"; // 点击重新定位
    public static final String  FR_CITY_CLICK_RELOCATE_NO = "FRCityClickRelocateNo"; // 点击选择城市
    public static final String  FR_CITY_ALERT_RELOCATE = "FRCityAlertRelocate"; // 点击刷新定位
    public static final String  FR_CITY_CLICK_SET_GPS_NO = "FRCityClickSetGPSNo"; // 点击选择全国城市搜索
    public static final String  FR_CITY_CLICK_SET_GPS_YES = "FRCityClickSetGPSYes"; // 点击打开全国搜索
    /**
     * Backing out of city selection for the FR group. MN_CITY_CLICK_BACK covers the other group.
     */
    public static final String  FR_CITY_CLICK_BACK= "FRCityClickBack"; // 取消选择城市
    
    // 用户页面
    public static final String  USER_INFO_NAME_VIEW_CLICK = "UserInfoNameViewClick"; // 点击修改用户名
    /**
     * The two user-info taps decide which edit flow opens. The change-tel and change-name events
     * above report the rest.
     */
    public static final String  USER_INFO_TEL_VIEW_CLICK = "UserInfoTelViewClick"; // 点击修改电话
    
    /**
     * The broker comment has a start event and a success event, just as the broker sell-car pair
     * below does.
     */
    public static final String BROKER_COMMENT = "BrokerComment";
    
    public static final String BROKER_COMMENT_SUCCESS = "BrokerCommentSuccess";
    
    public static final String BROKER_SELL_CAR = "BrokerSellCar";
    public static final String BROKER_SELL_CAR_SUCCESS = "BrokerSellCarSuccess";
    
    // 车商详情页点击
    public static final String BROKER_CLICK = "BrokerClick";
    
    /**
     * Entry points into broker pages: from a list, from a dept page, a detail view, and from a car
     * detail. Each has its own identifier.
     */
    public static final String BROKER_LIST = "BrokerList";
    public static final String DEPT_TO_BROKER_CLICK = "DeptToBrokerClick";
    public static final String BROKER_DETAIL = "BrokerDetail";
    public static final String BROKER_CAR_DETAIL_TO_BROKER = "BrokerCarDetailToBroker";
    
    /**
     * Broker share targets repeat the detail-page set of six under the BrokerClickShare prefix.
     */
    public static final String BROKER_PHONE_CLICK = "BrokerPhoneClick";
    public static final String BROKER_CLICK_SHARE_QZONE = "BrokerClickShareQzone"; // 分享到QQ空间
    public static final String BROKER_CLICK_SHARE_QQFRIEND = "BrokerClickShareQQFriend"; // 分享到QQ朋友
    public static final String BROKER_CLICK_SHARE_CIRCLE = "BrokerClickShareCircle"; // 分享到朋友圈
    public static final String BROKER_CLICK_SHARE_WEIXIN = "BrokerClickShareWeixin"; // 分享到微信好友
    public static final String BROKER_CLICK_SHARE_SINA = "BrokerClickShareSina"; // 分享到新浪
    public static final String BROKER_CLICK_SHARE_SMS = "BrokerClickShareSMS"; // 分享到短信
    /**
     * Tapping the share button itself, as distinct from choosing one of the six targets above.
     */
    public static final String BROKER_SHARE_CLICK = "BrokerShareClick";
    
    /**
     * Navigation from a broker page to a car detail. DEPT_TO_CAR_DETAIL covers the same move from
     * a dept page.
     */
    public static final String BROKER_TO_CAR_DETAIL = "BrokerToCarDetail";
    
    // 车商详情页分享
    public static final String SHARE_CLICKED = "ShareClicked";
    
    // 车商详情页
    public static final String DEPT_DETAIL = "DeptDetail";
    
    /**
     * The literal ends in CarClick while the field name ends in CAR_DETAIL. The trackers see only
     * the literal.
     */
    public static final String DEPT_TO_CAR_DETAIL = "DeptToCarClick";

    /**
     * One identifier per tab of the dept page: volume, broker, car and comment lists.
     */
    public static final String DEPT_TAB_VOLUME_LIST = "DeptTabVolumeList";
    public static final String DEPT_TAB_BROKER_LIST = "DeptTabBrokerList";
    public static final String DEPT_TAB_CAR_LIST = "DeptTabCarList";
    public static final String DEPT_TAB_COMMENT_LIST = "DeptTabCommentList";
    
    /**
     * The map and phone events for the dept detail page come before its share set of six targets.
     */
    public static final String DEPT_DETAIL_TO_MAP = "DeptDetailToMap";
    public static final String DEPT_DETAIL_PHONE_CLICK = "DeptDetailPhoneClick";
    public static final String DEPT_CLICK_SHARE_QZONE = "DeptClickShareQzone"; // 分享到QQ空间
    public static final String DEPT_CLICK_SHARE_QQFRIEND = "DeptClickShareQQFriend"; // 分享到QQ朋友
    public static final String DEPT_CLICK_SHARE_CIRCLE = "DeptClickShareCircle"; // 分享到朋友圈
    public static final String DEPT_CLICK_SHARE_WEIXIN = "DeptClickShareWeixin"; // 分享到微信好友
    public static final String DEPT_CLICK_SHARE_SINA = "DeptClickShareSina"; // 分享到新浪
    public static final String DEPT_CLICK_SHARE_SMS = "DeptClickShareSMS"; // 分享到短信
    /**
     * The share-button tap itself, separate from the target events above it.
     */
    public static final String DEPT_SHARE_CLICK = "DeptShareClick";

    /** 车商地图位置相关 begin **/
    // 地图
    public static final String DEPT_OTHER_MAP_CLICK = "DeptOtherMapClick";
    // 成交切换
    public static final String NEAR_SWITCH_MAP  = "NearSwitchMap";
    // 成交切换
    public static final String NEAR_SWITCH_LIST  = "NearSwitchList";
    
    
    /**
     * Nearby-view events split into map, list and showroom groups by their NearMap, NearList and
     * NearInfo prefixes.
     */
    public static final String NEAR_CLICK_BACK = "NearClickBack"; // 附近点击返回
    public static final String NEAR_MAP_CLICK_LOCATE  = "NearMapClickLocate"; // 附近地图点击定位
    public static final String NEAR_MAP_VIEW_DETAIL  = "NearMapViewDetail"; // 附近地图查看详情
    public static final String NEAR_MAP_CALL_PHONE  = "NearMapCallPhone"; // 附近地图电话车商
    /**
     * A tap on a map marker. Viewing details and calling from the map have their own identifiers
     * above.
     */
    public static final String NEAR_MAP_CLICK_FLAG  = "NearMapClickFlag"; // 附近地图点击标识

    /**
     * The list-side counterparts of the map detail and phone events.
     */
    public static final String NEAR_LIST_VIEW_DETAIL  = "NearListViewDetail"; // 附近列表查看详情
    public static final String NEAR_LIST_CALL_PHONE  = "NearListCallPhone"; // 附近列表电话车商

    /**
     * The showroom group covers a call, two tabs, a view-all entry, a single car's detail, and
     * back.
     */
    public static final String NEAR_INFO_CLICK_CALL  = "NearInfoClickCall"; // 展厅电话车商
    public static final String NEAR_INFO_CLICK_TAB_ALL  = "NearInfoClickTabAll"; // 展厅所有车辆
    public static final String NEAR_INFO_CLICK_TAB_INFO  = "NearInfoClickTabInfo"; // 展厅详细信息
    public static final String NEAR_INFO_CLICK_VIEW_ALL  = "NearInfoClickViewAll"; // 展厅查看全部
    public static final String NEAR_INFO_CLICK_VIEW_DETAIL  = "NearInfoClickViewDetail"; // 展厅某辆车详情点击
    public static final String NEAR_INFO_CLICK_BACK  = "NearInfoClickBack"; // 展厅点击返回
    /** 车商地图位置相关 end **/
    
    // 页面访问
    public static final String  REQUEST_HOME_LIST = "request_home_list";
    /**
     * Page-visit identifiers use lower-case words with underscores, unlike the click events. They
     * are sent through the same onEvent calls.
     */
    public static final String  REQUEST_RESULT_LIST= "request_result_list";
    public static final String  REQUEST_DETAIL= "request_detail";

    /**
     * 统计分析埋点方式<br>
     * 参数1 : eventID 即为本类中的事件常量，在Google中叫做 event category,Umeng 中叫做 event id <br>
     * 参数2 : event 即为界面上的文字，在Google中叫做event action, Umeng中叫做event label
     * */
    public static void onEvent(Context context, String eventID){
        // Umeng receives the event first. If this call throws an unchecked exception,
        // Google.onEvent below is never reached for this event.
        Umeng.onEvent(context, eventID);
        // Google receives the same context and identifier, so both trackers record identical event
        // IDs for every call.
        Google.onEvent(context, eventID);
    }

    /**
     * This overload adds the label described in the Javadoc. It sends it to the same two trackers
     * in the same order as the single-identifier version, with no extra checks on either string.
     */
    public static void onEvent(Context context, String eventID, String event){
        // Umeng is called first here too, so an exception from it skips the Google report, as in
        // the single-identifier overload.
        Umeng.onEvent(context, eventID, event);
        // Google receives the identifier and label unchanged, matching what Umeng got on the line
        // above.
        Google.onEvent(context, eventID, event);
    }
}
