package com.elrivex;

public final class R {
	public static final class anim {
		public static final int shake_umeng_socialize_cycle_5 = 0x7f050005;

		public static final int shake_umeng_socialize_dlg_alpha = 0x7f050006;

		public static final int shake_umeng_socialize_dlg_scale = 0x7f050007;

		public static final int shake_umeng_socialize_edit_anim = 0x7f050008;

		public static final int shake_umeng_socialize_imageview_rotate = 0x7f050009;

		public static final int shake_umeng_socialize_scrshot_dlg = 0x7f05000a;

		public static final int umeng_socialize_fade_in = 0x7f050018;

		public static final int umeng_socialize_fade_out = 0x7f050019;

		public static final int umeng_socialize_shareboard_animation_in = 0x7f05001a;

		public static final int umeng_socialize_shareboard_animation_out = 0x7f05001b;

		public static final int umeng_socialize_slide_in_from_bottom = 0x7f05001c;

		public static final int umeng_socialize_slide_out_from_bottom = 0x7f05001d;
	}

	public static final class attr {
		public static final int bmHeight = 0x7f01003c;

		public static final int bmWidth = 0x7f01003b;

		public static final int borderColor = 0x7f01001e;

		public static final int borderRadiuss = 0x7f010001;

		public static final int borderWidth = 0x7f01001d;

		public static final int busyLayout1 = 0x7f010015;

		public static final int color = 0x7f01000f;

		public static final int customBackground = 0x7f010009;

		public static final int customBorderRadius = 0x7f01001f;

		public static final int dataLayout1 = 0x7f010014;

		public static final int dividerWidth = 0x7f010018;

		public static final int durationTextColor = 0x7f01000c;

		public static final int emptyLayout = 0x7f010017;

		public static final int icon = 0x7f01000d;

		public static final int icon_target = 0x7f01000e;

		public static final int innerBitmap = 0x7f010040;

		public static final int max11 = 0x7f01002f;

		public static final int offset = 0x7f010026;

		public static final int offset1 = 0x7f010029;

		public static final int passwordColor = 0x7f010022;

		public static final int passwordLength = 0x7f010020;

		public static final int passwordRadius = 0x7f010023;

		public static final int passwordWidth = 0x7f010021;

		public static final int pauseButtonBackground = 0x7f01000b;

		public static final int playButtonBackground = 0x7f01000a;

		public static final int retryLayout1 = 0x7f010016;

		public static final int rightPadding = 0x7f010002;

		public static final int roundColor = 0x7f010024;

		public static final int roundColor1 = 0x7f010027;

		public static final int roundColor11 = 0x7f01002a;

		public static final int roundProgressColor11 = 0x7f01002b;

		public static final int roundWidth = 0x7f010025;

		public static final int roundWidth1 = 0x7f010028;

		public static final int roundWidth11 = 0x7f01002c;

		public static final int scaleTypes = 0x7f010004;

		public static final int srcs = 0x7f010006;

		public static final int style11 = 0x7f010031;

		public static final int text = 0x7f010010;

		public static final int textColor11 = 0x7f01002d;

		public static final int textIsDisplayable11 = 0x7f010030;

		public static final int textSize11 = 0x7f01002e;

		public static final int text_size = 0x7f010011;

		public static final int types = 0x7f010008;
	}

	public static final class color {
		public static final int action_bar_button_pressed = 0x7f0b0000;

		public static final int action_bar_gray_text_color = 0x7f0b0001;

		public static final int bg_blue = 0x7f0b0009;

		public static final int bg_color_gray = 0x7f0b000a;

		public static final int bg_color_green = 0x7f0b000b;

		public static final int bg_green = 0x7f0b000d;

		public static final int black = 0x7f0b0010;

		public static final int black_80 = 0x7f0b0011;

		public static final int blackboard = 0x7f0b0012;

		public static final int blank = 0x7f0b0013;

		public static final int bottom_text_color = 0x7f0b001a;

		public static final int choose_gray_bg = 0x7f0b001b;

		public static final int colorAccent = 0x7f0b001c;

		public static final int colorPrimary = 0x7f0b001d;

		public static final int colorPrimaryDark = 0x7f0b001e;

		public static final int dark_bg = 0x7f0b0020;

		public static final int deblock_color = 0x7f0b0021;

		public static final int default_bg = 0x7f0b0022;

		public static final int default_ev_border_color = 0x7f0b0023;

		public static final int default_ev_password_color = 0x7f0b0024;

		public static final int default_text_color = 0x7f0b0025;

		public static final int default_tv_color = 0x7f0b0026;

		public static final int dialog_blank = 0x7f0b0027;

		public static final int dialog_delete_audio = 0x7f0b0028;

		public static final int divideline_gray = 0x7f0b0029;

		public static final int divider_color = 0x7f0b002a;

		public static final int diving_gray = 0x7f0b002c;

		public static final int down_line_bg = 0x7f0b002d;

		public static final int feedback_info_bg = 0x7f0b002e;

		public static final int grammer_bg = 0x7f0b002f;

		public static final int gray = 0x7f0b0030;

		public static final int guid_bg_color = 0x7f0b003d;

		public static final int guide_login_back = 0x7f0b003e;

		public static final int halving_line_color = 0x7f0b003f;

		public static final int hint_text_color = 0x7f0b0040;

		public static final int history_month_bg = 0x7f0b0041;

		public static final int history_year_tv_color = 0x7f0b0042;

		public static final int holo_blue = 0x7f0b0043;

		public static final int home2_basis_color5 = 0x7f0b0044;

		public static final int home2_basis_inner_color1 = 0x7f0b0045;

		public static final int home2_basis_inner_color2 = 0x7f0b0046;

		public static final int home2_basis_inner_color3 = 0x7f0b0047;

		public static final int home2_basis_inner_color4 = 0x7f0b0048;

		public static final int home2_basis_out_color3 = 0x7f0b0049;

		public static final int home2_basis_out_color4 = 0x7f0b004a;

		public static final int home2_basis_outer_color1 = 0x7f0b004b;

		public static final int home2_basis_outer_color2 = 0x7f0b004c;

		public static final int home2_basis_text_color1 = 0x7f0b004d;

		public static final int home2_basis_text_color2 = 0x7f0b004e;

		public static final int home2_basis_text_color3 = 0x7f0b004f;

		public static final int home2_basis_text_color4 = 0x7f0b0050;

		public static final int home3_basis_inner_color1 = 0x7f0b0051;

		public static final int home3_basis_inner_color2 = 0x7f0b0052;

		public static final int home3_basis_inner_color3 = 0x7f0b0053;

		public static final int home3_basis_inner_color4 = 0x7f0b0054;

		public static final int home3_basis_outer_color1 = 0x7f0b0055;

		public static final int home3_basis_outer_color2 = 0x7f0b0056;

		public static final int home3_basis_outer_color3 = 0x7f0b0057;

		public static final int home3_basis_outer_color4 = 0x7f0b0058;

		public static final int home3_basis_text_color1 = 0x7f0b0059;

		public static final int home3_basis_text_color2 = 0x7f0b005a;

		public static final int home3_basis_text_color3 = 0x7f0b005b;

		public static final int home3_basis_text_color4 = 0x7f0b005c;

		public static final int home3_ky_jh_basis_inner_color2 = 0x7f0b005d;

		public static final int home3_ky_jh_basis_outer_color2 = 0x7f0b005e;

		public static final int home3_ky_jh_basis_text_color2 = 0x7f0b005f;

		public static final int home3_ky_jj_basis_inner_color1 = 0x7f0b0060;

		public static final int home3_ky_jj_basis_outer_color1 = 0x7f0b0061;

		public static final int home3_ky_jj_basis_text_color1 = 0x7f0b0062;

		public static final int home3_ky_zh_basis_inner_color3 = 0x7f0b0063;

		public static final int home3_ky_zh_basis_outer_color3 = 0x7f0b0064;

		public static final int home3_ky_zh_basis_text_color3 = 0x7f0b0065;

		public static final int home3_xz_jj_basis_inner_color1 = 0x7f0b0066;

		public static final int home3_xz_jj_basis_outer_color1 = 0x7f0b0067;

		public static final int home3_xz_jj_basis_text_color1 = 0x7f0b0068;

		public static final int home3_zh_xz_basis_inner_color2 = 0x7f0b0069;

		public static final int home3_zh_xz_basis_outer_color2 = 0x7f0b006a;

		public static final int home3_zh_xz_basis_text_color2 = 0x7f0b006b;

		public static final int home_basis_inner_color1 = 0x7f0b006c;

		public static final int home_basis_inner_color2 = 0x7f0b006d;

		public static final int home_basis_inner_color3 = 0x7f0b006e;

		public static final int home_basis_inner_color4 = 0x7f0b006f;

		public static final int home_basis_inner_color5 = 0x7f0b0070;

		public static final int home_basis_inner_color6 = 0x7f0b0071;

		public static final int home_basis_inner_color7 = 0x7f0b0072;

		public static final int home_basis_inner_color8 = 0x7f0b0073;

		public static final int home_basis_inner_color9 = 0x7f0b0074;

		public static final int home_basis_outer_color1 = 0x7f0b0075;

		public static final int home_basis_outer_color2 = 0x7f0b0076;

		public static final int home_basis_outer_color3 = 0x7f0b0077;

		public static final int home_basis_outer_color4 = 0x7f0b0078;

		public static final int home_basis_outer_color5 = 0x7f0b0079;

		public static final int home_basis_outer_color6 = 0x7f0b007a;

		public static final int home_basis_outer_color7 = 0x7f0b007b;

		public static final int home_basis_outer_color8 = 0x7f0b007c;

		public static final int home_basis_outer_color9 = 0x7f0b007d;

		public static final int input_bg = 0x7f0b007e;

		public static final int integral_click_bg = 0x7f0b007f;

		public static final int integral_number_tv_color = 0x7f0b0080;

		public static final int integral_red = 0x7f0b0081;

		public static final int light_gray = 0x7f0b0082;

		public static final int light_text_color = 0x7f0b0083;

		public static final int lis_voca_exercise_black = 0x7f0b0086;

		public static final int lis_voca_exercise_setence = 0x7f0b0087;

		public static final int lis_voca_exercise_word = 0x7f0b0088;

		public static final int lis_voca_list_tv_color = 0x7f0b0089;

		public static final int lis_voca_list_wrong_number = 0x7f0b008a;

		public static final int lis_voca_report_bottom_bg = 0x7f0b008b;

		public static final int lis_voca_report_finish_bg = 0x7f0b008c;

		public static final int lis_voca_report_finish_wrong_bg = 0x7f0b008d;

		public static final int lis_voca_report_finish_yellow = 0x7f0b008e;

		public static final int lis_voca_report_gray = 0x7f0b008f;

		public static final int list_btn_bg = 0x7f0b0090;

		public static final int list_view_divider_color = 0x7f0b0091;

		public static final int listen_list_type_item_gray = 0x7f0b0092;

		public static final int listenvocal_choose_text_color = 0x7f0b0093;

		public static final int loading_text_color = 0x7f0b0094;

		public static final int main_manager_click = 0x7f0b0095;

		public static final int main_manager_click_text = 0x7f0b0096;

		public static final int main_manager_no_click_text = 0x7f0b0097;

		public static final int memory_chinese_content_text_color = 0x7f0b0098;

		public static final int memory_disabled_text_color = 0x7f0b0099;

		public static final int memory_english_content_text_color = 0x7f0b009a;

		public static final int micro_background_color_land = 0x7f0b009b;

		public static final int micro_bottom_bg = 0x7f0b009c;

		public static final int micro_gray = 0x7f0b009d;

		public static final int micro_seekbar_color = 0x7f0b009e;

		public static final int micro_seekbar_color_send = 0x7f0b009f;

		public static final int micro_series_bg = 0x7f0b00a0;

		public static final int micro_support_color = 0x7f0b00a1;

		public static final int micro_title_color = 0x7f0b00a2;

		public static final int micro_transparent_bg = 0x7f0b00a3;

		public static final int no_wifi_text_color = 0x7f0b00a5;

		public static final int password_edit_text_border_color = 0x7f0b00a6;

		public static final int pb_red = 0x7f0b00a7;

		public static final int personal_avatar_out_bg = 0x7f0b00a8;

		public static final int personal_bg = 0x7f0b00a9;

		public static final int personal_green_bg_color = 0x7f0b00aa;

		public static final int pg_bg = 0x7f0b00ac;

		public static final int pg_diving = 0x7f0b00ad;

		public static final int pg_question_bg = 0x7f0b00ae;

		public static final int plan_bg = 0x7f0b00af;

		public static final int progress_behind = 0x7f0b00b5;

		public static final int progress_beyond = 0x7f0b00b6;

		public static final int progress_normal = 0x7f0b00b7;

		public static final int radiobutton_check = 0x7f0b00b8;

		public static final int readafter_gray = 0x7f0b00b9;

		public static final int readafter_gray1 = 0x7f0b00ba;

		public static final int readafter_gray_bg = 0x7f0b00bb;

		public static final int readafter_light_ray = 0x7f0b00bd;

		public static final int readafter_red = 0x7f0b00be;

		public static final int readafter_sb_bg = 0x7f0b00bf;

		public static final int readafter_sb_font = 0x7f0b00c0;

		public static final int readafter_sentence = 0x7f0b00c1;

		public static final int readafter_show_pb_bg = 0x7f0b00c2;

		public static final int readafter_show_pb_src = 0x7f0b00c3;

		public static final int readafter_some_translate = 0x7f0b00c4;

		public static final int readafter_translate = 0x7f0b00c5;

		public static final int readafter_yellow = 0x7f0b00c6;

		public static final int report_text_color = 0x7f0b00ca;

		public static final int retell_chinese = 0x7f0b00cb;

		public static final int retell_chinese_english = 0x7f0b00cc;

		public static final int retell_item_bg = 0x7f0b00cd;

		public static final int retell_pop = 0x7f0b00ce;

		public static final int retell_report_line = 0x7f0b00cf;

		public static final int roundcolor_default = 0x7f0b00d0;

		public static final int roundcolor_gr = 0x7f0b00d1;

		public static final int roundcolor_lgr = 0x7f0b00d2;

		public static final int save_score_normal_status_text_color = 0x7f0b00d3;

		public static final int save_score_ongoing_status_text_color = 0x7f0b00d4;

		public static final int seekbar_green = 0x7f0b00d5;

		public static final int setting = 0x7f0b00d6;

		public static final int share_bg_clicked = 0x7f0b00d7;

		public static final int share_bg_normal = 0x7f0b00d8;

		public static final int skin_color = 0x7f0b00da;

		public static final int square_blue = 0x7f0b00db;

		public static final int square_default_text_color = 0x7f0b00dc;

		public static final int square_floor_number = 0x7f0b00dd;

		public static final int square_green = 0x7f0b00de;

		public static final int square_listview_div = 0x7f0b00df;

		public static final int square_pop_click = 0x7f0b00e0;

		public static final int square_pop_no_click = 0x7f0b00e1;

		public static final int square_purple = 0x7f0b00e2;

		public static final int square_support_number = 0x7f0b00e3;

		public static final int square_time = 0x7f0b00e4;

		public static final int square_translucence = 0x7f0b00e5;

		public static final int text_color_against = 0x7f0b00e8;

		public static final int text_color_black = 0x7f0b00e9;

		public static final int text_color_gray = 0x7f0b00ea;

		public static final int text_color_green = 0x7f0b00eb;

		public static final int text_color_home_work_green = 0x7f0b00ec;

		public static final int text_color_light_green = 0x7f0b00ed;

		public static final int text_color_neutrality = 0x7f0b00ee;

		public static final int text_color_orange = 0x7f0b00ef;

		public static final int text_color_red = 0x7f0b00f0;

		public static final int text_color_support = 0x7f0b00f1;

		public static final int title_back = 0x7f0b00f6;

		public static final int title_gray = 0x7f0b00f7;

		public static final int title_line_gray = 0x7f0b00f9;

		public static final int today_task = 0x7f0b00fb;

		public static final int tooltip_bg_color = 0x7f0b00fc;

		public static final int top_title_color = 0x7f0b00fd;

		public static final int tpo_daan_default_color = 0x7f0b00fe;

		public static final int tpo_dialog_gv_textcolor = 0x7f0b00ff;

		public static final int tpo_listenlist_color = 0x7f0b0100;

		public static final int tpo_readlist_color = 0x7f0b0101;

		public static final int tpo_tiankong_green = 0x7f0b0102;

		public static final int tpo_true_color = 0x7f0b0103;

		public static final int tpo_write_color = 0x7f0b0104;

		public static final int trans_parent = 0x7f0b0106;

		public static final int translucence_black = 0x7f0b0107;

		public static final int translucent_white = 0x7f0b0108;

		public static final int transparent = 0x7f0b0109;

		public static final int transparent_dialog = 0x7f0b010a;

		public static final int tv_bg_yellow = 0x7f0b0110;

		public static final int tv_blue = 0x7f0b0111;

		public static final int tv_color_green = 0x7f0b0112;

		public static final int tv_gray = 0x7f0b0113;

		public static final int tv_green = 0x7f0b0114;

		public static final int tv_listen_choose_not_click = 0x7f0b0116;

		public static final int tv_personal_nickname_color = 0x7f0b0117;

		public static final int tv_red = 0x7f0b0119;

		public static final int tv_report_text_color = 0x7f0b011a;

		public static final int tv_unclick = 0x7f0b011f;

		public static final int umeng_socialize_color_group = 0x7f0b0121;

		public static final int umeng_socialize_comments_bg = 0x7f0b0122;

		public static final int umeng_socialize_divider = 0x7f0b0123;

		public static final int umeng_socialize_edit_bg = 0x7f0b0124;

		public static final int umeng_socialize_grid_divider_line = 0x7f0b0125;

		public static final int umeng_socialize_list_item_bgcolor = 0x7f0b0126;

		public static final int umeng_socialize_list_item_textcolor = 0x7f0b0127;

		public static final int umeng_socialize_text_friends_list = 0x7f0b0128;

		public static final int umeng_socialize_text_share_content = 0x7f0b0129;

		public static final int umeng_socialize_text_time = 0x7f0b012a;

		public static final int umeng_socialize_text_title = 0x7f0b012b;

		public static final int umeng_socialize_text_ucenter = 0x7f0b012c;

		public static final int umeng_socialize_ucenter_bg = 0x7f0b012d;

		public static final int vertical_moulding = 0x7f0b012e;

		public static final int wallet_link_button_text_color = 0x7f0b012f;

		public static final int white = 0x7f0b0131;

		public static final int yinyihubian_text = 0x7f0b0136;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070000;

		public static final int activity_vertical_margin = 0x7f070001;

		public static final int alphabet_size = 0x7f07007d;

		public static final int baofen = 0x7f070060;

		public static final int baofen1 = 0x7f070061;

		public static final int baofen2 = 0x7f070062;

		public static final int baofen3 = 0x7f070063;

		public static final int bottom_height = 0x7f070083;

		public static final int circle_bg_width = 0x7f070086;

		public static final int default_ev_border_radius = 0x7f070064;

		public static final int default_ev_border_width = 0x7f070065;

		public static final int default_ev_password_radius = 0x7f070066;

		public static final int default_ev_password_width = 0x7f070067;

		public static final int default_text_size = 0x7f070088;

		public static final int dialog_answer_card_height = 0x7f070068;

		public static final int dialog_answer_card_width = 0x7f070069;

		public static final int dp10 = 0x7f07006a;

		public static final int dp100 = 0x7f07006b;

		public static final int dp132 = 0x7f07006c;

		public static final int dp14 = 0x7f07006d;

		public static final int dp15 = 0x7f07006e;

		public static final int dp16 = 0x7f07006f;

		public static final int dp17 = 0x7f070070;

		public static final int dp2 = 0x7f070071;

		public static final int dp20 = 0x7f070072;

		public static final int dp25 = 0x7f070073;

		public static final int dp3 = 0x7f070074;

		public static final int dp33 = 0x7f070075;

		public static final int dp4 = 0x7f070076;

		public static final int dp44 = 0x7f070077;

		public static final int dp45 = 0x7f070078;

		public static final int dp49 = 0x7f070079;

		public static final int dp4_1 = 0x7f07007a;

		public static final int dp5 = 0x7f07007b;

		public static final int dp55 = 0x7f07007c;

		public static final int fab_margin = 0x7f070089;

		public static final int jh_classlist_arrow_right = 0x7f07008d;

		public static final int jh_classlist_list_high = 0x7f07008e;

		public static final int jh_classlist_pic_left = 0x7f07008f;

		public static final int jh_classlist_text_left = 0x7f070090;

		public static final int jh_classlist_text_size = 0x7f070091;

		public static final int leftlist_img_width = 0x7f070093;

		public static final int listen_list_item_height = 0x7f070095;

		public static final int loading_text_size = 0x7f070096;

		public static final int main_body_background = 0x7f070098;

		public static final int main_bottom_image_height = 0x7f070099;

		public static final int main_bottom_image_width = 0x7f07009a;

		public static final int main_bottom_padding = 0x7f07009b;

		public static final int main_bottom_text_size = 0x7f07009c;

		public static final int main_questionlist_text_size = 0x7f07009d;

		public static final int main_right_text_size = 0x7f07009e;

		public static final int main_title_height = 0x7f07009f;

		public static final int main_titlelist_text_size = 0x7f0700a0;

		public static final int main_top_title_height = 0x7f0700a1;

		public static final int main_top_title_text_size = 0x7f0700a2;

		public static final int margin_large = 0x7f0700a3;

		public static final int margin_leftlist_img_width = 0x7f0700a4;

		public static final int medium_margin = 0x7f0700a5;

		public static final int medium_margin_extra = 0x7f0700a6;

		public static final int medium_spacing = 0x7f0700a7;

		public static final int memory_content_text_size = 0x7f0700a8;

		public static final int memory_margin = 0x7f0700a9;

		public static final int micro_buffer_padding = 0x7f0700aa;

		public static final int micro_detail_playtimes = 0x7f0700ab;

		public static final int micro_lv_width = 0x7f0700ac;

		public static final int micro_margin_bottom = 0x7f0700ad;

		public static final int micro_margin_top = 0x7f0700ae;

		public static final int micro_padding = 0x7f0700af;

		public static final int micro_particulars_width = 0x7f0700b0;

		public static final int min_text_size = 0x7f0700b2;

		public static final int notcorrected_text_size = 0x7f0700b3;

		public static final int online_height = 0x7f0700b4;

		public static final int order_detail_medium_spacing = 0x7f0700b5;

		public static final int paddingleft = 0x7f0700b6;

		public static final int person_height = 0x7f0700b7;

		public static final int pigai_list_margin = 0x7f0700bd;

		public static final int save_score_plan_detail_text_size = 0x7f0700c2;

		public static final int save_score_plan_status_text_size = 0x7f0700c3;

		public static final int small_spacing = 0x7f0700c4;

		public static final int small_text_size = 0x7f0700c5;

		public static final int spacing = 0x7f0700c7;

		public static final int speak_current_passage_text_size = 0x7f0700c8;

		public static final int square_editext_padding = 0x7f0700c9;

		public static final int square_editext_text = 0x7f0700ca;

		public static final int square_nikename_size = 0x7f0700cb;

		public static final int square_posts_height = 0x7f0700cc;

		public static final int text_size_large = 0x7f0700cd;

		public static final int text_size_medium = 0x7f0700ce;

		public static final int text_size_middle = 0x7f0700cf;

		public static final int today_task = 0x7f0700d0;

		public static final int topic_view_size = 0x7f0700d1;

		public static final int tpo_listen_check_width = 0x7f0700d2;

		public static final int umeng_socialize_pad_window_height = 0x7f0700d5;

		public static final int umeng_socialize_pad_window_width = 0x7f0700d6;

		public static final int view_organization_width = 0x7f0700d7;
	}

	public static final class drawable {
		public static final int animation_downloading_file = 0x7f020001;

		public static final int bg_base_title = 0x7f020033;

		public static final int blank = 0x7f020443;

		public static final int bottom_line = 0x7f020098;

		public static final int header_left_button_land = 0x7f020128;

		public static final int ic_launcher = 0x7f02012e;

		public static final int my_toast = 0x7f02024d;

		public static final int retell_pause_audio_new_selector = 0x7f0202b2;

		public static final int retell_play_audio_anim_icon = 0x7f0202b3;

		public static final int retell_play_audio_new_selector = 0x7f0202b4;

		public static final int retell_play_progress = 0x7f0202b5;

		public static final int retell_submit = 0x7f0202b6;

		public static final int selector_paihangbang_icon = 0x7f0202da;

		public static final int selector_pause = 0x7f0202db;

		public static final int selector_play = 0x7f0202dc;

		public static final int selector_redpage_share = 0x7f0202df;

		public static final int selector_share_btn = 0x7f0202e0;

		public static final int shake_umeng_socialize_close = 0x7f0202f2;

		public static final int shake_umeng_socialize_close_button_style = 0x7f0202f3;

		public static final int shake_umeng_socialize_close_pressed = 0x7f0202f4;

		public static final int shake_umeng_socialize_edittext_corner = 0x7f0202f5;

		public static final int shake_umeng_socialize_imgview_border = 0x7f0202f6;

		public static final int shake_umeng_socialize_preview_edit_corners_style = 0x7f0202f7;

		public static final int shake_umeng_socialize_shake_layout_corner = 0x7f0202f8;

		public static final int shake_umeng_socialize_share_btn_style = 0x7f0202f9;

		public static final int submit_selector = 0x7f02034e;

		public static final int test = 0x7f020358;

		public static final int top_line = 0x7f02035c;

		public static final int umeng_socialize_action_back = 0x7f020380;

		public static final int umeng_socialize_action_back_normal = 0x7f020381;

		public static final int umeng_socialize_action_back_selected = 0x7f020382;

		public static final int umeng_socialize_action_like = 0x7f020383;

		public static final int umeng_socialize_action_personal_icon = 0x7f020384;

		public static final int umeng_socialize_action_personal_normal = 0x7f020385;

		public static final int umeng_socialize_action_personal_selected = 0x7f020386;

		public static final int umeng_socialize_action_share_icon = 0x7f020387;

		public static final int umeng_socialize_action_share_normal = 0x7f020388;

		public static final int umeng_socialize_action_share_selected = 0x7f020389;

		public static final int umeng_socialize_action_unlike = 0x7f02038a;

		public static final int umeng_socialize_actionbar_bg = 0x7f02038b;

		public static final int umeng_socialize_at_button = 0x7f02038c;

		public static final int umeng_socialize_at_normal = 0x7f02038d;

		public static final int umeng_socialize_at_selected = 0x7f02038e;

		public static final int umeng_socialize_bind_bg = 0x7f02038f;

		public static final int umeng_socialize_button_blue = 0x7f020390;

		public static final int umeng_socialize_button_grey = 0x7f020391;

		public static final int umeng_socialize_button_grey_blue = 0x7f020392;

		public static final int umeng_socialize_button_login = 0x7f020393;

		public static final int umeng_socialize_button_login_normal = 0x7f020394;

		public static final int umeng_socialize_button_login_pressed = 0x7f020395;

		public static final int umeng_socialize_button_red = 0x7f020396;

		public static final int umeng_socialize_button_red_blue = 0x7f020397;

		public static final int umeng_socialize_button_white = 0x7f020398;

		public static final int umeng_socialize_button_white_blue = 0x7f020399;

		public static final int umeng_socialize_checked = 0x7f02039a;

		public static final int umeng_socialize_comment_bg = 0x7f02039b;

		public static final int umeng_socialize_comment_icon = 0x7f02039c;

		public static final int umeng_socialize_comment_item_bg_shape = 0x7f02039d;

		public static final int umeng_socialize_comment_normal = 0x7f02039e;

		public static final int umeng_socialize_comment_selected = 0x7f02039f;

		public static final int umeng_socialize_commnet_header_bg = 0x7f0203a0;

		public static final int umeng_socialize_default_avatar = 0x7f0203a1;

		public static final int umeng_socialize_divider_line = 0x7f0203a2;

		public static final int umeng_socialize_douban_off = 0x7f0203a3;

		public static final int umeng_socialize_douban_on = 0x7f0203a4;

		public static final int umeng_socialize_evernote = 0x7f0203a5;

		public static final int umeng_socialize_evernote_gray = 0x7f0203a6;

		public static final int umeng_socialize_facebook = 0x7f0203a7;

		public static final int umeng_socialize_facebook_close = 0x7f0203a8;

		public static final int umeng_socialize_facebook_off = 0x7f0203a9;

		public static final int umeng_socialize_fetch_image = 0x7f0203aa;

		public static final int umeng_socialize_fetch_location_disabled = 0x7f0203ab;

		public static final int umeng_socialize_flickr = 0x7f0203ac;

		public static final int umeng_socialize_flickr_gray = 0x7f0203ad;

		public static final int umeng_socialize_follow_check = 0x7f0203ae;

		public static final int umeng_socialize_follow_off = 0x7f0203af;

		public static final int umeng_socialize_follow_on = 0x7f0203b0;

		public static final int umeng_socialize_gmail_off = 0x7f0203b1;

		public static final int umeng_socialize_gmail_on = 0x7f0203b2;

		public static final int umeng_socialize_google = 0x7f0203b3;

		public static final int umeng_socialize_instagram_off = 0x7f0203b4;

		public static final int umeng_socialize_instagram_on = 0x7f0203b5;

		public static final int umeng_socialize_kakao = 0x7f0203b6;

		public static final int umeng_socialize_kakao_gray = 0x7f0203b7;

		public static final int umeng_socialize_laiwang = 0x7f0203b8;

		public static final int umeng_socialize_laiwang_dynamic = 0x7f0203b9;

		public static final int umeng_socialize_laiwang_dynamic_gray = 0x7f0203ba;

		public static final int umeng_socialize_laiwang_gray = 0x7f0203bb;

		public static final int umeng_socialize_light_bar_bg = 0x7f0203bc;

		public static final int umeng_socialize_light_bar_bg_pad = 0x7f0203bd;

		public static final int umeng_socialize_line = 0x7f0203be;

		public static final int umeng_socialize_line_gray = 0x7f0203bf;

		public static final int umeng_socialize_linkedin = 0x7f0203c0;

		public static final int umeng_socialize_linkedin_gray = 0x7f0203c1;

		public static final int umeng_socialize_location_grey = 0x7f0203c2;

		public static final int umeng_socialize_location_ic = 0x7f0203c3;

		public static final int umeng_socialize_location_mark = 0x7f0203c4;

		public static final int umeng_socialize_location_off = 0x7f0203c5;

		public static final int umeng_socialize_location_on = 0x7f0203c6;

		public static final int umeng_socialize_nav_bar_bg = 0x7f0203c7;

		public static final int umeng_socialize_nav_bar_bg_pad = 0x7f0203c8;

		public static final int umeng_socialize_oauth_check = 0x7f0203c9;

		public static final int umeng_socialize_oauth_check_off = 0x7f0203ca;

		public static final int umeng_socialize_oauth_check_on = 0x7f0203cb;

		public static final int umeng_socialize_pinterest = 0x7f0203cc;

		public static final int umeng_socialize_pinterest_gray = 0x7f0203cd;

		public static final int umeng_socialize_pocket = 0x7f0203ce;

		public static final int umeng_socialize_pocket_gray = 0x7f0203cf;

		public static final int umeng_socialize_pulltorefresh_arrow = 0x7f0203d0;

		public static final int umeng_socialize_pv = 0x7f0203d1;

		public static final int umeng_socialize_qq_off = 0x7f0203d2;

		public static final int umeng_socialize_qq_on = 0x7f0203d3;

		public static final int umeng_socialize_qzone_off = 0x7f0203d4;

		public static final int umeng_socialize_qzone_on = 0x7f0203d5;

		public static final int umeng_socialize_refersh = 0x7f0203d6;

		public static final int umeng_socialize_renren_off = 0x7f0203d7;

		public static final int umeng_socialize_renren_on = 0x7f0203d8;

		public static final int umeng_socialize_search_icon = 0x7f0203d9;

		public static final int umeng_socialize_shape_solid_black = 0x7f0203da;

		public static final int umeng_socialize_shape_solid_grey = 0x7f0203db;

		public static final int umeng_socialize_share_music = 0x7f0203dc;

		public static final int umeng_socialize_share_pic = 0x7f0203dd;

		public static final int umeng_socialize_share_to_button = 0x7f0203de;

		public static final int umeng_socialize_share_transparent_corner = 0x7f0203df;

		public static final int umeng_socialize_share_video = 0x7f0203e0;

		public static final int umeng_socialize_shareboard_item_background = 0x7f0203e1;

		public static final int umeng_socialize_sidebar_normal = 0x7f0203e2;

		public static final int umeng_socialize_sidebar_selected = 0x7f0203e3;

		public static final int umeng_socialize_sidebar_selector = 0x7f0203e4;

		public static final int umeng_socialize_sina_off = 0x7f0203e5;

		public static final int umeng_socialize_sina_on = 0x7f0203e6;

		public static final int umeng_socialize_sms_off = 0x7f0203e7;

		public static final int umeng_socialize_sms_on = 0x7f0203e8;

		public static final int umeng_socialize_switchimage_choose = 0x7f0203e9;

		public static final int umeng_socialize_switchimage_unchoose = 0x7f0203ea;

		public static final int umeng_socialize_title_back_bt = 0x7f0203eb;

		public static final int umeng_socialize_title_back_bt_normal = 0x7f0203ec;

		public static final int umeng_socialize_title_back_bt_selected = 0x7f0203ed;

		public static final int umeng_socialize_title_right_bt = 0x7f0203ee;

		public static final int umeng_socialize_title_right_bt_normal = 0x7f0203ef;

		public static final int umeng_socialize_title_right_bt_selected = 0x7f0203f0;

		public static final int umeng_socialize_title_tab_button_left = 0x7f0203f1;

		public static final int umeng_socialize_title_tab_button_right = 0x7f0203f2;

		public static final int umeng_socialize_title_tab_left_normal = 0x7f0203f3;

		public static final int umeng_socialize_title_tab_left_pressed = 0x7f0203f4;

		public static final int umeng_socialize_title_tab_right_normal = 0x7f0203f5;

		public static final int umeng_socialize_title_tab_right_pressed = 0x7f0203f6;

		public static final int umeng_socialize_tumblr = 0x7f0203f7;

		public static final int umeng_socialize_tumblr_gray = 0x7f0203f8;

		public static final int umeng_socialize_twitter = 0x7f0203f9;

		public static final int umeng_socialize_tx_off = 0x7f0203fa;

		public static final int umeng_socialize_tx_on = 0x7f0203fb;

		public static final int umeng_socialize_wechat = 0x7f0203fc;

		public static final int umeng_socialize_wechat_gray = 0x7f0203fd;

		public static final int umeng_socialize_whatsapp = 0x7f0203fe;

		public static final int umeng_socialize_whatsapp_gray = 0x7f0203ff;

		public static final int umeng_socialize_window_shadow_pad = 0x7f020400;

		public static final int umeng_socialize_wxcircle = 0x7f020401;

		public static final int umeng_socialize_wxcircle_gray = 0x7f020402;

		public static final int umeng_socialize_x_button = 0x7f020403;

		public static final int umeng_socialize_yixin = 0x7f020404;

		public static final int umeng_socialize_yixin_circle = 0x7f020405;

		public static final int umeng_socialize_yixin_circle_gray = 0x7f020406;

		public static final int umeng_socialize_yixin_gray = 0x7f020407;

		public static final int umeng_socialize_ynote = 0x7f020408;

		public static final int umeng_socialize_ynote_gray = 0x7f020409;

		public static final int xm_pb_inner = 0x7f020436;

		public static final int xm_pb_outer = 0x7f020437;
	}

	public static final class id {
		public static final int FILL = 0x7f0c0010;

		public static final int STROKE = 0x7f0c0011;

		public static final int action_settings = 0x7f0c05bf;

		public static final int back = 0x7f0c0151;

		public static final int bt_left = 0x7f0c0521;

		public static final int bt_middle = 0x7f0c0522;

		public static final int bt_right = 0x7f0c0223;

		public static final int btn = 0x7f0c00ec;

		public static final int btn_play = 0x7f0c04f8;

		public static final int cancelBtn = 0x7f0c0508;

		public static final int centerInside = 0x7f0c0001;

		public static final int circle = 0x7f0c0002;

		public static final int com_facebook_login_activity_progress_bar = 0x7f0c056e;

		public static final int contentBtnLayout = 0x7f0c0507;

		public static final int contentEdit = 0x7f0c050f;

		public static final int contentLayout = 0x7f0c0506;

		public static final int half_textview = 0x7f0c0505;

		public static final int have_no_wifi = 0x7f0c0463;

		public static final int header = 0x7f0c056d;

		public static final int imageViewLoading = 0x7f0c05bb;

		public static final int iv_back = 0x7f0c00f2;

		public static final int iv_center = 0x7f0c0458;

		public static final int iv_close = 0x7f0c0178;

		public static final int iv_down_zip = 0x7f0c045f;

		public static final int iv_jiangbei = 0x7f0c05b9;

		public static final int iv_paihangbang = 0x7f0c014c;

		public static final int iv_paihangbangReadafter = 0x7f0c014d;

		public static final int iv_passicon = 0x7f0c04ed;

		public static final int iv_play_anim = 0x7f0c04f6;

		public static final int iv_recording = 0x7f0c04fe;

		public static final int iv_recording111 = 0x7f0c04fd;

		public static final int iv_share = 0x7f0c014b;

		public static final int iv_share_btn = 0x7f0c022f;

		public static final int iv_share_retell_report = 0x7f0c0152;

		public static final int iv_show_passornot = 0x7f0c04f1;

		public static final int iv_toast = 0x7f0c04f3;

		public static final int linearLayoutLoadingViewContainer = 0x7f0c05bd;

		public static final int listView = 0x7f0c0107;

		public static final int ll_bg = 0x7f0c0459;

		public static final int ll_bottom = 0x7f0c0154;

		public static final int ll_forbid_click = 0x7f0c04fb;

		public static final int ll_my_record = 0x7f0c04f4;

		public static final int ll_one = 0x7f0c0142;

		public static final int ll_recording = 0x7f0c04fc;

		public static final int ll_result = 0x7f0c05b8;

		public static final int ll_showspeed = 0x7f0c045e;

		public static final int ll_three = 0x7f0c0146;

		public static final int ll_two = 0x7f0c0144;

		public static final int load_status = 0x7f0c0203;

		public static final int loading = 0x7f0c0158;

		public static final int loadingView = 0x7f0c015e;

		public static final int loading_icon = 0x7f0c0202;

		public static final int lv = 0x7f0c0153;

		public static final int my_record = 0x7f0c04f5;

		public static final int no_wifi_warning = 0x7f0c0159;

		public static final int pb = 0x7f0c04f9;

		public static final int pb_inner = 0x7f0c0457;

		public static final int pb_outer = 0x7f0c0456;

		public static final int platform_btn1 = 0x7f0c0509;

		public static final int platform_btn2 = 0x7f0c050a;

		public static final int platform_btn3 = 0x7f0c050b;

		public static final int platform_btn4 = 0x7f0c050c;

		public static final int platform_btn5 = 0x7f0c050d;

		public static final int pop_dismiss = 0x7f0c04e9;

		public static final int progress_bar_parent = 0x7f0c0579;

		public static final int pull_to_refresh_image = 0x7f0c0592;

		public static final int pull_to_refresh_progress = 0x7f0c0591;

		public static final int pull_to_refresh_text = 0x7f0c0593;

		public static final int pull_to_refresh_updated_at = 0x7f0c0594;

		public static final int rate = 0x7f0c0460;

		public static final int rb_percent = 0x7f0c0038;

		public static final int retell_title = 0x7f0c015b;

		public static final int retellnew_word_index = 0x7f0c04f7;

		public static final int retry = 0x7f0c015d;

		public static final int rl_pb = 0x7f0c0464;

		public static final int rl_ticket = 0x7f0c022e;

		public static final int round = 0x7f0c0003;

		public static final int screen_snapshot_imageview = 0x7f0c0502;

		public static final int scrshot_previewImg = 0x7f0c0503;

		public static final int search_text = 0x7f0c054d;

		public static final int section = 0x7f0c054b;

		public static final int sendBtn = 0x7f0c050e;

		public static final int setence = 0x7f0c04eb;

		public static final int slideBar = 0x7f0c054e;

		public static final int speed1 = 0x7f0c0461;

		public static final int sv = 0x7f0c04ee;

		public static final int swipeRefreshLayoutLoading = 0x7f0c05bc;

		public static final int text = 0x7f0c0334;

		public static final int title = 0x7f0c0025;

		public static final int title_content = 0x7f0c03c4;

		public static final int title_line = 0x7f0c0523;

		public static final int toolbar_layout = 0x7f0c0504;

		public static final int translate = 0x7f0c04ec;

		public static final int tv_goto_next = 0x7f0c0157;

		public static final int tv_hint = 0x7f0c0040;

		public static final int tv_num = 0x7f0c03bf;

		public static final int tv_one_go_next = 0x7f0c0143;

		public static final int tv_pecent = 0x7f0c045a;

		public static final int tv_pinggu = 0x7f0c04ea;

		public static final int tv_rate = 0x7f0c05ba;

		public static final int tv_redo_all = 0x7f0c0155;

		public static final int tv_redo_all_rt = 0x7f0c0156;

		public static final int tv_show_chinese = 0x7f0c04f0;

		public static final int tv_show_english = 0x7f0c04ef;

		public static final int tv_submit = 0x7f0c04ff;

		public static final int tv_three_go_next = 0x7f0c0147;

		public static final int tv_time = 0x7f0c0111;

		public static final int tv_todaytask = 0x7f0c045c;

		public static final int tv_todaytask1 = 0x7f0c045d;

		public static final int tv_two_go_next = 0x7f0c0145;

		public static final int tv_unit = 0x7f0c045b;

		public static final int tv_warning_info = 0x7f0c04f2;

		public static final int umeng_socialize_action_comment_im = 0x7f0c053c;

		public static final int umeng_socialize_action_comment_tv = 0x7f0c053d;

		public static final int umeng_socialize_action_like_tv = 0x7f0c0541;

		public static final int umeng_socialize_action_pv_im = 0x7f0c0549;

		public static final int umeng_socialize_action_pv_tv = 0x7f0c054a;

		public static final int umeng_socialize_action_share_im = 0x7f0c0544;

		public static final int umeng_socialize_action_share_tv = 0x7f0c0545;

		public static final int umeng_socialize_action_user_center_im = 0x7f0c0547;

		public static final int umeng_socialize_action_user_center_tv = 0x7f0c0548;

		public static final int umeng_socialize_alert_body = 0x7f0c0551;

		public static final int umeng_socialize_alert_button = 0x7f0c0553;

		public static final int umeng_socialize_alert_footer = 0x7f0c0552;

		public static final int umeng_socialize_avatar_imv = 0x7f0c0529;

		public static final int umeng_socialize_bind_cancel = 0x7f0c055a;

		public static final int umeng_socialize_bind_douban = 0x7f0c0558;

		public static final int umeng_socialize_bind_no_tip = 0x7f0c0559;

		public static final int umeng_socialize_bind_qzone = 0x7f0c0554;

		public static final int umeng_socialize_bind_renren = 0x7f0c0557;

		public static final int umeng_socialize_bind_sina = 0x7f0c0556;

		public static final int umeng_socialize_bind_tel = 0x7f0c0555;

		public static final int umeng_socialize_comment_avatar = 0x7f0c055d;

		public static final int umeng_socialize_comment_bt = 0x7f0c053b;

		public static final int umeng_socialize_comment_item = 0x7f0c055b;

		public static final int umeng_socialize_comment_item_content = 0x7f0c055f;

		public static final int umeng_socialize_comment_item_has_location = 0x7f0c0561;

		public static final int umeng_socialize_comment_item_name = 0x7f0c055e;

		public static final int umeng_socialize_comment_item_profile_gp = 0x7f0c055c;

		public static final int umeng_socialize_comment_item_time = 0x7f0c0560;

		public static final int umeng_socialize_comment_list = 0x7f0c056b;

		public static final int umeng_socialize_comment_list_progress = 0x7f0c056c;

		public static final int umeng_socialize_comment_more_root = 0x7f0c0565;

		public static final int umeng_socialize_comment_write = 0x7f0c056a;

		public static final int umeng_socialize_content = 0x7f0c0566;

		public static final int umeng_socialize_divider = 0x7f0c05ae;

		public static final int umeng_socialize_first_area = 0x7f0c0571;

		public static final int umeng_socialize_first_area_title = 0x7f0c0570;

		public static final int umeng_socialize_follow = 0x7f0c0576;

		public static final int umeng_socialize_follow_check = 0x7f0c0577;

		public static final int umeng_socialize_follow_layout = 0x7f0c0588;

		public static final int umeng_socialize_full_alert_dialog_divider = 0x7f0c0574;

		public static final int umeng_socialize_full_alert_dialog_item_icon = 0x7f0c052b;

		public static final int umeng_socialize_full_alert_dialog_item_status = 0x7f0c052d;

		public static final int umeng_socialize_full_alert_dialog_item_text = 0x7f0c052c;

		public static final int umeng_socialize_funcation_area = 0x7f0c053a;

		public static final int umeng_socialize_ic = 0x7f0c05a2;

		public static final int umeng_socialize_icon = 0x7f0c05ab;

		public static final int umeng_socialize_info = 0x7f0c0564;

		public static final int umeng_socialize_like_bt = 0x7f0c053e;

		public static final int umeng_socialize_like_bt_progress = 0x7f0c0542;

		public static final int umeng_socialize_like_bt_show = 0x7f0c053f;

		public static final int umeng_socialize_like_icon = 0x7f0c0540;

		public static final int umeng_socialize_line_edit = 0x7f0c0569;

		public static final int umeng_socialize_line_serach = 0x7f0c054c;

		public static final int umeng_socialize_list_fds = 0x7f0c0526;

		public static final int umeng_socialize_list_fds_root = 0x7f0c0528;

		public static final int umeng_socialize_list_progress = 0x7f0c0527;

		public static final int umeng_socialize_list_recently_fds_root = 0x7f0c0525;

		public static final int umeng_socialize_load_error = 0x7f0c05a0;

		public static final int umeng_socialize_location_ic = 0x7f0c057e;

		public static final int umeng_socialize_location_progressbar = 0x7f0c057f;

		public static final int umeng_socialize_loginAddr = 0x7f0c05a7;

		public static final int umeng_socialize_loginButton = 0x7f0c05a6;

		public static final int umeng_socialize_loginNm = 0x7f0c05a4;

		public static final int umeng_socialize_login_switch = 0x7f0c05a5;

		public static final int umeng_socialize_map = 0x7f0c0562;

		public static final int umeng_socialize_map_invisable = 0x7f0c0563;

		public static final int umeng_socialize_msg = 0x7f0c05ac;

		public static final int umeng_socialize_pb = 0x7f0c0568;

		public static final int umeng_socialize_platforms_lv = 0x7f0c0530;

		public static final int umeng_socialize_platforms_lv_second = 0x7f0c0531;

		public static final int umeng_socialize_post_comment_bottom_area = 0x7f0c057b;

		public static final int umeng_socialize_post_comment_edittext = 0x7f0c0581;

		public static final int umeng_socialize_post_comment_fetch_img = 0x7f0c0582;

		public static final int umeng_socialize_post_comment_location = 0x7f0c057c;

		public static final int umeng_socialize_post_comment_previewImg = 0x7f0c057d;

		public static final int umeng_socialize_post_comment_titlebar = 0x7f0c057a;

		public static final int umeng_socialize_post_cws_ic = 0x7f0c0583;

		public static final int umeng_socialize_post_cws_selected = 0x7f0c0584;

		public static final int umeng_socialize_post_fetch_image = 0x7f0c0590;

		public static final int umeng_socialize_post_ws_area = 0x7f0c0580;

		public static final int umeng_socialize_progress = 0x7f0c054f;

		public static final int umeng_socialize_second_area = 0x7f0c0573;

		public static final int umeng_socialize_second_area_title = 0x7f0c0572;

		public static final int umeng_socialize_share_area = 0x7f0c05a8;

		public static final int umeng_socialize_share_at = 0x7f0c058a;

		public static final int umeng_socialize_share_bottom_area = 0x7f0c0587;

		public static final int umeng_socialize_share_bt = 0x7f0c0543;

		public static final int umeng_socialize_share_config_area = 0x7f0c05aa;

		public static final int umeng_socialize_share_edittext = 0x7f0c058e;

		public static final int umeng_socialize_share_info = 0x7f0c052f;

		public static final int umeng_socialize_share_location = 0x7f0c0589;

		public static final int umeng_socialize_share_previewImg = 0x7f0c058b;

		public static final int umeng_socialize_share_previewImg_progressbar = 0x7f0c058d;

		public static final int umeng_socialize_share_previewImg_remove = 0x7f0c058c;

		public static final int umeng_socialize_share_root = 0x7f0c0585;

		public static final int umeng_socialize_share_titlebar = 0x7f0c0586;

		public static final int umeng_socialize_share_tv = 0x7f0c05a9;

		public static final int umeng_socialize_share_word_num = 0x7f0c058f;

		public static final int umeng_socialize_shareboard_image = 0x7f0c0595;

		public static final int umeng_socialize_shareboard_pltform_name = 0x7f0c0596;

		public static final int umeng_socialize_spinner_img = 0x7f0c0597;

		public static final int umeng_socialize_spinner_txt = 0x7f0c0598;

		public static final int umeng_socialize_switcher = 0x7f0c0524;

		public static final int umeng_socialize_text = 0x7f0c0567;

		public static final int umeng_socialize_text_view = 0x7f0c052a;

		public static final int umeng_socialize_tipinfo = 0x7f0c0550;

		public static final int umeng_socialize_title = 0x7f0c052e;

		public static final int umeng_socialize_title_bar_leftBt = 0x7f0c0599;

		public static final int umeng_socialize_title_bar_middleTv = 0x7f0c059a;

		public static final int umeng_socialize_title_bar_middle_tab = 0x7f0c059b;

		public static final int umeng_socialize_title_bar_rightBt = 0x7f0c059e;

		public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f0c059f;

		public static final int umeng_socialize_title_middle_left = 0x7f0c059c;

		public static final int umeng_socialize_title_middle_right = 0x7f0c059d;

		public static final int umeng_socialize_title_tv = 0x7f0c05a3;

		public static final int umeng_socialize_titlebar = 0x7f0c0575;

		public static final int umeng_socialize_toggle = 0x7f0c05ad;

		public static final int umeng_socialize_ucenter_info = 0x7f0c05a1;

		public static final int umeng_socialize_user_center_bt = 0x7f0c0546;

		public static final int umeng_xp_ScrollView = 0x7f0c056f;

		public static final int voca_have_no_wifi = 0x7f0c0150;

		public static final int vocabulary_ll_top = 0x7f0c0148;

		public static final int vocabulary_main_listview = 0x7f0c014e;

		public static final int vocabulary_shu = 0x7f0c0149;

		public static final int vocabulary_tv_title = 0x7f0c014a;

		public static final int vp = 0x7f0c04fa;

		public static final int wait = 0x7f0c014f;

		public static final int webView = 0x7f0c0578;

		public static final int wv_p = 0x7f0c00f1;

		public static final int xm_pg_rl = 0x7f0c015a;

		public static final int xm_pg_rl_iv_back = 0x7f0c015c;

		public static final int xm_pg_rl_iv_record = 0x7f0c0036;

		public static final int xm_pg_rl_iv_record_anim = 0x7f0c0037;
	}

	public static final class layout {
		public static final int activity_main = 0x7f040022;

		public static final int activity_paihangbang = 0x7f040026;

		public static final int activity_readafter_guid = 0x7f04002d;

		public static final int activity_readafter_main = 0x7f04002e;

		public static final int activity_readafter_report = 0x7f04002f;

		public static final int activity_readafter_unit = 0x7f040030;

		public static final int bottom_load_more = 0x7f040054;

		public static final int dialog_deblocking = 0x7f040060;

		public static final int dialog_deblockingl = 0x7f040061;

		public static final int layout_jalrodex_pb = 0x7f0400f2;

		public static final int listenvocal_list_item = 0x7f0400f3;

		public static final int net_no_have = 0x7f0400f6;

		public static final int retell_give_mark_pop = 0x7f04010d;

		public static final int retellnew_unit_item = 0x7f04010e;

		public static final int retellnew_vp_item = 0x7f04010f;

		public static final int retellnew_vp_main = 0x7f040110;

		public static final int shake_umeng_socialize_scrshot_snapshot = 0x7f040112;

		public static final int shake_umeng_socialize_share_dlg = 0x7f040113;

		public static final int title_base_layout = 0x7f040119;

		public static final int toast = 0x7f04011a;

		public static final int umeng_bak_at_list = 0x7f04011b;

		public static final int umeng_bak_at_list_item = 0x7f04011c;

		public static final int umeng_bak_platform_item_simple = 0x7f04011d;

		public static final int umeng_bak_platform_selector_dialog = 0x7f04011e;

		public static final int umeng_socialize_actionbar = 0x7f040120;

		public static final int umeng_socialize_at_item = 0x7f040121;

		public static final int umeng_socialize_at_overlay = 0x7f040122;

		public static final int umeng_socialize_at_view = 0x7f040123;

		public static final int umeng_socialize_base_alert_dialog = 0x7f040124;

		public static final int umeng_socialize_base_alert_dialog_button = 0x7f040125;

		public static final int umeng_socialize_bind_select_dialog = 0x7f040126;

		public static final int umeng_socialize_comment_content = 0x7f040127;

		public static final int umeng_socialize_comment_detail = 0x7f040128;

		public static final int umeng_socialize_comment_detail_nomap = 0x7f040129;

		public static final int umeng_socialize_comment_item = 0x7f04012a;

		public static final int umeng_socialize_comment_more = 0x7f04012b;

		public static final int umeng_socialize_comment_view = 0x7f04012c;

		public static final int umeng_socialize_composer_header = 0x7f04012d;

		public static final int umeng_socialize_facebook_login_activity_layout = 0x7f04012e;

		public static final int umeng_socialize_failed_load_page = 0x7f04012f;

		public static final int umeng_socialize_full_alert_dialog = 0x7f040130;

		public static final int umeng_socialize_full_alert_dialog_item = 0x7f040131;

		public static final int umeng_socialize_full_curtain = 0x7f040132;

		public static final int umeng_socialize_oauth_dialog = 0x7f040133;

		public static final int umeng_socialize_post_comment = 0x7f040134;

		public static final int umeng_socialize_post_comment_platform = 0x7f040135;

		public static final int umeng_socialize_post_share = 0x7f040136;

		public static final int umeng_socialize_pull_to_refresh_header = 0x7f040137;

		public static final int umeng_socialize_shareboard_item = 0x7f040138;

		public static final int umeng_socialize_simple_spinner_item = 0x7f040139;

		public static final int umeng_socialize_titile_bar = 0x7f04013a;

		public static final int umeng_socialize_titile_bar_comment = 0x7f04013b;

		public static final int umeng_socialize_ucenter = 0x7f04013c;

		public static final int umeng_socialize_ucenter_platform_item = 0x7f04013d;

		public static final int view_report_header = 0x7f040140;

		public static final int view_save_score_loading = 0x7f040141;

		public static final int view_save_score_retry = 0x7f040142;
	}

	public static final class menu {
		public static final int main = 0x7f0d0000;

		public static final int menu_main = 0x7f0d0001;
	}

	public static final class mipmap {
		public static final int actionbar_back = 0x7f030000;

		public static final int actionbar_back_1 = 0x7f030001;

		public static final int actionbar_bangdan1_1 = 0x7f030002;

		public static final int actionbar_bangdan1_2 = 0x7f030003;

		public static final int btn_again = 0x7f030004;

		public static final int btn_again_2 = 0x7f030005;

		public static final int btn_ikonw_1 = 0x7f030006;

		public static final int color_box = 0x7f030007;

		public static final int erji = 0x7f030008;

		public static final int fenxiang_1 = 0x7f030009;

		public static final int fenxiang_2 = 0x7f03000a;

		public static final int header_title_back_blue = 0x7f03000b;

		public static final int ic_launcher = 0x7f03000c;

		public static final int jiangbei_1 = 0x7f03000d;

		public static final int jiangbei_2 = 0x7f03000e;

		public static final int jieguo_1 = 0x7f03000f;

		public static final int jieguo_2 = 0x7f030010;

		public static final int jieguo_3 = 0x7f030011;

		public static final int jieguo_4 = 0x7f030012;

		public static final int lest_2_1 = 0x7f030013;

		public static final int loading_1_1 = 0x7f030014;

		public static final int loading_1_2 = 0x7f030015;

		public static final int loading_2 = 0x7f030016;

		public static final int myrecording_chenggong_1 = 0x7f030017;

		public static final int myrecording_chenggong_2 = 0x7f030018;

		public static final int myrecording_chenggong_3 = 0x7f030019;

		public static final int myrecording_chenggong_4 = 0x7f03001a;

		public static final int myrecording_duibizhong_1 = 0x7f03001b;

		public static final int myrecording_shibai = 0x7f03001c;

		public static final int next_icon_lift = 0x7f03001d;

		public static final int next_icon_right = 0x7f03001e;

		public static final int play_btn_hl = 0x7f03001f;

		public static final int play_btn_nor = 0x7f030020;

		public static final int player_bar_no = 0x7f030021;

		public static final int player_old_play_1 = 0x7f030022;

		public static final int player_old_play_2 = 0x7f030023;

		public static final int player_old_stop_1 = 0x7f030024;

		public static final int player_old_stop_2 = 0x7f030025;

		public static final int popbox_1 = 0x7f030026;

		public static final int popbox_2 = 0x7f030027;

		public static final int popbox_3 = 0x7f030028;

		public static final int popbox_4 = 0x7f030029;

		public static final int popbox_5 = 0x7f03002a;

		public static final int recording_available_1 = 0x7f03002b;

		public static final int recording_available_2 = 0x7f03002c;

		public static final int recording_disable = 0x7f03002d;

		public static final int seal_nottoo_1 = 0x7f03002e;

		public static final int seal_nottoo_21 = 0x7f03002f;

		public static final int seal_through_1 = 0x7f030030;

		public static final int seal_through_21 = 0x7f030031;

		public static final int speed_qizi_4 = 0x7f030032;

		public static final int st_dbtn_1 = 0x7f030033;

		public static final int st_dbtn_2 = 0x7f030034;

		public static final int st_dbtn_3 = 0x7f030035;

		public static final int stop_btn_hl = 0x7f030036;

		public static final int stop_btn_nor = 0x7f030037;

		public static final int tpo_btn_tape_0 = 0x7f030038;

		public static final int ts_1 = 0x7f030039;

		public static final int ts_2 = 0x7f03003a;

		public static final int ts_3 = 0x7f03003b;

		public static final int wifi_no = 0x7f03003c;

		public static final int word_icon = 0x7f03003d;
	}

	public static final class raw {
		public static final int shake_sound = 0x7f060001;
	}

	public static final class string {
		public static final int action_settings = 0x7f09001c;

		public static final int app_name = 0x7f090033;

		public static final int com_facebook_choose_friends = 0x7f09008e;

		public static final int com_facebook_dialogloginactivity_ok_button = 0x7f09008f;

		public static final int com_facebook_internet_permission_error_message = 0x7f090090;

		public static final int com_facebook_internet_permission_error_title = 0x7f090091;

		public static final int com_facebook_loading = 0x7f090092;

		public static final int com_facebook_loginview_cancel_action = 0x7f090093;

		public static final int com_facebook_loginview_log_in_button = 0x7f090094;

		public static final int com_facebook_loginview_log_out_action = 0x7f090095;

		public static final int com_facebook_loginview_log_out_button = 0x7f090096;

		public static final int com_facebook_loginview_logged_in_as = 0x7f090097;

		public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f090098;

		public static final int com_facebook_logo_content_description = 0x7f090099;

		public static final int com_facebook_nearby = 0x7f09009a;

		public static final int com_facebook_picker_done_button_text = 0x7f09009b;

		public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f09009c;

		public static final int com_facebook_placepicker_subtitle_format = 0x7f09009d;

		public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f09009e;

		public static final int com_facebook_requesterror_password_changed = 0x7f09009f;

		public static final int com_facebook_requesterror_permissions = 0x7f0900a0;

		public static final int com_facebook_requesterror_reconnect = 0x7f0900a1;

		public static final int com_facebook_requesterror_relogin = 0x7f0900a2;

		public static final int com_facebook_requesterror_web_login = 0x7f0900a3;

		public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f0900a4;

		public static final int com_facebook_usersettingsfragment_logged_in = 0x7f0900a5;

		public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f0900a6;

		public static final int flickr_content = 0x7f0900ea;

		public static final int flickr_no_client = 0x7f0900eb;

		public static final int flickr_no_content = 0x7f0900ec;

		public static final int flickr_showword = 0x7f0900ed;

		public static final int kakao_content = 0x7f09011e;

		public static final int kakao_no_client = 0x7f09011f;

		public static final int kakao_no_content = 0x7f090120;

		public static final int kakao_showword = 0x7f090121;

		public static final int line_content = 0x7f090132;

		public static final int line_no_client = 0x7f090133;

		public static final int line_no_content = 0x7f090134;

		public static final int line_showword = 0x7f090135;

		public static final int linkedin_content = 0x7f090136;

		public static final int linkedin_no_client = 0x7f090137;

		public static final int linkedin_showword = 0x7f090138;

		public static final int list_0_50 = 0x7f090139;

		public static final int list_100 = 0x7f09013a;

		public static final int list_51_80 = 0x7f09013b;

		public static final int list_81_99 = 0x7f09013c;

		public static final int list_plus = 0x7f09013d;

		public static final int load_finish = 0x7f09014c;

		public static final int load_more = 0x7f09014f;

		public static final int no_wifi = 0x7f090195;

		public static final int pocket_content = 0x7f0901d5;

		public static final int pocket_no_client = 0x7f0901d6;

		public static final int pocket_showword = 0x7f0901d7;

		public static final int pull_to_refresh_pull_label = 0x7f0901e8;

		public static final int pull_to_refresh_refreshing_label = 0x7f0901e9;

		public static final int pull_to_refresh_release_label = 0x7f0901ea;

		public static final int pull_to_refresh_tap_label = 0x7f0901eb;

		public static final int redpacket_content = 0x7f0901f4;

		public static final int redpacket_title = 0x7f0901f5;

		public static final int report_0_50 = 0x7f0901fa;

		public static final int report_0_50_plus = 0x7f0901fb;

		public static final int report_100 = 0x7f0901fc;

		public static final int report_100_plus = 0x7f0901fd;

		public static final int report_51_80 = 0x7f0901fe;

		public static final int report_51_80_plus = 0x7f0901ff;

		public static final int report_81_99 = 0x7f090200;

		public static final int report_81_99_plus = 0x7f090201;

		public static final int restart_load = 0x7f09020a;

		public static final int tumblr_content = 0x7f09027c;

		public static final int tumblr_no_client = 0x7f09027d;

		public static final int tumblr_no_content = 0x7f09027e;

		public static final int tumblr_showword = 0x7f09027f;

		public static final int umeng_example_home_btn_plus = 0x7f090282;

		public static final int umeng_socialize_back = 0x7f090283;

		public static final int umeng_socialize_cancel_btn_str = 0x7f090284;

		public static final int umeng_socialize_comment = 0x7f090285;

		public static final int umeng_socialize_comment_detail = 0x7f090286;

		public static final int umeng_socialize_content_hint = 0x7f090287;

		public static final int umeng_socialize_friends = 0x7f090288;

		public static final int umeng_socialize_img_des = 0x7f090289;

		public static final int umeng_socialize_laiwang_default_content = 0x7f09028a;

		public static final int umeng_socialize_login = 0x7f09028b;

		public static final int umeng_socialize_login_qq = 0x7f09028c;

		public static final int umeng_socialize_msg_hor = 0x7f09028d;

		public static final int umeng_socialize_msg_min = 0x7f09028e;

		public static final int umeng_socialize_msg_sec = 0x7f09028f;

		public static final int umeng_socialize_near_At = 0x7f090290;

		public static final int umeng_socialize_network_break_alert = 0x7f090291;

		public static final int umeng_socialize_send = 0x7f090292;

		public static final int umeng_socialize_send_btn_str = 0x7f090293;

		public static final int umeng_socialize_share = 0x7f090294;

		public static final int umeng_socialize_share_content = 0x7f090295;

		public static final int umeng_socialize_text_add_custom_platform = 0x7f090296;

		public static final int umeng_socialize_text_authorize = 0x7f090297;

		public static final int umeng_socialize_text_choose_account = 0x7f090298;

		public static final int umeng_socialize_text_comment_hint = 0x7f090299;

		public static final int umeng_socialize_text_douban_key = 0x7f09029a;

		public static final int umeng_socialize_text_friend_list = 0x7f09029b;

		public static final int umeng_socialize_text_laiwang_dynamic_key = 0x7f09029c;

		public static final int umeng_socialize_text_laiwang_key = 0x7f09029d;

		public static final int umeng_socialize_text_loading_message = 0x7f09029e;

		public static final int umeng_socialize_text_login_fail = 0x7f09029f;

		public static final int umeng_socialize_text_qq_key = 0x7f0902a0;

		public static final int umeng_socialize_text_qq_zone_key = 0x7f0902a1;

		public static final int umeng_socialize_text_renren_key = 0x7f0902a2;

		public static final int umeng_socialize_text_sina_key = 0x7f0902a3;

		public static final int umeng_socialize_text_tencent_key = 0x7f0902a4;

		public static final int umeng_socialize_text_tencent_no_connection = 0x7f0902a5;

		public static final int umeng_socialize_text_tencent_no_install = 0x7f0902a6;

		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0902a7;

		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0902a8;

		public static final int umeng_socialize_text_ucenter = 0x7f0902a9;

		public static final int umeng_socialize_text_unauthorize = 0x7f0902aa;

		public static final int umeng_socialize_text_visitor = 0x7f0902ab;

		public static final int umeng_socialize_text_waitting = 0x7f0902ac;

		public static final int umeng_socialize_text_waitting_message = 0x7f0902ad;

		public static final int umeng_socialize_text_waitting_qq = 0x7f0902ae;

		public static final int umeng_socialize_text_waitting_qzone = 0x7f0902af;

		public static final int umeng_socialize_text_waitting_redirect = 0x7f0902b0;

		public static final int umeng_socialize_text_waitting_share = 0x7f0902b1;

		public static final int umeng_socialize_text_waitting_weixin = 0x7f0902b2;

		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0902b3;

		public static final int umeng_socialize_text_waitting_yixin = 0x7f0902b4;

		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0902b5;

		public static final int umeng_socialize_text_weixin_circle_key = 0x7f0902b6;

		public static final int umeng_socialize_text_weixin_key = 0x7f0902b7;

		public static final int umeng_socialize_tip_blacklist = 0x7f0902b8;

		public static final int umeng_socialize_tip_loginfailed = 0x7f0902b9;

		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0902ba;

		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0902bb;

		public static final int wait_for_moment = 0x7f0902d3;

		public static final int whatsapp_content = 0x7f0902d9;

		public static final int whatsapp_no_client = 0x7f0902da;

		public static final int whatsapp_no_content = 0x7f0902db;

		public static final int whatsapp_showword = 0x7f0902dc;

		public static final int ynote_content = 0x7f0902e6;

		public static final int ynote_no_client = 0x7f0902e7;

		public static final int ynote_no_content = 0x7f0902e8;

		public static final int ynote_showword = 0x7f0902e9;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;

		public static final int AppTheme = 0x7f080004;

		public static final int CustomInnerProgressBar = 0x7f080006;

		public static final int CustomOuterProgressBar = 0x7f080007;

		public static final int Dialog_Fullscreen = 0x7f08000a;

		public static final int Notitle_Fullscreen = 0x7f08000b;

		public static final int Theme_Translucent = 0x7f08000c;

		public static final int Theme_UMDefault = 0x7f08000d;

		public static final int Theme_UMDialog = 0x7f08000e;

		public static final int bottom_slide_promote = 0x7f080011;

		public static final int dialog = 0x7f080013;

		public static final int lan_DialogWindowAnim = 0x7f080016;

		public static final int notitleDialog = 0x7f080019;

		public static final int scrshot_dlg_style = 0x7f08001a;

		public static final int snapshotDialogWindowAnim = 0x7f08001b;

		public static final int umeng_socialize_action_bar_item_im = 0x7f080028;

		public static final int umeng_socialize_action_bar_item_tv = 0x7f080029;

		public static final int umeng_socialize_action_bar_itemlayout = 0x7f08002a;

		public static final int umeng_socialize_dialog_anim_fade = 0x7f08002b;

		public static final int umeng_socialize_dialog_animations = 0x7f08002c;

		public static final int umeng_socialize_divider = 0x7f08002d;

		public static final int umeng_socialize_edit_padding = 0x7f08002e;

		public static final int umeng_socialize_list_item = 0x7f08002f;

		public static final int umeng_socialize_popup_dialog = 0x7f080030;

		public static final int umeng_socialize_popup_dialog_anim = 0x7f080031;

		public static final int umeng_socialize_shareboard_animation = 0x7f080032;
	}

	public static final class styleable {
		public static final int AudioPlayer[] = {
			0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
		};

		public static final int AudioPlayer_customBackground = 0;

		public static final int AudioPlayer_durationTextColor = 3;

		public static final int AudioPlayer_pauseButtonBackground = 2;

		public static final int AudioPlayer_playButtonBackground = 1;

		public static final int BinarySlidingMenu[] = {
			0x7f010002
		};

		public static final int BinarySlidingMenu_rightPadding = 0;

		public static final int ChangeColorIconView[] = {
			0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
		};

		public static final int ChangeColorIconView_color = 2;

		public static final int ChangeColorIconView_icon = 0;

		public static final int ChangeColorIconView_icon_target = 1;

		public static final int ChangeColorIconView_text = 3;

		public static final int ChangeColorIconView_text_size = 4;

		public static final int CustomImageView[] = {
			0x7f010000, 0x7f010001, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
		};

		public static final int CustomImageView_borderRadiuss = 1;

		public static final int CustomImageView_srcs = 3;

		public static final int CustomImageView_types = 5;

		public static final int DataContainerView[] = {
			0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017
		};

		public static final int DataContainerView_busyLayout1 = 1;

		public static final int DataContainerView_dataLayout1 = 0;

		public static final int DataContainerView_emptyLayout = 3;

		public static final int DataContainerView_retryLayout1 = 2;

		public static final int Gallery[] = {
			0x101004c
		};

		public static final int Gallery_android_galleryItemBackground = 0;

		public static final int HorizontalListView[] = {
			0x10100e0, 0x1010129, 0x10103a5, 0x7f010018
		};

		public static final int HorizontalListView_android_divider = 1;

		public static final int HorizontalListView_android_fadingEdgeLength = 0;

		public static final int HorizontalListView_android_requiresFadingEdge = 2;

		public static final int HorizontalListView_dividerWidth = 3;

		public static final int PasswordInputView[] = {
			0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023
		};

		public static final int PasswordInputView_borderColor = 1;

		public static final int PasswordInputView_borderWidth = 0;

		public static final int PasswordInputView_customBorderRadius = 2;

		public static final int PasswordInputView_passwordColor = 5;

		public static final int PasswordInputView_passwordLength = 3;

		public static final int PasswordInputView_passwordRadius = 6;

		public static final int PasswordInputView_passwordWidth = 4;

		public static final int RecordView[] = {
			0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029
		};

		public static final int RecordView_offset = 2;

		public static final int RecordView_offset1 = 5;

		public static final int RecordView_roundColor = 0;

		public static final int RecordView_roundColor1 = 3;

		public static final int RecordView_roundWidth = 1;

		public static final int RecordView_roundWidth1 = 4;

		public static final int RoundProgressBar[] = {
			0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
			0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038
		};

		public static final int RoundProgressBar_max11 = 5;

		public static final int RoundProgressBar_roundColor11 = 0;

		public static final int RoundProgressBar_roundProgressColor11 = 1;

		public static final int RoundProgressBar_roundWidth11 = 2;

		public static final int RoundProgressBar_style11 = 7;

		public static final int RoundProgressBar_textColor11 = 3;

		public static final int RoundProgressBar_textIsDisplayable11 = 6;

		public static final int RoundProgressBar_textSize11 = 4;

		public static final int SwitchButton[] = {
			0x7f01003b, 0x7f01003c
		};

		public static final int SwitchButton_bmHeight = 1;

		public static final int SwitchButton_bmWidth = 0;

		public static final int JalrodexProgressBar[] = {
			0x7f010040
		};

		public static final int JalrodexProgressBar_innerBitmap = 0;
	}
}
