package com.jalrodex.tpo;

public final class R {
    public static final class anim {
        public static final int article_download_loading = 0x7f050000;
        public static final int article_download_wait = 0x7f050001;
    	public static final int audio_loading=0x7f050002;
    	/**
		 * 从底部进入的动画
		 * */
		public static final int push_bottom_in=0x7f050003;
		/**
		 * 从底部弹出的动画
		 * */
    	public static final int push_bottom_out=0x7f050004;
		public static final int shake_umeng_socialize_cycle_5=0x7f050005;
		public static final int shake_umeng_socialize_dlg_alpha=0x7f050006;
		public static final int shake_umeng_socialize_dlg_scale=0x7f050007;
		public static final int shake_umeng_socialize_edit_anim=0x7f050008;
		public static final int shake_umeng_socialize_imageview_rotate=0x7f050009;
		public static final int shake_umeng_socialize_scrshot_dlg=0x7f05000a;
		/** 向左在右侧进入的动画
		 * */
    	public static final int slide_left_in=0x7f05000b;
    	public static final int slide_left_in_no_anim=0x7f05000c;
		
		/** 向左出去的动画
		 * */
		public static final int slide_left_out=0x7f05000d;
		public static final int slide_left_out_no_anim=0x7f05000e;
    	/** 向右在左侧进入的动画
		 * */
    	public static final int slide_right_in=0x7f05000f;
    	public static final int slide_right_in_no_anim=0x7f050010;
    	/** 向右出去的动画
		 * */
    	public static final int slide_right_out=0x7f050011;
    	public static final int slide_right_out_no_anim=0x7f050012;
    	/**
    	 * 切换动画
    	 */
    	public static final int switch_dismiss_anim=0x7f050013;
    	/**
    	 * 切换动画
    	 */
    	public static final int switch_show_anim=0x7f050014;
    	public static final int task_dialog_enter1=0x7f050015;
    	public static final int task_dialog_enter2=0x7f050016;
    	public static final int tpo_wait_ratate=0x7f050017;
    	public static final int umeng_socialize_fade_in=0x7f050018;
    	public static final int umeng_socialize_fade_out=0x7f050019;
    	public static final int umeng_socialize_shareboard_animation_in=0x7f05001a;
    	public static final int umeng_socialize_shareboard_animation_out=0x7f05001b;
    	public static final int umeng_socialize_slide_in_from_bottom=0x7f05001c;
    	public static final int umeng_socialize_slide_out_from_bottom=0x7f05001d;
    	public static final int window_todown=0x7f05001e;
    	public static final int window_toup=0x7f05001f;
    }

	public static final class array {
		public static final int jazzy_effects = 0x7f0a0000;
		public static final int voice_list = 0x7f0a0001;
	}

	public static final class attr {
		public static final int bmHeight = 0x7f01003c;
		public static final int bmWidth = 0x7f01003b;
		public static final int borderColor = 0x7f01001e;
		public static final int borderRadius = 0x7f010000;
		public static final int borderRadiuss = 0x7f010001;
		public static final int borderWidth = 0x7f01001d;
		public static final int border_color = 0x7f010013;
		public static final int border_width = 0x7f010012;
		public static final int busyLayout = 0x7f01003e;
		public static final int busyLayout1 = 0x7f010015;
		public static final int color = 0x7f01000f;
		public static final int customBackground = 0x7f010009;
		public static final int customBorderRadius = 0x7f01001f;
		public static final int dataLayout = 0x7f01003d;
		public static final int dataLayout1 = 0x7f010014;
		public static final int dividerWidth = 0x7f010018;
		public static final int durationTextColor = 0x7f01000c;
		public static final int emptyLayout = 0x7f010017;
		public static final int fadeEnabled = 0x7f01001a;
		public static final int icon = 0x7f01000d;
		public static final int icon_target = 0x7f01000e;
		public static final int innerBitmap = 0x7f010040;
		public static final int innnerColor = 0x7f01003a;
		public static final int max = 0x7f010036;
		public static final int max11 = 0x7f01002f;
		public static final int offset = 0x7f010026;
		public static final int offset1 = 0x7f010029;
		public static final int outerColor = 0x7f010039;
		public static final int outlineColor = 0x7f01001c;
		public static final int outlineEnabled = 0x7f01001b;
		public static final int passwordColor = 0x7f010022;
		public static final int passwordLength = 0x7f010020;
		public static final int passwordRadius = 0x7f010023;
		public static final int passwordWidth = 0x7f010021;
		public static final int pauseButtonBackground = 0x7f01000b;
		public static final int playButtonBackground = 0x7f01000a;
		public static final int r_width = 0x7f010042;
		public static final int retryLayout = 0x7f01003f;
		public static final int retryLayout1 = 0x7f010016;
		public static final int rightPadding = 0x7f010002;
		public static final int right_width = 0x7f010041;
		public static final int roundColor = 0x7f010024;
		public static final int roundColor1 = 0x7f010027;
		public static final int roundColor11 = 0x7f01002a;
		public static final int roundColor_old = 0x7f010032;
		public static final int roundProgressColor = 0x7f010033;
		public static final int roundProgressColor11 = 0x7f01002b;
		public static final int roundWidth = 0x7f010025;
		public static final int roundWidth1 = 0x7f010028;
		public static final int roundWidth11 = 0x7f01002c;
		public static final int roundWidth_old = 0x7f010034;
		public static final int scaleType = 0x7f010003;
		public static final int scaleTypes = 0x7f010004;
		public static final int src = 0x7f010005;
		public static final int srcs = 0x7f010006;
		public static final int style = 0x7f010038;
		public static final int style11 = 0x7f010031;
		public static final int style_pager = 0x7f010019;
		public static final int text = 0x7f010010;
		public static final int textColor = 0x7f010035;
		public static final int textColor11 = 0x7f01002d;
		public static final int textIsDisplayable = 0x7f010037;
		public static final int textIsDisplayable11 = 0x7f010030;
		public static final int textSize11 = 0x7f01002e;
		public static final int text_size = 0x7f010011;
		public static final int type = 0x7f010007;
		public static final int types = 0x7f010008;
	}

    public static final class color {
        public static final int action_bar_button_pressed = 0x7f0b0000;
        public static final int action_bar_gray_text_color = 0x7f0b0001;
        public static final int actionsheet_blue = 0x7f0b0002;
        public static final int actionsheet_gray = 0x7f0b0003;
        public static final int actionsheet_red = 0x7f0b0004;
        public static final int alertdialog_line = 0x7f0b0005;
        public static final int answer_tv_bg = 0x7f0b0006;
        public static final int answer_tv_color = 0x7f0b0007;
        public static final int backcolor = 0x7f0b0008;
        /**
         * 蓝色
         */
        public static final int bg_blue = 0x7f0b0009;
        public static final int bg_color_gray=0x7f0b000a;
        public static final int bg_color_green = 0x7f0b000b;
        public static final int bg_gray_color = 0x7f0b000c;
        public static final int bg_green = 0x7f0b000d;
        public static final int bg_home_tab=0x7f0b000e;
        public static final int bg_title = 0x7f0b000f;
        /**
         * 黑色
         */
        public static final int black = 0x7f0b0010;
        public static final int black_80 = 0x7f0b0011;
        public static final int blackboard = 0x7f0b0012;
        public static final int blank = 0x7f0b0013;
        public static final int blue = 0x7f0b0014;
        public static final int blue_53 = 0x7f0b0015;
        public static final int blue_5d = 0x7f0b0016;
        public static final int blue_6c = 0x7f0b0017;
        public static final int blue_92 = 0x7f0b0018;
        public static final int blue_normal = 0x7f0b0019;
        public static final int bottom_text_color = 0x7f0b001a;
        public static final int choose_gray_bg = 0x7f0b001b;
        public static final int colorAccent = 0x7f0b001c;
        public static final int colorPrimary = 0x7f0b001d;
        public static final int colorPrimaryDark = 0x7f0b001e;
        public static final int correct_textcolor = 0x7f0b001f;
        public static final int dark_bg=0x7f0b0020;
        public static final int deblock_color=0x7f0b0021;
        public static final int default_bg = 0x7f0b0022;
        public static final int default_ev_border_color = 0x7f0b0023;
        public static final int default_ev_password_color = 0x7f0b0024;
        public static final int default_text_color = 0x7f0b0025;
        public static final int default_tv_color = 0x7f0b0026;
        public static final int dialog_blank = 0x7f0b0027;
        public static final int dialog_delete_audio = 0x7f0b0028;
        public static final int divideline_gray = 0x7f0b0029;
        public static final int divider_color = 0x7f0b002a;
        public static final int divider_color_gray = 0x7f0b002b;
        public static final int diving_gray = 0x7f0b002c;
        public static final int down_line_bg = 0x7f0b002d;
        public static final int feedback_info_bg = 0x7f0b002e;
        public static final int grammer_bg = 0x7f0b002f;
        public static final int gray = 0x7f0b0030;
        public static final int gray_61 = 0x7f0b0031;
        public static final int gray_66 = 0x7f0b0032;
        public static final int gray_99 = 0x7f0b0033;
        public static final int gray_aa = 0x7f0b0034;
        public static final int gray_c1 = 0x7f0b0035;
        public static final int gray_da = 0x7f0b0036;
        public static final int gray_e0 = 0x7f0b0037;
        public static final int gray_f1 = 0x7f0b0038;
        public static final int gray_f7 = 0x7f0b0039;

        public static final int green85 = 0x7f0b003a;
        public static final int grey = 0x7f0b003b;
        public static final int grey2 = 0x7f0b003c;
        public static final int guid_bg_color = 0x7f0b003d;

        public static final int guide_login_back = 0x7f0b003e;
        public static final int halving_line_color = 0x7f0b003f;
        public static final int hint_text_color=0x7f0b0040;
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
        public static final int home3_basis_text_color4=0x7f0b005c;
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
        public static final int light_yellow= 0x7f0b0084;
        public static final int line = 0x7f0b0085;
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
        public static final int micro_series_bg=0x7f0b00a0;
        public static final int micro_support_color = 0x7f0b00a1;
        public static final int micro_title_color = 0x7f0b00a2;
        public static final int micro_transparent_bg = 0x7f0b00a3;
        public static final int module_select = 0x7f0b00a4;
        public static final int no_wifi_text_color = 0x7f0b00a5;
        public static final int password_edit_text_border_color = 0x7f0b00a6;
        public static final int pb_red = 0x7f0b00a7;
        public static final int personal_avatar_out_bg = 0x7f0b00a8;
        public static final int personal_bg = 0x7f0b00a9;
        public static final int personal_green_bg_color = 0x7f0b00aa;
        public static final int personalcenter_textcolor = 0x7f0b00ab;
        public static final int pg_bg = 0x7f0b00ac;
        public static final int pg_diving = 0x7f0b00ad;
        public static final int pg_question_bg = 0x7f0b00ae;
        public static final int plan_bg = 0x7f0b00af;
        public static final int probgcolor = 0x7f0b00b0;
        public static final int profrontbluecolor = 0x7f0b00b1;
        public static final int profrontgreencolor = 0x7f0b00b2;
        public static final int profrontorangecolor = 0x7f0b00b3;
        public static final int profrontroseocolor = 0x7f0b00b4;
        public static final int progress_behind = 0x7f0b00b5;
        	
        public static final int progress_beyond=0x7f0b00b6;
        public static final int progress_normal = 0x7f0b00b7;
        public static final int radiobutton_check = 0x7f0b00b8;
        public static final int readafter_gray = 0x7f0b00b9;
        public static final int readafter_gray1 = 0x7f0b00ba;
        public static final int readafter_gray_bg = 0x7f0b00bb;
        public static final int readafter_green = 0x7f0b00bc;
        public static final int readafter_light_ray = 0x7f0b00bd;
        public static final int readafter_red = 0x7f0b00be;
        public static final int readafter_sb_bg=0x7f0b00bf;
        public static final int readafter_sb_font = 0x7f0b00c0;
        public static final int readafter_sentence = 0x7f0b00c1;
        public static final int readafter_show_pb_bg = 0x7f0b00c2;
        public static final int readafter_show_pb_src = 0x7f0b00c3;
        public static final int readafter_some_translate = 0x7f0b00c4;
        public static final int readafter_translate = 0x7f0b00c5;
        public static final int readafter_yellow = 0x7f0b00c6;
        public static final int red_ce = 0x7f0b00c7;
        public static final int red_dc = 0x7f0b00c8;
        public static final int red_ea = 0x7f0b00c9;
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
        public static final int sharetextcolor = 0x7f0b00d9;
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
        public static final int study_text_black_color = 0x7f0b00e6;
        public static final int tb_munion_item_force = 0x7f0b00e7;
        public static final int text_color_against = 0x7f0b00e8;
        public static final int text_color_black = 0x7f0b00e9;
        public static final int text_color_gray= 0x7f0b00ea;
        public static final int text_color_green = 0x7f0b00eb;
        public static final int text_color_home_work_green = 0x7f0b00ec;
        public static final int text_color_light_green = 0x7f0b00ed;
        public static final int text_color_neutrality = 0x7f0b00ee;
        public static final int text_color_orange = 0x7f0b00ef;
        public static final int text_color_red = 0x7f0b00f0;


        public static final int text_color_support = 0x7f0b00f1;
        public static final int textcolor3 = 0x7f0b00f2;
        public static final int textcolor6 = 0x7f0b00f3;
        public static final int textcolor9 = 0x7f0b00f4;
        public static final int time_date_textcolor = 0x7f0b00f5;
        public static final int title_back = 0x7f0b00f6;
        public static final int title_gray = 0x7f0b00f7;
        public static final int title_gray2 = 0x7f0b00f8;
        public static final int title_line_gray = 0x7f0b00f9;
        public static final int tobocorrectcolor = 0x7f0b00fa;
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
        public static final int trans = 0x7f0b0105;
        public static final int trans_parent = 0x7f0b0106;
        public static final int translucence_black = 0x7f0b0107;
        public static final int translucent_white = 0x7f0b0108;
        public static final int transparent = 0x7f0b0109;
        public static final int transparent_dialog = 0x7f0b010a;

        public static final int tv_article_chinese = 0x7f0b010b;
        public static final int tv_article_english = 0x7f0b010c;
        public static final int tv_article_english_new = 0x7f0b010d;
        public static final int tv_article_word_chinese = 0x7f0b010e;
        public static final int tv_article_word_english = 0x7f0b010f;
        public static final int tv_bg_yellow = 0x7f0b0110;

        /**
         * 蓝色
         */
        public static final int tv_blue = 0x7f0b0111;
        public static final int tv_color_green = 0x7f0b0112;
        public static final int tv_gray = 0x7f0b0113;
        public static final int tv_green = 0x7f0b0114;
        public static final int tv_home_textcolor = 0x7f0b0115;
        public static final int tv_listen_choose_not_click = 0x7f0b0116;
        public static final int tv_personal_nickname_color = 0x7f0b0117;
        public static final int tv_progress_color = 0x7f0b0118;
        public static final int tv_red = 0x7f0b0119;
        public static final int tv_report_text_color = 0x7f0b011a;
        public static final int tv_result_color = 0x7f0b011b;
        public static final int tv_result_textcolor = 0x7f0b011c;
        public static final int tv_title_color = 0x7f0b011d;
        public static final int tv_topright = 0x7f0b011e;
        public static final int tv_unclick = 0x7f0b011f;
        public static final int tv_word_group = 0x7f0b0120;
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
        public static final int wathet = 0x7f0b0130;

        /**
         * 白色
         */
        public static final int white = 0x7f0b0131;
        public static final int whitecolor = 0x7f0b0132;

        /**
         * 黄色
         */
        public static final int yellow = 0x7f0b0133;
        public static final int yellow_f8 = 0x7f0b0134;
        public static final int yellow_f9 = 0x7f0b0135;
        public static final int yinyihubian_text = 0x7f0b0136;

    }
}
