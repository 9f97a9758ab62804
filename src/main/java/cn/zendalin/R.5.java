package cn.zendalin;

public final class R {

    public static final class drawable {
        public static final int car_server_guarantee = 0x7F020067;
        public static final int car_skeleton_result_selector = 0x7F020068;
        public static final int car_stages_buy = 0x7F020069;
        public static final int car_value_goto_bg = 0x7F02006A;
        public static final int car_value_goto_bg_down = 0x7F02006B;
        public static final int cb_bg_off = 0x7F02006C;
        public static final int cb_bg_off1 = 0x7F02006D;
        public static final int cb_bg_off2 = 0x7F02006E;
        public static final int cb_bg_on = 0x7F02006F;
        public static final int cb_bg_on1 = 0x7F020070;
        public static final int cb_bg_on2 = 0x7F020071;
        public static final int certified = 0x7F020072;
        public static final int check_ckb = 0x7F020073;
        public static final int check_ico = 0x7F020074;
        public static final int checkbox_bg_seletor = 0x7F020075;
        public static final int checkbox_bg_seletor2 = 0x7F020076;
        public static final int checked = 0x7F020077;
        public static final int chevron = 0x7F020078;

        public static final int chevron_default = 0x7F020079;
        public static final int circle_friends_down = 0x7F02007A;
        public static final int circle_friends_nor = 0x7F02007B;
        public static final int circle_friends_selector = 0x7F02007C;
        public static final int circle_grey_bg = 0x7F02007D;
        public static final int city_logo_selector = 0x7F02007E;
        public static final int city_select_head_bg = 0x7F02007F;
        public static final int city_select_item_bg = 0x7F020080;
        public static final int ck = 0x7F020081;
        public static final int ckb_banner = 0x7F020082;
        public static final int ckb_bg = 0x7F020083;
        public static final int ckb_logo = 0x7F020084;
        public static final int collection = 0x7F020085;
        public static final int collection1 = 0x7F020086;
        public static final int collection2 = 0x7F020087;
        public static final int collection_1 = 0x7F020088;
        public static final int collection_2 = 0x7F020089;
        public static final int color_gray_orange = 0x7F02008A;
        public static final int comment_empty = 0x7F02008B;

        public static final int comment_selector = 0x7F02008C;

        public static final int comments_bg = 0x7F02008D;

        public static final int contact_bar = 0x7F02008E;

        public static final int contact_input_bg = 0x7F02008F;

        public static final int custom_loc = 0x7F020090;

        public static final int cut_price = 0x7F020091;

        public static final int cut_price1 = 0x7F020092;

        public static final int cut_price2 = 0x7F020093;

        public static final int cut_price_zq = 0x7F020094;

        public static final int dark_dot = 0x7F020095;

        public static final int default_bg_selector = 0x7F020096;

        public static final int default_bg_white_selector = 0x7F020097;

        public static final int default_ptr_flip = 0x7F020098;

        public static final int default_ptr_rotate = 0x7F020099;

        public static final int delect = 0x7F02009A;

        public static final int delete_btn_bg_selector = 0x7F02009B;

        public static final int detail_back1 = 0x7F02009C;

        public static final int detail_back2 = 0x7F02009D;

        public static final int detail_loading_1 = 0x7F02009E;

        public static final int detail_loading_2 = 0x7F02009F;

        public static final int detail_loading_3 = 0x7F0200A0;

        public static final int detail_loading_4 = 0x7F0200A1;

        public static final int detail_share1 = 0x7F0200A2;

        public static final int detail_share2 = 0x7F0200A3;

        public static final int detail_tool_bar_layout_bg = 0x7F0200A4;

        public static final int detail_tool_bar_layout_bg_zq = 0x7F0200A5;

        public static final int dial_bg = 0x7F0200A6;

        public static final int dial_bg_press = 0x7F0200A7;

        public static final int dial_bg_selector = 0x7F0200A8;

        public static final int dialog_bg = 0x7F0200A9;

        public static final int dialog_title_divider = 0x7F0200AA;

        public static final int divider_bg = 0x7F0200AB;

        public static final int dot = 0x7F0200AC;

        public static final int edit = 0x7F0200AD;

        public static final int edit2 = 0x7F0200AE;

        public static final int edit_bg = 0x7F0200AF;

        public static final int edit_focus = 0x7F0200B0;
        
        public static final int edit_normal = 0x7F0200B1;

        public static final int edittext_back = 0x7F0200B2;

        public static final int empty_brkoer_data = 0x7F0200B3;

        public static final int evaluate_broker = 0x7F0200B4;

        public static final int evaluate_car = 0x7F0200B5;
        
        public static final int fav_black = 0x7F0200B6;

        public static final int fav_black_line = 0x7F0200B7;

        public static final int fav_red = 0x7F0200B8;

        public static final int fav_white = 0x7F0200B9;

        public static final int feedback_input_bg = 0x7F0200BA;

        public static final int filter_item_bg = 0x7F0200BB;

        public static final int filter_item_bg_normal = 0x7F0200BC;

        public static final int filter_item_bg_selected = 0x7F0200BD;

        public static final int filter_item_selector = 0x7F0200BE;

        public static final int first_car = 0x7F0200BF;
        
        public static final int flow_phone = 0x7F0200C0;
        
        public static final int gj = 0x7F0200C1;

        public static final int go_back_press = 0x7F0200C2;

        public static final int go_back_press_no = 0x7F0200C3;

        public static final int good_comment = 0x7F0200C4;

        public static final int gray_bg = 0x7F0200C5;

        public static final int gray_bg2 = 0x7F0200C6;

        public static final int gray_point = 0x7F0200C7;

        public static final int gray_round_btn_bg = 0x7F0200C8;

        public static final int gray_round_btn_selector = 0x7F0200C9;

        public static final int green_border = 0x7F0200CA;

        public static final int green_btn_selector = 0x7F0200CB;

        public static final int green_cube = 0x7F0200CC;

        public static final int guide_01 = 0x7F0200CD;

        public static final int guide_02 = 0x7F0200CE;
        
        public static final int guide_03 = 0x7F0200CF;
        
        public static final int guide_04 = 0x7F0200D0;

        public static final int height = 0x7F0200D1;
        
        public static final int help_phone = 0x7F0200D2;
        
        public static final int history_option_selector = 0x7F0200D3;
        
        public static final int home_broker = 0x7F0200D4;

        public static final int home_btn = 0x7F0200D5;

        public static final int home_buy = 0x7F0200D6;

        public static final int home_car = 0x7F0200D7;

        public static final int home_check = 0x7F0200D8;

        public static final int home_evaluation = 0x7F0200D9;
        
        public static final int home_go = 0x7F0200DA;
        
        public static final int home_more = 0x7F0200DB;
        
        public static final int home_search = 0x7F0200DC;

        public static final int home_search2 = 0x7F0200DD;

        public static final int home_sell = 0x7F0200DE;

        public static final int hot_city_bg_normal = 0x7F0200DF;

        public static final int hot_city_bg_press = 0x7F0200E0;

        public static final int hot_city_bg_selector = 0x7F0200E1;

        public static final int hot_city_text_color_selector = 0x7F0200E2;
        
        public static final int ic_add = 0x7F0200E3;

        public static final int ic_add2 = 0x7F0200E4;

        public static final int ic_approve = 0x7F0200E5;

        public static final int ic_back = 0x7F0200E6;

        public static final int ic_back_black = 0x7F0200E7;

        public static final int ic_back_gray = 0x7F0200E8;

        public static final int ic_back_map = 0x7F0200E9;

        public static final int ic_back_map_press = 0x7F0200EA;

        public static final int ic_back_orange = 0x7F0200EB;

        public static final int ic_back_orange_press = 0x7F0200EC;

        public static final int ic_browse_count = 0x7F0200ED;

        public static final int ic_buycar = 0x7F0200EE;

        public static final int ic_buycar_selected = 0x7F0200EF;

        public static final int ic_car_model_filter = 0x7F0200F0;

        public static final int ic_checked = 0x7F0200F1;

        public static final int ic_checked1 = 0x7F0200F2;

        public static final int ic_delete = 0x7F0200F3;

        public static final int ic_dial_tip = 0x7F0200F4;

        public static final int ic_display_change = 0x7F0200F5;

        public static final int ic_display_list = 0x7F0200F6;

        public static final int ic_display_list_black = 0x7F0200F7;

        public static final int ic_display_list_gray = 0x7F0200F8;

        public static final int ic_display_map = 0x7F0200F9;

        public static final int ic_display_map_graly = 0x7F0200FA;

        public static final int ic_down = 0x7F0200FB;

        public static final int ic_error = 0x7F0200FC;

        public static final int ic_evaluate = 0x7F0200FD;

        public static final int ic_evaluate_selected = 0x7F0200FE;

        public static final int ic_favorite_blue = 0x7F0200FF;

        public static final int ic_favorite_gray = 0x7F020100;

        public static final int ic_favorite_red = 0x7F020101;

        public static final int ic_find = 0x7F020102;

        public static final int ic_find_selected = 0x7F020103;

        public static final int ic_head = 0x7F020104;

        public static final int ic_high_search = 0x7F020105;
        
        public static final int ic_home = 0x7F020106;

        public static final int ic_home_selected = 0x7F020107;

        public static final int ic_hot_filter = 0x7F020108;

        public static final int ic_launcher = 0x7F020109;

        public static final int ic_more = 0x7F02010A;
        
        public static final int ic_more_selected = 0x7F02010B;

        public static final int ic_near = 0x7F02010C;
        
        public static final int ic_null = 0x7F02010D;

        public static final int ic_ok = 0x7F02010E;
        
        public static final int ic_password = 0x7F02010F;
        
        public static final int ic_photos = 0x7F020110;

        public static final int ic_point = 0x7F020111;

        public static final int ic_point_selected = 0x7F020112;
        
        public static final int ic_price_filter = 0x7F020113;

        public static final int ic_refresh = 0x7F020114;

        public static final int ic_refresh_press = 0x7F020115;

        public static final int ic_search = 0x7F020116;

        public static final int ic_search_empty = 0x7F020117;

        public static final int ic_search_history = 0x7F020118;

        public static final int ic_search_history_cut = 0x7F020119;

        public static final int ic_search_history_tip = 0x7F02011A;

        public static final int ic_search_selected = 0x7F02011B;

        public static final int ic_search_tip = 0x7F02011C;

        public static final int ic_search_tip_back = 0x7F02011D;

        public static final int ic_setting_normal = 0x7F02011E;

        public static final int ic_setting_press = 0x7F02011F;

        public static final int ic_settings = 0x7F020120;

        public static final int ic_settings_selected = 0x7F020121;

        public static final int ic_short_msg = 0x7F020122;

        public static final int ic_sort_asc = 0x7F020123;

        public static final int ic_sort_desc = 0x7F020124;

        public static final int ic_sort_none = 0x7F020125;

        public static final int ic_subscribe_settings = 0x7F020126;

        public static final int ic_suggestion = 0x7F020127;
        
        public static final int ic_to_price = 0x7F020128;

        public static final int ic_unchecked = 0x7F020129;

        public static final int ic_update_time = 0x7F02012A;

        public static final int ic_upgrade = 0x7F02012B;

        public static final int ic_upgrade_tip = 0x7F02012C;
        
        public static final int icn_g = 0x7F02012D;

        public static final int icon_gcoding = 0x7F02012E;

        public static final int icon_location = 0x7F02012F;
        
        public static final int icon_store_normal = 0x7F020130;

		public static final int icon_store_selected = 0x7F020131;
		
		public static final int image_buttom_bg = 0x7F020132;
		
        public static final int image_loading_bg = 0x7F020133;

        public static final int image_loading_bg2 = 0x7F020134;

        public static final int image_loading_bg_big = 0x7F020135;

        public static final int img_cancel = 0x7F020136;
        
        public static final int indicator_arrow = 0x7F020137;

        public static final int indicator_bg_bottom = 0x7F020138;

        public static final int indicator_bg_top = 0x7F020139;

        public static final int input_bg = 0x7F02013A;

        public static final int item_line = 0x7F02013B;
        
        public static final int line_div = 0x7F02013C;

        public static final int list_bg = 0x7F02013D;

        public static final int list_bg_press = 0x7F02013E;

        public static final int list_bg_selector = 0x7F02013F;

        public static final int list_item_bg_press = 0x7F020140;

        public static final int list_item_selector = 0x7F020141;

        public static final int load01 = 0x7F020142;

        public static final int load02 = 0x7F020143;

        public static final int load03 = 0x7F020144;

        public static final int load04 = 0x7F020145;

        public static final int location = 0x7F020146;

        public static final int location2 = 0x7F020147;

        public static final int login_btn_selector = 0x7F020148;

        public static final int logo = 0x7F020149;

        public static final int logo_big = 0x7F02014A;

        public static final int look_detail = 0x7F02014B;

        public static final int lookmap = 0x7F02014C;

        public static final int lookmap_pressed = 0x7F02014D;

        public static final int low = 0x7F02014E;

        public static final int main_bottom_bg = 0x7F02014F;

        public static final int map_back_selector = 0x7F020150;

        public static final int map_display_black = 0x7F020151;

        public static final int map_display_d = 0x7F020152;

        public static final int map_display_gray = 0x7F020153;

        public static final int map_display_list_selector = 0x7F020154;

        public static final int map_display_s = 0x7F020155;

        public static final int map_display_selector = 0x7F020156;
        
        public static final int map_pop = 0x7F020157;
        
        public static final int map_txt_bg = 0x7F020158;

        public static final int moderate = 0x7F020159;

        public static final int my_attention = 0x7F02015A;

        public static final int my_browse = 0x7F02015B;
        
        public static final int my_call_phone = 0x7F02015C;
        
        public static final int my_collecttion = 0x7F02015D;
        
        public static final int my_setting = 0x7F02015E;
        
        public static final int my_setting_selector = 0x7F02015F;
        
        public static final int my_subscription = 0x7F020160;

        public static final int my_toast_white_back = 0x7F020161;

        public static final int new_filter_item_bg_normal = 0x7F020162;

        public static final int new_filter_item_bg_selected = 0x7F020163;

        public static final int new_home_01 = 0x7F020164;
        
        public static final int new_home_02 = 0x7F020165;

        public static final int new_input_bg = 0x7F020166;

        public static final int new_input_bg1 = 0x7F020167;

        public static final int newhome_buycars = 0x7F020168;

        public static final int newhome_car = 0x7F020169;

        public static final int newhome_line = 0x7F02016A;
        
        public static final int newhome_map = 0x7F02016B;

        public static final int newhome_red = 0x7F02016C;

        public static final int newhome_sellingcars = 0x7F02016D;

        public static final int newhome_yellow = 0x7F02016E;

        public static final int newhone_sellingcars = 0x7F02016F;

        public static final int newhone_yellow = 0x7F020170;

        public static final int no_brand = 0x7F020171;

        public static final int no_car = 0x7F020172;

        public static final int no_data = 0x7F020173;
        
        public static final int num_bg = 0x7F020174;

        public static final int options_btn_d = 0x7F020175;

        public static final int options_btn_s = 0x7F020176;

        public static final int orange_broker_bg = 0x7F020177;

        public static final int orange_btn_bg = 0x7F020178;
        
        public static final int orange_btn_bg_disable = 0x7F020179;
        
        public static final int orange_btn_bg_press = 0x7F02017A;

        public static final int orange_hollow = 0x7F02017B;

        public static final int orange_round_btn_bg = 0x7F02017C;

        public static final int orange_round_btn_bg_press = 0x7F02017D;

        public static final int orange_solid = 0x7F02017E;

        public static final int orange_white = 0x7F02017F;

        public static final int order = 0x7F020180;
        
        public static final int order1 = 0x7F020181;

        public static final int order2 = 0x7F020182;

        public static final int phone = 0x7F020183;

        public static final int phone_press = 0x7F020184;

        public static final int phone_selector = 0x7F020185;
        
        public static final int pin = 0x7F020186;

        public static final int point01 = 0x7F020187;
        
        public static final int point02 = 0x7F020188;

        public static final int pop_map_bg = 0x7F020189;

        public static final int pop_map_bg_nomal = 0x7F02018A;

        public static final int pop_map_bg_press = 0x7F02018B;

        public static final int popup_grid_list_selector = 0x7F02018C;

        public static final int price_or_recommed_layout_bg = 0x7F02018D;

        public static final int progress1 = 0x7F02018E;

        public static final int progress2 = 0x7F02018F;

        public static final int progress3 = 0x7F020190;

        public static final int progress4 = 0x7F020191;
        
        public static final int progressbar_color = 0x7F020192;

        public static final int prompt_bg = 0x7F020193;

        public static final int publish_sell_action_down = 0x7F020194;

        public static final int publish_sell_action_nor = 0x7F020195;

        public static final int publish_sell_moreaction = 0x7F020196;

        public static final int pull_down_arrow = 0x7F020197;

        public static final int qqfriend_down = 0x7F020198;

        public static final int qqfriend_nor = 0x7F020199;

        public static final int qqfriend_selector = 0x7F02019A;

        public static final int qqzone_down = 0x7F02019B;

        public static final int qqzone_nor = 0x7F02019C;

        public static final int qqzone_selector = 0x7F02019D;

        public static final int question_mark = 0x7F02019E;

        public static final int radio = 0x7F02019F;

        public static final int radio_false = 0x7F0201A0;

        public static final int red_cube = 0x7F0201A1;

        public static final int red_dot = 0x7F0201A2;
        
        public static final int refresh_selector = 0x7F0201A3;
        
        public static final int refreshing1 = 0x7F0201A4;

        public static final int refreshing2 = 0x7F0201A5;
        
        public static final int refreshing3 = 0x7F0201A6;
        
        public static final int refreshing4 = 0x7F0201A7;
        
        public static final int refreshing5 = 0x7F0201A8;

        public static final int refreshing6 = 0x7F0201A9;
        
        public static final int report_btn_down = 0x7F0201AA;

        public static final int report_btn_nomol = 0x7F0201AB;

        public static final int report_btn_selector = 0x7F0201AC;

        public static final int report_edittext_bg = 0x7F0201AD;

        public static final int report_progress_icon = 0x7F0201AE;

        public static final int report_reasons_ischecked = 0x7F0201AF;

        public static final int report_reasons_nochecked = 0x7F0201B0;

        public static final int report_reasons_selector = 0x7F0201B1;

        public static final int report_submit_bg = 0x7F0201B2;

        public static final int report_submit_click = 0x7F0201B3;

        public static final int report_submit_default = 0x7F0201B4;

        public static final int report_toast_background = 0x7F0201B5;

        public static final int request_loading_error_bg = 0x7F0201B6;

        public static final int request_loading_net_error_bg = 0x7F0201B7;
        
        public static final int risk_warning_top = 0x7F0201B8;
        
        public static final int role_bg = 0x7F0201B9;

        public static final int round_drakorange_bg = 0x7F0201BA;

        public static final int round_green_bg = 0x7F0201BB;

        public static final int round_green_bg_press = 0x7F0201BC;

        public static final int round_green_btn_selector = 0x7F0201BD;

        public static final int search_bar_drawable_right = 0x7F0201BE;
        
        public static final int search_bg = 0x7F0201BF;

        public static final int search_btn_selector = 0x7F0201C0;

        public static final int search_button_text_icon_default = 0x7F0201C1;

        public static final int search_button_text_icon_select = 0x7F0201C2;
        
        public static final int search_d = 0x7F0201C3;

        public static final int search_delete_key = 0x7F0201C4;

        public static final int search_edit_delete_normal = 0x7F0201C5;
        
        public static final int search_edit_delete_pressed = 0x7F0201C6;

        public static final int search_history_bg = 0x7F0201C7;

        public static final int search_icon = 0x7F0201C8;

        public static final int search_icon_selector = 0x7F0201C9;

        public static final int search_left = 0x7F0201CA;

        public static final int search_new = 0x7F0201CB;

        public static final int search_new2 = 0x7F0201CC;

        public static final int search_new3 = 0x7F0201CD;

        public static final int search_normal = 0x7F0201CE;

        public static final int search_s = 0x7F0201CF;

        public static final int search_tool_bar = 0x7F0201D0;

        public static final int search_tool_bar_d = 0x7F0201D1;

        public static final int search_tool_bar_divide = 0x7F0201D2;

        public static final int search_tool_bar_layout_bg = 0x7F0201D3;

        public static final int search_tool_bar_p = 0x7F0201D4;

        public static final int search_tool_bar_pzq = 0x7F0201D5;

        public static final int search_tool_bar_s = 0x7F0201D6;

        public static final int select_bg_color_selector = 0x7F0201D7;

        public static final int select_off = 0x7F0201D8;

        public static final int select_on = 0x7F0201D9;

        public static final int select_text_color_selector = 0x7F0201DA;

        public static final int sell_ad01 = 0x7F0201DB;

        public static final int sell_ad02 = 0x7F0201DC;

        public static final int sell_ad03 = 0x7F0201DD;

        public static final int sell_banner = 0x7F0201DE;

        public static final int sell_car = 0x7F0201DF;

        public static final int sell_car01 = 0x7F0201E0;

        public static final int sell_car02 = 0x7F0201E1;

        public static final int sell_code = 0x7F0201E2;

        public static final int sell_code2 = 0x7F0201E3;

        public static final int sell_dialog_bg = 0x7F0201E4;

        public static final int sell_phone = 0x7F0201E5;

        public static final int sell_phone2 = 0x7F0201E6;

        public static final int sell_success = 0x7F0201E7;

        public static final int selsect_on = 0x7F0201E8;

        public static final int senior_load = 0x7F0201E9;

        public static final int senior_progress = 0x7F0201EA;

        public static final int senior_right = 0x7F0201EB;

        public static final int senior_search_arrow = 0x7F0201EC;

        public static final int server_icons_bg = 0x7F0201ED;

        public static final int service_ico = 0x7F0201EE;

        public static final int setting_ck_bg_seletor = 0x7F0201EF;

        public static final int shape_buy_cars = 0x7F0201F0;
        
        public static final int shape_report = 0x7F0201F1;

        public static final int share_app_txt = 0x7F0201F2;

        public static final int share_down = 0x7F0201F3;

        public static final int share_mask = 0x7F0201F4;

        public static final int share_mask_back = 0x7F0201F5;

        public static final int share_nor = 0x7F0201F6;

        public static final int share_selector = 0x7F0201F7;

        public static final int share_vp_back = 0x7F0201F8;

        public static final int short_message_nor = 0x7F0201F9;

        public static final int short_message_selector = 0x7F0201FA;

        public static final int short_messge_down = 0x7F0201FB;

        public static final int sina_weibo_down = 0x7F0201FC;

        public static final int sina_weibo_nor = 0x7F0201FD;

        public static final int sina_weibo_selector = 0x7F0201FE;

        public static final int skeleton = 0x7F0201FF;

        public static final int skyblue_platform_list_item = 0x7F020200;

        public static final int skyblue_platform_list_item_selected = 0x7F020201;

        public static final int skyblue_platform_list_selector = 0x7F020202;

        public static final int sort_arrow_down = 0x7F020203;

        public static final int sort_arrow_up = 0x7F020204;

        public static final int splash = 0x7F020205;

        public static final int ssdk_auth_title_back = 0x7F020206;

        public static final int ssdk_back_arr = 0x7F020207;
        
        public static final int ssdk_logo = 0x7F020208;

        public static final int ssdk_oks_ptr_ptr = 0x7F020209;

        public static final int ssdk_oks_shake_to_share_back = 0x7F02020A;

        public static final int ssdk_oks_yaoyiyao = 0x7F02020B;

        public static final int ssdk_title_div = 0x7F02020C;

        public static final int start_button = 0x7F02020D;

        public static final int start_button2 = 0x7F02020E;

        public static final int subscription_num_bg = 0x7F02020F;

        public static final int switch_bg_disabled_holo_light = 0x7F020210;

        public static final int switch_bg_focused_holo_light = 0x7F020211;

        public static final int switch_bg_holo_light = 0x7F020212;
        
        public static final int tab_evaluate_icon_selector = 0x7F020213;
        
        public static final int tab_favorite_icon_selector = 0x7F020214;
        
        public static final int tab_find_icon_selector = 0x7F020215;

        public static final int tab_home_icon_selector = 0x7F020216;
        public static final int tab_new_home_icon_selector = 0x7F020217;
        
        public static final int tab_search_icon_selector = 0x7F020218;
        public static final int tab_selected_bg = 0x7F020219;

        public static final int tab_selector = 0x7F02021A;

        public static final int tab_sell_car_icon_selector = 0x7F02021B;

        public static final int tab_settings_icon_selector = 0x7F02021C;

        public static final int tab_title_selector = 0x7F02021D;
        public static final int tabhost_shadow = 0x7F02021E;
        public static final int tag_01 = 0x7F02021F;

        public static final int tag_02 = 0x7F020220;
        
        public static final int tag_selector = 0x7F020221;

        public static final int test1 = 0x7F020222;

        public static final int test_bg_s = 0x7F020223;
        
        public static final int text_border_bg_all = 0x7F020224;
        
        public static final int text_border_bg_normal = 0x7F020225;
        
        public static final int text_border_bg_press = 0x7F020226;

        public static final int title_back = 0x7F020227;

        public static final int title_bar_option_selector = 0x7F020228;

        public static final int title_go_back = 0x7F020229;
        public static final int title_option_ib_bg_selector = 0x7F02022A;

        public static final int title_shadow = 0x7F02022B;

        public static final int title_to_bg = 0x7F02022C;

        public static final int two_code = 0x7F02022D;

        public static final int user_bg = 0x7F02022E;

        public static final int user_bg2 = 0x7F02022F;

        public static final int user_bg_right_img = 0x7F020230;
        
        public static final int user_head = 0x7F020231;
        
        public static final int verification = 0x7F020232;
        
        public static final int vpi__tab_indicator = 0x7F020233;

        public static final int vpi__tab_selected_focused_holo = 0x7F020234;

        public static final int vpi__tab_selected_holo = 0x7F020235;

        public static final int vpi__tab_selected_pressed_holo = 0x7F020236;

        public static final int vpi__tab_unselected_focused_holo = 0x7F020237;

        public static final int vpi__tab_unselected_holo = 0x7F020238;
        public static final int vpi__tab_unselected_pressed_holo = 0x7F020239;
        
        public static final int warn = 0x7F02023A;
        
        public static final int ways_exchange = 0x7F02023B;
        
        public static final int ways_my_location = 0x7F02023C;
        
        public static final int ways_store_address = 0x7F02023D;
        
        public static final int ways_type_bus = 0x7F02023E;
        
        public static final int ways_type_bus_select = 0x7F02023F;
        
        public static final int ways_type_car = 0x7F020240;
        
        public static final int ways_type_car_select = 0x7F020241;
    }
}
