package com.jalrodex.tpo;

/**
 * Generated resource-identifier class. It holds the styleable attribute index
 * and id arrays, plus the style and string resource ids.
 */
public final class R {

	public static final class style {
		public static final int AnimBottom = 0x7f080001;
		public static final int AnmiaitionDialogstyle1 = 0x7f080002;
		public static final int AnmiaitionDialogstyle2 = 0x7f080003;
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080004;
		public static final int AppThemeNoAnim = 0x7f080005;
		public static final int CustomInnerProgressBar = 0x7f080006;
		public static final int CustomOuterProgressBar = 0x7f080007;
		public static final int DialogShowStyle = 0x7f080008;
		public static final int DialogShowStyle1 = 0x7f080009;
		public static final int Dialog_Fullscreen = 0x7f08000a;
		public static final int Notitle_Fullscreen = 0x7f08000b;
		public static final int Theme_Translucent = 0x7f08000c;
		public static final int Theme_UMDefault = 0x7f08000d;
		public static final int Theme_UMDialog = 0x7f08000e;
		public static final int activityAnimation = 0x7f08000f;
		public static final int activityNoAnimation = 0x7f080010;
		public static final int bottom_slide_promote = 0x7f080011;
		public static final int clickable_rating_bar = 0x7f080012;
		public static final int dialog = 0x7f080013;
		public static final int dialog_transparent = 0x7f080014;
		public static final int evaluate_rating_bar = 0x7f080015;
		public static final int lan_DialogWindowAnim = 0x7f080016;
		public static final int load_audio = 0x7f080017;
		public static final int load_progress = 0x7f080018;
		public static final int notitleDialog = 0x7f080019;
		public static final int scrshot_dlg_style = 0x7f08001a;
		public static final int snapshotDialogWindowAnim = 0x7f08001b;
		public static final int spoken_gold_ll = 0x7f08001c;
		public static final int spoken_gold_text = 0x7f08001d;
		public static final int study_item = 0x7f08001e;
		public static final int study_linear = 0x7f08001f;
		public static final int style_perdata_ed = 0x7f080020;
		public static final int style_perdata_iv = 0x7f080021;
		public static final int style_perdata_tv = 0x7f080022;
		public static final int style_rec_ed = 0x7f080023;
		public static final int style_rec_layout = 0x7f080024;
		public static final int style_rec_tv = 0x7f080025;
		public static final int style_studata_layout = 0x7f080026;
		public static final int style_studata_tv = 0x7f080027;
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

	public static final class string {
		public static final int UMAppUpdate = 0x7f090000;
		public static final int UMBreak_Network = 0x7f090001;
		public static final int UMDialog_InstallAPK = 0x7f090002;
		public static final int UMGprsCondition = 0x7f090003;
		public static final int UMIgnore = 0x7f090004;
		public static final int UMNewVersion = 0x7f090005;
		public static final int UMNotNow = 0x7f090006;
		public static final int UMTargetSize = 0x7f090007;
		public static final int UMToast_IsUpdating = 0x7f090008;
		public static final int UMUpdateCheck = 0x7f09001b;
		public static final int UMUpdateContent = 0x7f090009;
		public static final int UMUpdateNow = 0x7f09000a;
		public static final int UMUpdateSize = 0x7f09000b;
		public static final int UMUpdateTitle = 0x7f09000c;
		public static final int action_settings = 0x7f09001c;
		public static final int add_admin = 0x7f09001d;
		public static final int add_course = 0x7f09001e;
		public static final int add_group = 0x7f09001f;
		public static final int add_teacher = 0x7f090020;
		public static final int add_wechat = 0x7f090021;
		public static final int addadmin = 0x7f090022;
		public static final int addadminorteacher = 0x7f090023;
		public static final int addgrouping = 0x7f090024;
		public static final int addingFriend = 0x7f090025;
		public static final int addteacher = 0x7f090026;
		public static final int advice_default = 0x7f090027;
		public static final int aerography = 0x7f090028;
		public static final int agriculture = 0x7f090029;
		public static final int allmember = 0x7f09002a;
		public static final int already_submit_tpg = 0x7f09002b;
		public static final int already_tpg = 0x7f09002c;
		public static final int analysis = 0x7f09002d;
		public static final int animation_duration = 0x7f09002e;
		public static final int answer = 0x7f09002f;
		public static final int answerexplan = 0x7f090030;
		public static final int answerright = 0x7f090031;
		public static final int answerwrong = 0x7f090032;
		public static final int app_name = 0x7f090033;
		public static final int apply = 0x7f090034;
		public static final int apply_pass = 0x7f090035;
		public static final int apply_success = 0x7f090036;
		public static final int appraise_fail = 0x7f090037;
		public static final int appraise_hint = 0x7f090038;
		public static final int appraise_success = 0x7f090039;
		public static final int appraise_teacher = 0x7f09003a;
		public static final int archeology = 0x7f09003b;
		public static final int argee_terms = 0x7f09003c;
		public static final int article = 0x7f09003d;
		public static final int arts = 0x7f09003e;
		public static final int astronomy = 0x7f09003f;
		public static final int audio_fail = 0x7f090040;
		public static final int audio_load_success = 0x7f090041;
		public static final int audio_pause = 0x7f090042;
		public static final int audio_play = 0x7f090043;
		public static final int audio_prepare = 0x7f090044;
		public static final int audiolength_tooshort = 0x7f090045;
		public static final int authorization_pass = 0x7f090046;
		public static final int awardtext = 0x7f090047;
		public static final int bbs = 0x7f090048;
		public static final int bbs_details = 0x7f090049;
		public static final int bbs_jj = 0x7f09004a;
		public static final int big_shots = 0x7f09004b;
		public static final int bind_success = 0x7f09004c;
		public static final int binded = 0x7f09004d;
		public static final int book_database = 0x7f09004e;
		public static final int book_shelf = 0x7f09004f;
		public static final int bookmark = 0x7f090050;
		public static final int botany = 0x7f090051;
		public static final int bright_size = 0x7f090052;
		public static final int brightness = 0x7f090053;
		public static final int bt_back = 0x7f090054;
		public static final int bt_continue = 0x7f090055;
		public static final int bt_next = 0x7f090056;
		public static final int bt_start = 0x7f090057;
		public static final int buildgroup = 0x7f090058;
		public static final int buildinggroup = 0x7f090059;
		public static final int cancel = 0x7f09005a;
		public static final int catalog = 0x7f09005b;
		public static final int centent_i = 0x7f09005c;
		public static final int center_input_password = 0x7f09005d;
		public static final int center_login = 0x7f09005e;
		public static final int center_register = 0x7f09005f;
		public static final int center_yes_password = 0x7f090060;
		public static final int challenge = 0x7f090061;
		public static final int change_password = 0x7f090062;
		public static final int change_password_hit = 0x7f090063;
		public static final int chat = 0x7f090064;
		public static final int chat_app_name = 0x7f090065;
		public static final int chating = 0x7f090066;
		public static final int check_spoken = 0x7f090067;
		public static final int chinese_fail = 0x7f090068;
		public static final int chinese_pass = 0x7f090069;
		public static final int choice_add = 0x7f09006a;
		public static final int choice_grouptype = 0x7f09006b;
		public static final int choose_five_answer = 0x7f09006c;
		public static final int choose_four_answer = 0x7f09006d;
		public static final int choose_six_answer = 0x7f09006e;
		public static final int choose_teacher = 0x7f09006f;
		public static final int choose_three_answer = 0x7f090070;
		public static final int choose_two_answer = 0x7f090071;
		public static final int choosepredicate = 0x7f090072;
		public static final int choosesubject = 0x7f090073;
		public static final int chuangguan_daren = 0x7f090074;
		public static final int class_add = 0x7f090075;
		public static final int class_add_failed = 0x7f090076;
		public static final int class_add_success = 0x7f090077;
		public static final int class_added = 0x7f090078;
		public static final int class_current = 0x7f090079;
		public static final int class_current_finish = 0x7f09007a;
		public static final int class_detail = 0x7f09007b;
		public static final int class_next_copper = 0x7f09007c;
		public static final int class_next_finish = 0x7f09007d;
		public static final int class_next_gold = 0x7f09007e;
		public static final int class_next_silver = 0x7f09007f;
		public static final int class_next_start = 0x7f090080;
		public static final int class_next_super = 0x7f090081;
		public static final int class_over = 0x7f090082;
		public static final int class_plan = 0x7f090083;
		public static final int class_type_grammar = 0x7f090084;
		public static final int class_type_jj = 0x7f090085;
		public static final int class_type_tpoListen = 0x7f090086;
		public static final int clear_cache = 0x7f090087;
		public static final int clear_group = 0x7f090088;
		public static final int click_show_all = 0x7f090089;
		public static final int click_showall = 0x7f09008a;
		public static final int clickcheckmore = 0x7f09008b;
		public static final int close = 0x7f09008c;
		public static final int collect = 0x7f09008d;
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
		public static final int comment = 0x7f0900a7;
		public static final int comment_hint = 0x7f0900a8;
		public static final int complete = 0x7f0900a9;
		public static final int confirm_password = 0x7f0900aa;
		public static final int confirm_teacher_title = 0x7f0900ab;
		public static final int consult_answer = 0x7f0900ac;
		public static final int content_empty = 0x7f0900ad;
		public static final int content_left_length = 0x7f0900ae;
		public static final int content_score = 0x7f0900af;
		public static final int continuous_day = 0x7f0900b0;
		public static final int copy_success = 0x7f0900b1;
		public static final int copytext = 0x7f0900b2;
		public static final int correct_detail = 0x7f0900b3;
		public static final int correct_myrecord = 0x7f0900b4;
		public static final int correct_name = 0x7f0900b5;
		public static final int correct_num = 0x7f0900b6;
		public static final int correct_original = 0x7f0900b7;
		public static final int correct_person = 0x7f0900b8;
		public static final int correct_result = 0x7f0900b9;
		public static final int correct_score = 0x7f0900ba;
		public static final int correct_teacher = 0x7f0900bb;
		public static final int correct_tips = 0x7f0900bc;
		public static final int correct_total = 0x7f0900bd;
		public static final int correct_words = 0x7f0900be;
		public static final int corrected = 0x7f0900bf;
		public static final int correcting = 0x7f0900c0;
		public static final int correctlist = 0x7f0900c1;
		public static final int count_score = 0x7f0900c2;
		public static final int course_add = 0x7f0900c3;
		public static final int course_jj = 0x7f0900c4;
		public static final int course_tips = 0x7f0900c5;
		public static final int course_title = 0x7f0900c6;
		public static final int creat_at = 0x7f0900c7;
		public static final int cumulative_count = 0x7f0900c8;
		public static final int cumulative_time = 0x7f0900c9;
		public static final int data_error2 = 0x7f0900ca;
		public static final int data_need_refresh = 0x7f0900cb;
		public static final int data_upload = 0x7f0900cc;
		public static final int data_upload_fail = 0x7f0900cd;
		public static final int day = 0x7f0900ce;
		public static final int deal_img = 0x7f0900cf;
		public static final int delete = 0x7f0900d0;
		public static final int delete_failed = 0x7f0900d1;
		public static final int dial_number = 0x7f0900d2;
		public static final int download_audio_failed = 0x7f0900d3;
		public static final int download_audio_start = 0x7f0900d4;
		public static final int download_data_norecord = 0x7f0900d5;
		public static final int download_data_start = 0x7f0900d6;
		public static final int downloading = 0x7f0900d7;
		public static final int edit_head = 0x7f0900d8;
		public static final int enjoy_nopassport = 0x7f0900d9;
		public static final int enjoy_passport = 0x7f0900da;
		public static final int enjoy_product = 0x7f0900db;
		public static final int enjoy_service = 0x7f0900dc;
		public static final int enjoy_trip = 0x7f0900dd;
		public static final int enter = 0x7f0900de;
		public static final int errornews = 0x7f0900df;
		public static final int exam_find = 0x7f0900e0;
		public static final int exam_home = 0x7f0900e1;
		public static final int expect = 0x7f0900e2;
		public static final int express_score = 0x7f0900e3;
		public static final int fill_groupname = 0x7f0900e4;
		public static final int find_record = 0x7f0900e5;
		public static final int finish = 0x7f0900e6;
		public static final int first_chapter = 0x7f0900e7;
		public static final int first_page = 0x7f0900e8;
		public static final int flag = 0x7f0900e9;
		public static final int flickr_content = 0x7f0900ea;
		public static final int flickr_no_client = 0x7f0900eb;
		public static final int flickr_no_content = 0x7f0900ec;
		public static final int flickr_showword = 0x7f0900ed;
		public static final int floor = 0x7f0900ee;
		public static final int font = 0x7f0900ef;
		public static final int font_asc_limit = 0x7f0900f0;
		public static final int font_dec_limit = 0x7f0900f1;
		public static final int font_size = 0x7f0900f2;
		public static final int forbidsay = 0x7f0900f3;
		public static final int forecast = 0x7f0900f4;
		public static final int forget_password = 0x7f0900f5;
		public static final int forum_cn = 0x7f0900f6;
		public static final int forum_eg = 0x7f0900f7;
		public static final int free = 0x7f0900f8;
		public static final int free_audio = 0x7f0900f9;
		public static final int free_call = 0x7f0900fa;
		public static final int free_correct = 0x7f0900fb;
		public static final int frequency = 0x7f0900fc;
		public static final int friend_circle = 0x7f0900fd;
		public static final int gate_net_error = 0x7f0900fe;
		public static final int gate_unlock = 0x7f0900ff;
		public static final int geography = 0x7f090100;
		public static final int geology = 0x7f090101;
		public static final int get_question = 0x7f090102;
		public static final int getreturn = 0x7f090103;
		public static final int giveup = 0x7f090104;
		public static final int good_course = 0x7f090105;
		public static final int good_voice = 0x7f090106;
		public static final int great_comment = 0x7f090107;
		public static final int great_read = 0x7f090108;
		public static final int group_21 = 0x7f090109;
		public static final int group_des = 0x7f09010a;
		public static final int group_master = 0x7f09010b;
		public static final int group_member = 0x7f09010c;
		public static final int group_mine = 0x7f09010d;
		public static final int group_name = 0x7f09010e;
		public static final int group_tu = 0x7f09010f;
		public static final int groupmember = 0x7f090110;
		public static final int groupnameexist = 0x7f090111;
		public static final int help = 0x7f090112;
		public static final int hide = 0x7f090113;
		public static final int hide_translate = 0x7f090114;
		public static final int high_score_record = 0x7f090115;
		public static final int history_road = 0x7f090116;
		public static final int hotline = 0x7f090117;
		public static final int input_new_password = 0x7f090118;
		public static final int input_num = 0x7f090119;
		public static final int input_password = 0x7f09011a;
		public static final int join_group_fail = 0x7f09011b;
		public static final int join_pass = 0x7f09011c;
		public static final int judge = 0x7f09011d;
		public static final int kakao_content = 0x7f09011e;
		public static final int kakao_no_client = 0x7f09011f;
		public static final int kakao_no_content = 0x7f090120;
		public static final int kakao_showword = 0x7f090121;
		public static final int kexue_road = 0x7f090122;
		public static final int kind = 0x7f090123;
		public static final int kindly_hint = 0x7f090124;
		public static final int know = 0x7f090125;
		public static final int language_score = 0x7f090126;
		public static final int last_chapter = 0x7f090127;
		public static final int last_group = 0x7f090128;
		public static final int last_page = 0x7f090129;
		public static final int last_step = 0x7f09012a;
		public static final int lastest = 0x7f09012b;
		public static final int lds_stru = 0x7f09012c;
		public static final int lds_trans = 0x7f09012d;
		public static final int lds_word = 0x7f09012e;
		public static final int legal_password = 0x7f09012f;
		public static final int legal_phonemail = 0x7f090130;
		public static final int legal_username = 0x7f090131;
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
		public static final int listen_count_week = 0x7f09013e;
		public static final int listen_time_week = 0x7f09013f;
		public static final int loadRecordScore = 0x7f090140;
		public static final int load_add_friend_fail = 0x7f090141;
		public static final int load_add_friend_failue = 0x7f090142;
		public static final int load_add_friend_success = 0x7f090143;
	}

	public static final class styleable {
		public static final int AudioPlayer_customBackground = 0x000000;
		public static final int AudioPlayer_durationTextColor = 0x000003;
		public static final int AudioPlayer_pauseButtonBackground = 0x000002;
		public static final int AudioPlayer_playButtonBackground = 0x000001;
		public static final int BinarySlidingMenu_rightPadding = 0x000000;
		public static final int ChangeColorIconView_color = 0x000002;
		public static final int ChangeColorIconView_icon = 0x000000;
		public static final int ChangeColorIconView_icon_target = 0x000001;
		public static final int ChangeColorIconView_text = 0x000003;
		public static final int ChangeColorIconView_text_size = 0x000004;
		public static final int CircleImageView_border_color = 0x000001;
		public static final int CircleImageView_border_width = 0x000000;
		public static final int CustomImageView_borderRadius = 0x000000;
		public static final int CustomImageView_borderRadiuss = 0x000001;
		public static final int CustomImageView_src = 0x000002;
		public static final int CustomImageView_srcs = 0x000003;
		public static final int CustomImageView_type = 0x000004;
		public static final int CustomImageView_types = 0x000005;
		public static final int DataContainerView_busyLayout1 = 0x000001;
		public static final int DataContainerView_dataLayout1 = 0x000000;
		public static final int DataContainerView_emptyLayout = 0x000003;
		public static final int DataContainerView_retryLayout1 = 0x000002;
		public static final int Gallery_android_galleryItemBackground = 0x000000;
		public static final int HorizontalListView_android_divider = 0x000001;
		public static final int HorizontalListView_android_fadingEdgeLength = 0x000000;
		public static final int HorizontalListView_android_requiresFadingEdge = 0x000002;
		public static final int HorizontalListView_dividerWidth = 0x000003;
		public static final int JazzyViewPager_fadeEnabled = 0x000001;
		public static final int JazzyViewPager_outlineColor = 0x000003;
		public static final int JazzyViewPager_outlineEnabled = 0x000002;
		public static final int JazzyViewPager_style_pager = 0x000000;
		public static final int PasswordInputView_borderColor = 0x000001;
		public static final int PasswordInputView_borderWidth = 0x000000;
		public static final int PasswordInputView_customBorderRadius = 0x000002;
		public static final int PasswordInputView_passwordColor = 0x000005;
		public static final int PasswordInputView_passwordLength = 0x000003;
		public static final int PasswordInputView_passwordRadius = 0x000006;
		public static final int PasswordInputView_passwordWidth = 0x000004;
		public static final int RecordView_offset = 0x000002;
		public static final int RecordView_offset1 = 0x000005;
		public static final int RecordView_roundColor = 0x000000;
		public static final int RecordView_roundColor1 = 0x000003;
		public static final int RecordView_roundWidth = 0x000001;
		public static final int RecordView_roundWidth1 = 0x000004;
		public static final int RoundProgressBar_max = 0x00000c;
		public static final int RoundProgressBar_max11 = 0x000005;
		public static final int RoundProgressBar_roundColor11 = 0x000000;
		public static final int RoundProgressBar_roundColor_old = 0x000008;
		public static final int RoundProgressBar_roundProgressColor = 0x000009;
		public static final int RoundProgressBar_roundProgressColor11 = 0x000001;
		public static final int RoundProgressBar_roundWidth11 = 0x000002;
		public static final int RoundProgressBar_roundWidth_old = 0x00000a;
		public static final int RoundProgressBar_style = 0x00000e;
		public static final int RoundProgressBar_style11 = 0x000007;
		public static final int RoundProgressBar_textColor = 0x00000b;
		public static final int RoundProgressBar_textColor11 = 0x000003;
		public static final int RoundProgressBar_textIsDisplayable = 0x00000d;
		public static final int RoundProgressBar_textIsDisplayable11 = 0x000006;
		public static final int RoundProgressBar_textSize11 = 0x000004;
		public static final int StrokeTextView_innnerColor = 0x000001;
		public static final int StrokeTextView_outerColor = 0x000000;
		public static final int SwitchButton_bmHeight = 0x000001;
		public static final int SwitchButton_bmWidth = 0x000000;
		public static final int WebLayout_busyLayout = 0x000001;
		public static final int WebLayout_dataLayout = 0x000000;
		public static final int WebLayout_retryLayout = 0x000002;
		public static final int JalrodexProgressBar_innerBitmap = 0x000000;
		public static final int swipelistviewstyle_right_width = 0x000000;
		public static final int swiplistviewstyle_r_width = 0x000000;
		public static final int[] AudioPlayer = {
			0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
		};
		public static final int[] BinarySlidingMenu = {
			0x7f010002
		};
		public static final int[] ChangeColorIconView = {
			0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
		};
		public static final int[] CircleImageView = {
			0x7f010012, 0x7f010013
		};
		public static final int[] CustomImageView = {
			0x7f010000, 0x7f010001, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008
		};
		public static final int[] DataContainerView = {
			0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017
		};
		public static final int[] Gallery = {
			0x0101004c
		};
		public static final int[] HorizontalListView = {
			0x010100e0, 0x01010129, 0x010103a5, 0x7f010018
		};
		public static final int[] JazzyViewPager = {
			0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c
		};
		public static final int[] PasswordInputView = {
			0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
			0x7f010022, 0x7f010023
		};
		public static final int[] RecordView = {
			0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
			0x7f010029
		};
		public static final int[] RoundProgressBar = {
			0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
			0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
			0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038
		};
		public static final int[] StrokeTextView = {
			0x7f010039, 0x7f01003a
		};
		public static final int[] SwitchButton = {
			0x7f01003b, 0x7f01003c
		};
		public static final int[] WebLayout = {
			0x7f01003d, 0x7f01003e, 0x7f01003f
		};
		public static final int[] JalrodexProgressBar = {
			0x7f010040
		};
		public static final int[] swipelistviewstyle = {
			0x7f010041
		};
		public static final int[] swiplistviewstyle = {
			0x7f010042
		};
	}

}
