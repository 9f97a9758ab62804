package cn.zendalin;

public final class R {
	public static final class styleable {
		public static final int ACCircleImageView_ac_border_color = 1;
		public static final int ACCircleImageView_ac_border_overlay = 2;
		public static final int ACCircleImageView_ac_border_width = 0;
		public static final int ACCircleImageView_ac_fill_color = 3;

		public static final int[] ACCircleImageView = { 2130771975,
				2130771976, 2130771977,
				2130771978 };

		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_radius = 6;
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;
		public static final int CirclePageIndicator_strokeWidth = 3;

		public static final int[] CirclePageIndicator = {
				android.R.attr.orientation, android.R.attr.background,
				2130771968, 2130771971, 2130771979,
				2130771980, 2130771981, 2130771982, 2130771983 };

		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;

		public static final int[] LinePageIndicator = {
				android.R.attr.background, 2130771968,
				2130771970, 2130771971,
				2130771974, 2130771984, 2130771985 };

		public static final int MenuDrawer_mdActiveIndicator = 3;
		public static final int MenuDrawer_mdAllowIndicatorAnimation = 9;
		public static final int MenuDrawer_mdContentBackground = 0;
		public static final int MenuDrawer_mdDrawOverlay = 14;
		public static final int MenuDrawer_mdDrawerClosedUpContentDescription = 13;
		public static final int MenuDrawer_mdDrawerOpenUpContentDescription = 12;
		public static final int MenuDrawer_mdDropShadow = 7;
		public static final int MenuDrawer_mdDropShadowColor = 6;
		public static final int MenuDrawer_mdDropShadowEnabled = 4;
		public static final int MenuDrawer_mdDropShadowSize = 5;
		public static final int MenuDrawer_mdMaxAnimationDuration = 10;
		public static final int MenuDrawer_mdMenuBackground = 1;
		public static final int MenuDrawer_mdMenuSize = 2;
		public static final int MenuDrawer_mdPosition = 15;
		public static final int MenuDrawer_mdSlideDrawable = 11;
		public static final int MenuDrawer_mdTouchBezelSize = 8;

		public static final int[] MenuDrawer = {
				2130771986, 2130771987,
				2130771988, 2130771989,
				2130771990, 2130771991,
				2130771992, 2130771993,
				2130771994, 2130771995,
				2130771996, 2130771997,
				2130771998,
				2130771999,
				2130772000, 2130772001 };

		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		public static final int[] PullToRefresh = {
				2130772002,
				2130772003, 2130772004,
				2130772005, 2130772006,
				2130772007, 2130772008,
				2130772009, 2130772010,
				2130772011, 2130772012,
				2130772013, 2130772014,
				2130772015,
				2130772016,
				2130772017,
				2130772018, 2130772019,
				2130772020 };

		public static final int SeekArc_arcColor = 7;
		public static final int SeekArc_arcWidth = 2;
		public static final int SeekArc_clockwise = 11;
		public static final int SeekArc_max = 0;
		public static final int SeekArc_progress = 3;
		public static final int SeekArc_progressColor = 8;
		public static final int SeekArc_progressWidth = 1;
		public static final int SeekArc_rotation = 4;
		public static final int SeekArc_roundEdges = 9;
		public static final int SeekArc_startAngle = 5;
		public static final int SeekArc_sweepAngle = 6;
		public static final int SeekArc_touchInside = 10;

		public static final int[] SeekArc = { 2130772021, 2130772022,
				2130772023, 2130772024, 2130772025,
				2130772026, 2130772027, 2130772028,
				2130772029, 2130772030, 2130772031,
				2130772032 };

		public static final int SeekArcTheme_seekArcStyle = 0;

		public static final int[] SeekArcTheme = { 2130772033 };

		public static final int Switch_switchMinWidth = 6;
		public static final int Switch_switchPadding = 7;
		public static final int Switch_switchTextAppearance = 5;
		public static final int Switch_textOff = 3;
		public static final int Switch_textOn = 2;
		public static final int Switch_thumb = 0;
		public static final int Switch_thumbTextPadding = 4;
		public static final int Switch_track = 1;

		public static final int[] Switch = { 2130772034, 2130772035,
				2130772036, 2130772037, 2130772038,
				2130772039, 2130772040,
				2130772041 };

		public static final int TextAppearanceSwitch_fontFamily = 4;
		public static final int TextAppearanceSwitch_textAllCaps = 8;
		public static final int TextAppearanceSwitch_textColor = 0;
		public static final int TextAppearanceSwitch_textColorHighlight = 5;
		public static final int TextAppearanceSwitch_textColorHint = 6;
		public static final int TextAppearanceSwitch_textColorLink = 7;
		public static final int TextAppearanceSwitch_textSize = 1;
		public static final int TextAppearanceSwitch_textStyle = 2;
		public static final int TextAppearanceSwitch_typeface = 3;

		public static final int[] TextAppearanceSwitch = { 2130772042,
				2130772043, 2130772044, 2130772045,
				2130772046, 2130772047,
				2130772048, 2130772049, 2130772050 };

		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;

		public static final int[] TitlePageIndicator = {
				android.R.attr.textSize, android.R.attr.textColor,
				android.R.attr.background, 2130771970,
				2130772051, 2130772052,
				2130772053, 2130772054,
				2130772055,
				2130772056, 2130772057,
				2130772058, 2130772059, 2130772060,
				2130772061 };

		public static final int UIButton_image = 2;
		public static final int UIButton_subtitle = 1;
		public static final int UIButton_title = 0;

		public static final int[] UIButton = { 2130772062, 2130772063,
				2130772064 };

		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;

		public static final int[] UnderlinePageIndicator = {
				android.R.attr.background, 2130771970, 2130772065,
				2130772066, 2130772067 };

		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

		public static final int[] ViewPagerIndicator = {
				2130772068,
				2130772069,
				2130772070,
				2130772071,
				2130772072,
				2130772073 };
	}

	public static final class style {
		public static final int ActivityBackgroundStyle = 2131230723;
		public static final int AnimBottom = 2131230724;
		public static final int AnimationDownToUp = 2131230726;
		public static final int Animation_Activity_Translucent_Style = 2131230721;
		public static final int Animation_Activity_car273 = 2131230725;
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230727;
		public static final int BrokerSort = 2131230728;
		public static final int CarDetailBlockTitleTextStyle = 2131230729;
		public static final int CarDetailBlockTitleTextStyle_bg = 2131230730;
		public static final int CarDetailBlockTitleTextStyle_bg2 = 2131230731;
		public static final int CarDetailBlockTitleTextStyle_image = 2131230732;
		public static final int CarDetailBlockTitleTextStyle_text = 2131230733;
		public static final int CarDetailBlockTitleTextStyle_text_name = 2131230734;
		public static final int CarDetailItemTitleTextStyle = 2131230735;
		public static final int CarDetailItemValueTextStyle = 2131230736;
		public static final int CarDetailRiskWarning = 2131230737;
		public static final int CarDetailTelNumTextStyle = 2131230738;
		public static final int CustomCirclePageIndicator = 2131230739;
		public static final int CustomLinePageIndicator = 2131230740;
		public static final int CustomTabPageIndicator = 2131230741;
		public static final int CustomTabPageIndicator_Text = 2131230742;
		public static final int CustomTitlePageIndicator = 2131230743;
		public static final int CustomUnderlinePageIndicator = 2131230744;
		public static final int Dialog = 2131230745;
		public static final int ListView = 2131230746;
		public static final int LoginItemStyle = 2131230747;
		public static final int MyDialogStyleBottom = 2131230748;
		public static final int PopupAnimation = 2131230749;
		public static final int PopupAnimationAlpha = 2131230750;
		public static final int SearchListView = 2131230751;
		public static final int StyledIndicators = 2131230752;
		public static final int TextAppearance = 2131230753;
		public static final int TextAppearance_TabPageIndicator = 2131230754;
		public static final int Theme_PageIndicatorDefaults = 2131230755;
		public static final int TitleTextStyle = 2131230756;
		public static final int Widget = 2131230757;
		public static final int Widget_IconPageIndicator = 2131230758;
		public static final int Widget_MenuDrawer = 2131230759;
		public static final int Widget_TabPageIndicator = 2131230760;
		public static final int car_evaluate_content_bottom_style = 2131230761;
		public static final int car_evaluate_content_left_style = 2131230762;
		public static final int car_evaluate_content_right_style = 2131230763;
		public static final int car_evaluate_content_top_style = 2131230764;
		public static final int car_evaluate_list_item = 2131230765;
		public static final int content_page_large_count_text = 2131230766;
		public static final int content_page_large_text = 2131230767;
		public static final int content_page_small_text = 2131230768;
		public static final int divider_line_style = 2131230769;
		public static final int horizonal_divider_line_style = 2131230770;
		public static final int item_line = 2131230771;
		public static final int list_container = 2131230772;
		public static final int list_item_bottom = 2131230773;
		public static final int list_item_chevron = 2131230774;
		public static final int list_item_middle = 2131230775;
		public static final int list_item_single = 2131230776;
		public static final int list_item_top = 2131230777;
		public static final int loading = 2131230778;
		public static final int loading_dialog = 2131230779;
		public static final int recommend_text_style = 2131230780;
		public static final int recommend_text_style_price = 2131230781;
		public static final int report_seasons_selector_style = 2131230782;
		public static final int searchBarTextViewStyle = 2131230783;
		public static final int search_select_dialog = 2131230784;
		public static final int senior_search_arrow_style = 2131230785;
		public static final int senior_search_key_text_style = 2131230786;
		public static final int senior_search_text_style = 2131230787;
		public static final int senior_search_value_text_style = 2131230788;
		public static final int settings_item_layout = 2131230789;
		public static final int settings_item_text = 2131230790;
		public static final int settings_push_time_style = 2131230791;
		public static final int skeleton_result_icon_text_style = 2131230792;
		public static final int skeleton_result_layout_style = 2131230793;
		public static final int skeleton_result_text_style = 2131230794;
		public static final int tag_page_style = 2131230795;
		public static final int text_flag_01 = 2131230796;
		public static final int title_btn_style = 2131230797;
		public static final int transcutestyle = 2131230722;
	}

	public static final class string {
		public static final int ac_load_fail = 2131099733;
		public static final int ac_load_succeed = 2131099734;
		public static final int ac_loading = 2131099735;
		public static final int ac_pull_to_refresh = 2131099736;
		public static final int ac_pullup_to_load = 2131099737;
		public static final int ac_refresh_fail = 2131099738;
		public static final int ac_refresh_succeed = 2131099739;
		public static final int ac_refreshing = 2131099740;
		public static final int ac_release_to_load = 2131099741;
		public static final int ac_release_to_refresh = 2131099742;
		public static final int accident = 2131099743;
		public static final int add = 2131099744;
		public static final int add_subscribe = 2131099745;
		public static final int add_subscribe_donot_have = 2131099746;
		public static final int add_subscribe_ing = 2131099747;
		public static final int add_subscribe_repeat = 2131099748;
		public static final int add_time = 2131099749;
		public static final int address_title = 2131099750;
		public static final int adviser = 2131099751;
		public static final int adviser2 = 2131099752;
		public static final int agent_all = 2131099753;
		public static final int agent_carband = 2131099754;
		public static final int agent_code_tishi = 2131099755;
		public static final int agent_evaluate = 2131099756;
		public static final int agent_fixed = 2131099757;
		public static final int agent_phone = 2131099758;
		public static final int agent_phone_tishi = 2131099759;
		public static final int agent_rate = 2131099760;
		public static final int agent_sell = 2131099761;
		public static final int agent_stores = 2131099762;
		public static final int agent_title = 2131099763;
		public static final int agent_volume = 2131099764;
		public static final int app_name = 2131099765;
		public static final int app_no_content = 2131099766;
		public static final int arrow_description = 2131099767;
		public static final int attention = 2131099768;
		public static final int authentication_sort = 2131099769;
		public static final int authorize = 2131099770;
		public static final int back_application_tip = 2131099771;
		public static final int back_description = 2131099772;
		public static final int bargain_num = 2131099773;
		public static final int bargain_num_sort = 2131099774;
		public static final int base_info = 2131099775;
		public static final int base_note_tips_msg = 2131099776;
		public static final int basic_param = 2131099777;
		public static final int bluetooth = 2131099651;
		public static final int broker = 2131099778;
		public static final int broker_bargain_first_car = 2131099779;
		public static final int broker_bargain_search_car = 2131099780;
		public static final int broker_car = 2131099781;
		public static final int broker_car_time = 2131099782;
		public static final int broker_comment = 2131099783;
		public static final int broker_comment_empty = 2131099784;
		public static final int broker_comment_no_empty = 2131099785;
		public static final int broker_comment_success = 2131099786;
		public static final int broker_evaluate = 2131099787;
		public static final int broker_km = 2131099788;
		public static final int broker_out_comment = 2131099789;
		public static final int broker_price = 2131099790;
		public static final int broker_sell_car_success = 2131099791;
		public static final int browse = 2131099792;
		public static final int browse_count_e = 2131099793;
		public static final int browse_count_s = 2131099794;
		public static final int browse_none = 2131099795;
		public static final int browse_title = 2131099796;
		public static final int bubble_water = 2131099797;
		public static final int bussiness_exist = 2131099798;
		public static final int bussiness_expire = 2131099799;
		public static final int cal_cache_fail = 2131099800;
		public static final int cal_cache_ing = 2131099801;
		public static final int call_consult = 2131099802;
		public static final int call_consult2 = 2131099803;
		public static final int call_us = 2131099804;
		public static final int call_us_phone = 2131099805;
		public static final int cancel = 2131099652;
		public static final int cannot_get_brand_info = 2131099806;
		public static final int cannot_get_series_info = 2131099807;
		public static final int car_body = 2131099808;
		public static final int car_body_color = 2131099809;
		public static final int car_brand = 2131099810;
		public static final int car_card_time = 2131099811;
		public static final int car_ckb_report = 2131099812;
		public static final int car_detail = 2131099813;
		public static final int car_evaluate_attribution = 2131099814;
		public static final int car_evaluate_car_brand = 2131099815;
		public static final int car_evaluate_card_time = 2131099816;
		public static final int car_evaluate_estimate_price = 2131099817;
		public static final int car_evaluate_loading = 2131099818;
		public static final int car_evaluate_mileage = 2131099819;
		public static final int car_evaluate_mileage_hint = 2131099820;
		public static final int car_evaluate_mileage_name = 2131099821;
		public static final int car_evaluate_new_car_price = 2131099822;
		public static final int car_evaluate_no_input_attribution = 2131099823;
		public static final int car_evaluate_no_input_brand = 2131099824;
		public static final int car_evaluate_no_input_mileage = 2131099825;
		public static final int car_evaluate_no_input_mileage_num = 2131099826;
		public static final int car_evaluate_no_input_mileage_other = 2131099827;
		public static final int car_evaluate_no_input_time = 2131099828;
		public static final int car_evaluate_no_input_true_time = 2131099829;
		public static final int car_evaluate_price = 2131099830;
		public static final int car_evaluate_reasonable_price = 2131099831;
		public static final int car_evaluate_request_waiting = 2131099832;
		public static final int car_evaluate_result_average_price = 2131099833;
		public static final int car_evaluate_result_close_car = 2131099834;
		public static final int car_evaluate_result_detailed_results = 2131099835;
		public static final int car_evaluate_result_estimate_price = 2131099836;
		public static final int car_evaluate_result_feedback = 2131099837;
		public static final int car_evaluate_result_height = 2131099838;
		public static final int car_evaluate_result_highest_price = 2131099839;
		public static final int car_evaluate_result_low = 2131099840;
		public static final int car_evaluate_result_lowest_price = 2131099841;
		public static final int car_evaluate_result_moderate = 2131099842;
		public static final int car_evaluate_result_no_text1 = 2131099843;
		public static final int car_evaluate_result_no_text2 = 2131099844;
		public static final int car_evaluate_result_same_car = 2131099845;
		public static final int car_evaluate_result_title = 2131099846;
		public static final int car_evaluate_result_yes_or_no = 2131099847;
		public static final int car_evaluate_seach_empty = 2131099848;
		public static final int car_evaluate_select = 2131099849;
		public static final int car_evaluate_sell = 2131099850;
		public static final int car_evaluate_sumbit = 2131099851;
		public static final int car_evaluate_sumbit_running = 2131099852;
		public static final int car_evaluate_time = 2131099853;
		public static final int car_evaluate_title = 2131099854;
		public static final int car_evaluate_unit = 2131099855;
		public static final int car_evaluate_value_tag = 2131099856;
		public static final int car_evaluate_vehicle_attribution = 2131099857;
		public static final int car_family_type_import = 2131099858;
		public static final int car_infomessage_title = 2131099859;
		public static final int car_list_none = 2131099860;
		public static final int car_list_none_1 = 2131099861;
		public static final int car_list_none_2 = 2131099862;
		public static final int car_look_detail = 2131099863;
		public static final int car_maintain = 2131099864;
		public static final int car_message = 2131099865;
		public static final int car_release_time = 2131099866;
		public static final int car_report = 2131099867;
		public static final int car_report_contant = 2131099868;
		public static final int car_series_and_model_title = 2131099869;
		public static final int car_source = 2131099870;
		public static final int car_source_sort = 2131099871;
		public static final int car_today_count_title = 2131099872;
		public static final int car_total_title = 2131099873;
		public static final int car_unit = 2131099874;
		public static final int car_update_time = 2131099875;
		public static final int card_time = 2131099876;
		public static final int cardetail_buying_process = 2131099877;
		public static final int cardetail_calculate = 2131099878;
		public static final int cardetail_error = 2131099879;
		public static final int cardetail_inform = 2131099880;
		public static final int cardetail_zone_security = 2131099881;
		public static final int change = 2131099882;
		public static final int check_telephone_no_register = 2131099883;
		public static final int cicle_friend = 2131099884;
		public static final int cicle_friend2 = 2131099885;
		public static final int city_all = 2131099886;
		public static final int city_all_key = 2131099887;
		public static final int city_all_key_index = 2131099888;
		public static final int city_hot = 2131099889;
		public static final int city_hot_key = 2131099890;
		public static final int city_id_error = 2131099891;
		public static final int city_location = 2131099892;
		public static final int city_location_key = 2131099893;
		public static final int city_select = 2131099894;
		public static final int city_title = 2131099895;
		public static final int clear_cache = 2131099896;
		public static final int clear_cache_cancel = 2131099897;
		public static final int clear_cache_failed = 2131099898;
		public static final int clear_cache_msg = 2131099899;
		public static final int clear_cache_success = 2131099900;
		public static final int clear_cache_sure = 2131099901;
		public static final int clear_search_history = 2131099902;
		public static final int cn_zendalin_activity_CarDetailActivity = 2131099903;
		public static final int cn_zendalin_activity_CarEvaluateActivity = 2131099904;
		public static final int cn_zendalin_activity_CarSeriesModelActivity = 2131099905;
		public static final int cn_zendalin_activity_CitySelectActivity = 2131099906;
		public static final int cn_zendalin_activity_HomeActivity = 2131099907;
		public static final int cn_zendalin_activity_MainActivity = 2131099908;
	}
}
