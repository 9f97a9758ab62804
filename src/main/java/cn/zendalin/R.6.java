package cn.zendalin;

/**
 * 全局资源ID清单
 */
public final class R {

    /**
     * 颜色
     */
    public static final class color {
        public static final int background_color = 0x7f0b0006;
        public static final int dblue = 0x7f0b0034;
        public static final int anget_grey = 0x7f0b0005;
        public static final int prompt_text = 0x7f0b0065;
        /** 列表分割线颜色 */
        public static final int list_divider_color = 0x7f0b005c;
        public static final int gray01 = 0x7f0b0044;
        public static final int white = 0x7f0b0096;
        public static final int grey = 0x7f0b0045;
        public static final int black = 0x7f0b000d;
        public static final int alpha = 0x7f0b0004;
        public static final int v_devider = 0x7f0b008c;
        public static final int red_txt = 0x7f0b0068;
        public static final int grey_txt_hint = 0x7f0b004b;
        public static final int black_txt = 0x7f0b000f;
        public static final int grey_txt = 0x7f0b004a;
        public static final int red = 0x7f0b0067;
        public static final int home_font_color = 0x7f0b0053;
        public static final int report_entrance = 0x7f0b006a;
        public static final int index_select_item_alpha_bg = 0x7f0b0057;
        public static final int index_select_item_tv = 0x7f0b0058;
        public static final int title_car_detail = 0x7f0b0085;
        public static final int deep_gray = 0x7f0b0035;
        public static final int car_detail_img_num_color = 0x7f0b0018;
        public static final int report_Reason = 0x7f0b0069;
        public static final int gray = 0x7f0b0043;
        public static final int input_color = 0x7f0b005b;
        public static final int share_font = 0x7f0b0077;
        public static final int thin_red = 0x7f0b0083;
        public static final int share_back = 0x7f0b0075;
        public static final int thin_gray = 0x7f0b0081;
        public static final int readed_bg = 0x7f0b0066;
        public static final int thin_black = 0x7f0b0080;
        public static final int orange = 0x7f0b0061;
        public static final int blue = 0x7f0b0010;
        public static final int grid_view_press = 0x7f0b004e;
        public static final int condition_text = 0x7f0b0033;
        public static final int black_bg = 0x7f0b000e;
        public static final int grey_bg2 = 0x7f0b0047;
        public static final int rest_text = 0x7f0b006c;
        public static final int condition_bg = 0x7f0b0032;
        public static final int red_hint_color = 0x7f0b009e;
        public static final int grid_view_normal = 0x7f0b004d;
        public static final int all_backgroud = 0x7f0b0002;
        public static final int blue_text = 0x7f0b0012;
        public static final int share_divide = 0x7f0b0076;
        public static final int search_bar_textcolor = 0x7f0b009f;
        public static final int white2 = 0x7f0b0097;
        public static final int senior_search_value_text_color = 0x7f0b0074;
        public static final int home_filter_text_color_d = 0x7f0b0051;
        public static final int tanl2 = 0x7f0b007c;
        public static final int grid_view_devider = 0x7f0b004c;
        public static final int tab_title_color = 0x7f0b007a;
        public static final int thin_orange = 0x7f0b0082;
        public static final int tab_bg_color = 0x7f0b0078;
        public static final int sell_text_hint01 = 0x7f0b0072;
        public static final int halpha = 0x7f0b004f;
        public static final int title_devider_bg = 0x7f0b0086;
        public static final int detail_text_color = 0x7f0b003f;
        public static final int car_evaluate_content_red = 0x7f0b0021;
        public static final int orange_bg = 0x7f0b0062;
        public static final int divider_line_color = 0x7f0b0040;
        public static final int font_gray = 0x7f0b0042;
        public static final int tab_horizontal_divider_color = 0x7f0b0079;
        public static final int hint_color = 0x7f0b0050;
        public static final int home_filter_text_color_s = 0x7f0b0052;
        public static final int car_evaluate_content_value = 0x7f0b0025;
        public static final int home_title_bg = 0x7f0b0056;
        public static final int car_evaluate_content_name = 0x7f0b0020;
        public static final int grey_bg = 0x7f0b0046;
        public static final int home_search_bt_text_color_s = 0x7f0b0055;
        public static final int indicator_gray = 0x7f0b0059;
        public static final int indicator_orange = 0x7f0b005a;
        public static final int about_sub_title_color = 0x7f0b0000;
        public static final int alert_color = 0x7f0b0001;
        public static final int all_background_color = 0x7f0b0003;
        public static final int base_end_color_default = 0x7f0b0007;
        public static final int base_end_color_pressed = 0x7f0b0008;
        public static final int base_start_color_default = 0x7f0b0009;
        public static final int base_start_color_pressed = 0x7f0b000a;
        public static final int bg_color = 0x7f0b000b;
        public static final int big_letters = 0x7f0b000c;
        public static final int blue4 = 0x7f0b0011;
        public static final int car_detail_block_text = 0x7f0b0013;
        public static final int car_detail_block_text_red = 0x7f0b0014;
        public static final int car_detail_bottom_phone_text_color = 0x7f0b0015;
        public static final int car_detail_contact_bg = 0x7f0b0016;
        public static final int car_detail_gallery_bg = 0x7f0b0017;
        public static final int car_detail_item_text_title = 0x7f0b0019;
        public static final int car_detail_scrollview_bg = 0x7f0b001a;
        public static final int car_detail_text_lookaccident = 0x7f0b001b;
        public static final int car_detail_text_lookmap = 0x7f0b001c;
        public static final int car_detail_text_price = 0x7f0b001d;
        public static final int car_detail_title_bg = 0x7f0b001e;
        public static final int car_evaluate_content_dark = 0x7f0b001f;
        public static final int car_evaluate_content_result = 0x7f0b0022;
        public static final int car_evaluate_content_result_bg = 0x7f0b0023;
        public static final int car_evaluate_content_top_text = 0x7f0b0024;
        public static final int car_evaluate_content_value1 = 0x7f0b0026;
        public static final int car_evaluate_content_vertical_bg = 0x7f0b0027;
        public static final int car_evaluate_gray = 0x7f0b0028;
        public static final int car_evaluate_info_hint = 0x7f0b0029;
        public static final int car_evaluate_info_titile_bg = 0x7f0b002a;
        public static final int car_evaluate_left = 0x7f0b002b;
        public static final int car_evaluate_list_diveder = 0x7f0b002c;
        public static final int car_evaluate_loading = 0x7f0b002d;
        public static final int car_evaluate_no_result_title = 0x7f0b002e;
        public static final int car_evaluate_padding_bg = 0x7f0b002f;
        public static final int car_evaluate_price = 0x7f0b0030;
        public static final int car_evaluate_titile_bg = 0x7f0b0031;
        public static final int car_skeleton_result_textcolor = 0x7f0b009a;
        public static final int default_circle_indicator_fill_color = 0x7f0b0036;
        public static final int default_circle_indicator_page_color = 0x7f0b0037;
        public static final int default_circle_indicator_stroke_color = 0x7f0b0038;
        public static final int default_line_indicator_selected_color = 0x7f0b0039;
        public static final int default_line_indicator_unselected_color = 0x7f0b003a;
        public static final int default_title_indicator_footer_color = 0x7f0b003b;
        public static final int default_title_indicator_selected_color = 0x7f0b003c;
        public static final int default_title_indicator_text_color = 0x7f0b003d;
        public static final int default_underline_indicator_selected_color = 0x7f0b003e;
        public static final int fill_text_color = 0x7f0b0041;
        public static final int grey_line = 0x7f0b0048;
        public static final int grey_line2 = 0x7f0b0049;
        public static final int home_filter_textcolor = 0x7f0b009b;
        public static final int home_filter_textcolor_red = 0x7f0b009c;
        public static final int home_search_bt_text_color_d = 0x7f0b0054;
        public static final int home_search_bt_textcolor = 0x7f0b009d;
        public static final int login_bg = 0x7f0b005d;
        public static final int login_hint = 0x7f0b005e;
        public static final int login_title_bg = 0x7f0b005f;
        public static final int md__defaultBackground = 0x7f0b0060;
        public static final int orange_dan = 0x7f0b0063;
        public static final int orange_txt = 0x7f0b0064;
        public static final int report_hint_color = 0x7f0b006b;
        public static final int rounded_container_border = 0x7f0b006d;
        public static final int sell_phone = 0x7f0b006e;
        public static final int sell_progress_content = 0x7f0b006f;
        public static final int sell_progress_title = 0x7f0b0070;
        public static final int sell_text_black01 = 0x7f0b0071;
        public static final int senior_search_key_text_color = 0x7f0b0073;
        public static final int tanl = 0x7f0b007b;
        public static final int text_color_default = 0x7f0b007d;
        public static final int text_color_pressed = 0x7f0b007e;
        public static final int text_color_selector = 0x7f0b00a0;
        public static final int text_gray_color_default = 0x7f0b007f;
        public static final int text_gray_color_selector = 0x7f0b00a1;
        public static final int title_bar_option_disable_color = 0x7f0b0084;
        public static final int title_right_text_color = 0x7f0b0087;
        public static final int transparent = 0x7f0b0088;
        public static final int upgrade_cancel_color = 0x7f0b0089;
        public static final int upgrade_title_bg_color = 0x7f0b008a;
        public static final int upgrade_title_color = 0x7f0b008b;
        public static final int vpi__background_holo_dark = 0x7f0b008d;
        public static final int vpi__background_holo_light = 0x7f0b008e;
        public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0b008f;
        public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0b0090;
        public static final int vpi__bright_foreground_holo_dark = 0x7f0b0091;
        public static final int vpi__bright_foreground_holo_light = 0x7f0b0092;
        public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0b0093;
        public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0b0094;
        public static final int vpi__dark_theme = 0x7f0b00a2;
        public static final int vpi__light_theme = 0x7f0b00a3;
        public static final int ways_index_title_color = 0x7f0b0095;
        public static final int yellow_bg = 0x7f0b0098;
        public static final int yellow_text = 0x7f0b0099;
    }

    /**
     * 图形
     */
    public static final class drawable {
        public static final int white_point = 0x7f02024a;
        public static final int ways_type_walk_select = 0x7f020243;
        public static final int white_dot = 0x7f020249;
        public static final int zq_text = 0x7f020251;
        public static final int wxin_nor = 0x7f02024c;
        public static final int ways_type_walk = 0x7f020242;
        public static final int white_btn_bg = 0x7f020244;
        public static final int white_btn_bg_press = 0x7f020246;
        public static final int wxin_selector = 0x7f02024d;
        public static final int zq = 0x7f020250;
        public static final int yellow_btn_selector = 0x7f02024e;
        public static final int wxin_down = 0x7f02024b;
        public static final int white_btn_bg_selector = 0x7f020247;
        public static final int zhuanqu = 0x7f02024f;
        public static final int white_btn_bg_selector2 = 0x7f020248;
        public static final int white_btn_bg_disable = 0x7f020245;
    }

    /**
     * 像素
     */
    public static final class dimen {
        public static final int text_size_9 = 0x7f070054;
        /** 列表项图片高度 */
        public static final int list_item_image_height = 0x7f070004;
        public static final int text_size_18 = 0x7f070042;
        public static final int text_size_10 = 0x7f070039;
        public static final int text_size_25 = 0x7f070049;
        public static final int text_size_19 = 0x7f070043;
        public static final int text_size_17 = 0x7f070040;
        public static final int text_size_8 = 0x7f070053;
        public static final int list_item_width = 0x7f070008;
        public static final int text_size_32 = 0x7f070050;
        public static final int text_size_16 = 0x7f07003f;
        public static final int text_size_31 = 0x7f07004f;
        public static final int text_size_12 = 0x7f07003b;
        public static final int text_size_27 = 0x7f07004b;
        public static final int text_size_11 = 0x7f07003a;
        public static final int one_px_height = 0x7f07002d;
        public static final int text_size_14 = 0x7f07003d;
        public static final int tag_page_image_spacing = 0x7f070038;
        public static final int text_size_30 = 0x7f07004e;
        public static final int text_size_15 = 0x7f07003e;
        public static final int title_bar_high = 0x7f070055;
        public static final int divider_line_height = 0x7f07001e;
        public static final int text_size_20 = 0x7f070044;
        public static final int text_size_23 = 0x7f070047;
        public static final int text_size_40 = 0x7f070051;
        public static final int text_size_13 = 0x7f07003c;
        public static final int list_item_image_layout_width = 0x7f070006;
        public static final int tab_page_indicator_height = 0x7f070036;
        public static final int text_size_17_5 = 0x7f070041;
        public static final int text_size_29 = 0x7f07004d;
        public static final int text_size_7 = 0x7f070052;
        public static final int text_size_22 = 0x7f070046;
        public static final int text_size_24 = 0x7f070048;
        public static final int text_size_28 = 0x7f07004c;
        public static final int text_size_26 = 0x7f07004a;
        public static final int text_size_21 = 0x7f070045;
        public static final int divider_height = 0x7f07001d;
        public static final int list_item_image_width = 0x7f070007;
        public static final int share_img_size = 0x7f070035;
        public static final int activity_horizontal_margin = 0x7f070009;
        public static final int activity_vertical_margin = 0x7f07000a;
        public static final int brand_img_height = 0x7f07000b;
        public static final int brand_img_width = 0x7f07000c;
        public static final int car_detail_image_height = 0x7f070001;
        public static final int car_detail_image_width = 0x7f070002;
        public static final int car_list_item_horizontal_space = 0x7f07000d;
        public static final int car_list_item_vertical_space = 0x7f07000e;
        public static final int car_list_item_vertical_space_of_no_img = 0x7f070000;
        public static final int default_circle_indicator_radius = 0x7f07000f;
        public static final int default_circle_indicator_stroke_width = 0x7f070010;
        public static final int default_line_indicator_gap_width = 0x7f070011;
        public static final int default_line_indicator_line_width = 0x7f070012;
        public static final int default_line_indicator_stroke_width = 0x7f070013;
        public static final int default_title_indicator_clip_padding = 0x7f070014;
        public static final int default_title_indicator_footer_indicator_height = 0x7f070015;
        public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f070016;
        public static final int default_title_indicator_footer_line_height = 0x7f070017;
        public static final int default_title_indicator_footer_padding = 0x7f070018;
        public static final int default_title_indicator_text_size = 0x7f070019;
        public static final int default_title_indicator_title_padding = 0x7f07001a;
        public static final int default_title_indicator_top_padding = 0x7f07001b;
        public static final int department_list_item_text_size = 0x7f07001c;
        public static final int header_footer_left_right_padding = 0x7f07001f;
        public static final int header_footer_top_bottom_padding = 0x7f070020;
        public static final int hellp_call_us = 0x7f070021;
        public static final int history_bottom_btn_margin_h = 0x7f070022;
        public static final int indicator_corner_radius = 0x7f070023;
        public static final int indicator_internal_padding = 0x7f070024;
        public static final int indicator_right_padding = 0x7f070025;
        public static final int list_item_buying_image_layout_height = 0x7f070026;
        public static final int list_item_buying_image_layout_width = 0x7f070027;
        public static final int list_item_height_high = 0x7f070003;
        public static final int list_item_image_layout_height = 0x7f070005;
        public static final int list_item_image_points_space = 0x7f070028;
        public static final int list_item_image_space = 0x7f070029;
        public static final int list_item_image_width2 = 0x7f07002a;
        public static final int list_item_space = 0x7f07002b;
        public static final int map_pop_width = 0x7f07002c;
        public static final int recommend_car_image_height = 0x7f07002e;
        public static final int recommend_car_image_width = 0x7f07002f;
        public static final int recommend_car_price_size = 0x7f070030;
        public static final int recommend_car_title_size = 0x7f070031;
        public static final int searcher_btn_height = 0x7f070032;
        public static final int searcher_btn_width = 0x7f070033;
        public static final int searcher_right_space = 0x7f070034;
        public static final int tag_page_image = 0x7f070037;
        public static final int title_option_drawable_left = 0x7f070056;
        public static final int title_option_ib_width = 0x7f070057;
        public static final int title_option_tv_padding = 0x7f070058;
    }

    /**
     * 布尔值
     */
    public static final class bool {
        public static final int default_circle_indicator_centered = 0x7f0a0000;
        public static final int default_circle_indicator_snap = 0x7f0a0001;
        public static final int default_line_indicator_centered = 0x7f0a0002;
        public static final int default_title_indicator_selected_bold = 0x7f0a0003;
        public static final int default_underline_indicator_fades = 0x7f0a0004;
        public static final int ga_autoActivityTracking = 0x7f0a0005;
        public static final int ga_reportUncaughtExceptions = 0x7f0a0006;
    }

    /**
     * 属性
     */
    public static final class attr {
        public static final int ac_border_color = 0x7f010008;
        public static final int ac_border_overlay = 0x7f010009;
        public static final int ac_border_width = 0x7f010007;
        public static final int ac_fill_color = 0x7f01000a;
        public static final int arcColor = 0x7f01003c;
        public static final int arcWidth = 0x7f010037;
        public static final int centered = 0x7f010000;
        public static final int clipPadding = 0x7f010053;
        public static final int clockwise = 0x7f010040;
        public static final int fadeDelay = 0x7f010062;
        public static final int fadeLength = 0x7f010063;
        public static final int fades = 0x7f010061;
        public static final int fillColor = 0x7f01000b;
        public static final int fontFamily = 0x7f01004e;
        public static final int footerColor = 0x7f010054;
        public static final int footerIndicatorHeight = 0x7f010057;
        public static final int footerIndicatorStyle = 0x7f010056;
        public static final int footerIndicatorUnderlinePadding = 0x7f010058;
        public static final int footerLineHeight = 0x7f010055;
        public static final int footerPadding = 0x7f010059;
        public static final int gapWidth = 0x7f010011;
        public static final int image = 0x7f010060;
        public static final int linePosition = 0x7f01005a;
        public static final int lineWidth = 0x7f010010;
        public static final int max = 0x7f010035;
        public static final int mdActiveIndicator = 0x7f010015;
        public static final int mdAllowIndicatorAnimation = 0x7f01001b;
        public static final int mdContentBackground = 0x7f010012;
        public static final int mdDrawOverlay = 0x7f010020;
        public static final int mdDrawerClosedUpContentDescription = 0x7f01001f;
        public static final int mdDrawerOpenUpContentDescription = 0x7f01001e;
        public static final int mdDropShadow = 0x7f010019;
        public static final int mdDropShadowColor = 0x7f010018;
        public static final int mdDropShadowEnabled = 0x7f010016;
        public static final int mdDropShadowSize = 0x7f010017;
        public static final int mdMaxAnimationDuration = 0x7f01001c;
        public static final int mdMenuBackground = 0x7f010013;
        public static final int mdMenuSize = 0x7f010014;
        public static final int mdPosition = 0x7f010021;
        public static final int mdSlideDrawable = 0x7f01001d;
        public static final int mdTouchBezelSize = 0x7f01001a;
        public static final int menuDrawerStyle = 0x7f010001;
        public static final int pageColor = 0x7f01000c;
        public static final int progress = 0x7f010038;
        public static final int progressColor = 0x7f01003d;
        public static final int progressWidth = 0x7f010036;
        public static final int ptrAdapterViewBackground = 0x7f010032;
        public static final int ptrAnimationStyle = 0x7f01002e;
        public static final int ptrDrawable = 0x7f010028;
        public static final int ptrDrawableBottom = 0x7f010034;
        public static final int ptrDrawableEnd = 0x7f01002a;
        public static final int ptrDrawableStart = 0x7f010029;
        public static final int ptrDrawableTop = 0x7f010033;
        public static final int ptrHeaderBackground = 0x7f010023;
        public static final int ptrHeaderSubTextColor = 0x7f010025;
        public static final int ptrHeaderTextAppearance = 0x7f01002c;
        public static final int ptrHeaderTextColor = 0x7f010024;
        public static final int ptrListViewExtrasEnabled = 0x7f010030;
        public static final int ptrMode = 0x7f010026;
        public static final int ptrOverScroll = 0x7f01002b;
        public static final int ptrRefreshableViewBackground = 0x7f010022;
        public static final int ptrRotateDrawableWhilePulling = 0x7f010031;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01002f;
        public static final int ptrShowIndicator = 0x7f010027;
        public static final int ptrSubHeaderTextAppearance = 0x7f01002d;
        public static final int radius = 0x7f01000d;
        public static final int rotation = 0x7f010039;
        public static final int roundEdges = 0x7f01003e;
        public static final int seekArcStyle = 0x7f010041;
        public static final int selectedBold = 0x7f01005b;
        public static final int selectedColor = 0x7f010002;
        public static final int snap = 0x7f01000e;
        public static final int startAngle = 0x7f01003a;
        public static final int strokeColor = 0x7f01000f;
        public static final int strokeWidth = 0x7f010003;
        public static final int subtitle = 0x7f01005f;
        public static final int sweepAngle = 0x7f01003b;
        public static final int switchMinWidth = 0x7f010048;
        public static final int switchPadding = 0x7f010049;
        public static final int switchStyle = 0x7f010004;
        public static final int switchTextAppearance = 0x7f010047;
        public static final int textAllCaps = 0x7f010052;
        public static final int textAppearance = 0x7f010005;
        public static final int textColor = 0x7f01004a;
        public static final int textColorHighlight = 0x7f01004f;
        public static final int textColorHint = 0x7f010050;
        public static final int textColorLink = 0x7f010051;
        public static final int textOff = 0x7f010045;
        public static final int textOn = 0x7f010044;
        public static final int textSize = 0x7f01004b;
        public static final int textStyle = 0x7f01004c;
        public static final int thumb = 0x7f010042;
        public static final int thumbTextPadding = 0x7f010046;
        public static final int title = 0x7f01005e;
        public static final int titlePadding = 0x7f01005c;
        public static final int topPadding = 0x7f01005d;
        public static final int touchInside = 0x7f01003f;
        public static final int track = 0x7f010043;
        public static final int typeface = 0x7f01004d;
        public static final int unselectedColor = 0x7f010006;
        public static final int vpiCirclePageIndicatorStyle = 0x7f010064;
        public static final int vpiIconPageIndicatorStyle = 0x7f010065;
        public static final int vpiLinePageIndicatorStyle = 0x7f010066;
        public static final int vpiTabPageIndicatorStyle = 0x7f010068;
        public static final int vpiTitlePageIndicatorStyle = 0x7f010067;
        public static final int vpiUnderlinePageIndicatorStyle = 0x7f010069;
    }

    /**
     * 数组
     */
    public static final class array {
        public static final int about_us_entries = 0x7f090000;
        public static final int about_us_keys = 0x7f090001;
        public static final int about_us_values = 0x7f090002;
        public static final int car_accident_type_array = 0x7f090003;
        public static final int car_body_type_array = 0x7f090004;
        public static final int car_color_array = 0x7f090005;
        public static final int car_gear_type_array = 0x7f090006;
        public static final int evaluate_bed = 0x7f090007;
        public static final int evaluate_good = 0x7f090008;
        public static final int maintain_addr_array = 0x7f090009;
        public static final int report_values = 0x7f09000a;
        public static final int senior_search_age_entries = 0x7f09000b;
        public static final int senior_search_age_values = 0x7f09000c;
        public static final int senior_search_brand_entries = 0x7f09000d;
        public static final int senior_search_brand_values = 0x7f09000e;
        public static final int senior_search_entries = 0x7f09000f;
        public static final int senior_search_index_entries = 0x7f090010;
        public static final int senior_search_index_title_show = 0x7f090011;
        public static final int senior_search_index_values = 0x7f090012;
        public static final int senior_search_kilometer_entries = 0x7f090013;
        public static final int senior_search_kilometer_values = 0x7f090014;
        public static final int senior_search_price_entries = 0x7f090015;
        public static final int senior_search_price_values = 0x7f090016;
        public static final int senior_search_transmission_entries = 0x7f090017;
        public static final int senior_search_transmission_values = 0x7f090018;
        public static final int senior_search_type_entries = 0x7f090019;
        public static final int senior_search_type_values = 0x7f09001a;
        public static final int senior_search_values = 0x7f09001b;
        public static final int senior_search_values_entries = 0x7f09001c;
        public static final int subscribe_entries = 0x7f09001d;
        public static final int subscribe_values = 0x7f09001e;
        public static final int subscribe_values_entries = 0x7f09001f;
        public static final int using_properties = 0x7f090020;
    }

    /**
     * 动画
     */
    public static final class anim {
        public static final int ac_reverse_anim = 0x7f040000;
        public static final int ac_rotating = 0x7f040001;
        public static final int activity_close_enter = 0x7f040002;
        public static final int activity_close_exit = 0x7f040003;
        public static final int activity_open_enter = 0x7f040004;
        public static final int activity_open_exit = 0x7f040005;
        public static final int anim_from_down = 0x7f040006;
        public static final int anim_from_down2 = 0x7f040007;
        public static final int anim_from_left = 0x7f040008;
        public static final int anim_from_up = 0x7f040009;
        public static final int anim_to_down = 0x7f04000a;
        public static final int anim_to_left = 0x7f04000b;
        public static final int anim_to_up = 0x7f04000c;
        public static final int anim_to_up2 = 0x7f04000d;
        public static final int dept_icon_counter = 0x7f04000e;
        public static final int dept_icon_positive = 0x7f04000f;
        public static final int detail_loading = 0x7f040010;
        public static final int loading = 0x7f040011;
        public static final int popuanimationdown = 0x7f040012;
        public static final int popuanimationup = 0x7f040013;
        public static final int progress = 0x7f040014;
        public static final int push_alpha_in = 0x7f040015;
        public static final int push_alpha_out = 0x7f040016;
        public static final int push_bottom_in = 0x7f040017;
        public static final int push_bottom_out = 0x7f040018;
        public static final int report_progress = 0x7f040019;
        public static final int slide_in_from_bottom = 0x7f04001a;
        public static final int slide_in_from_top = 0x7f04001b;
        public static final int slide_out_to_bottom = 0x7f04001c;
        public static final int slide_out_to_top = 0x7f04001d;
    }

}
