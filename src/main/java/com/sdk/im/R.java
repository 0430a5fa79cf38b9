package com.sdk.im;

public final class R {

    public static final class anim {
        public static final int chat_loading = 2130968576;
        public static final int voice_cartoon_left = 2130968583;
        public static final int voice_cartoon_right = 2130968584;
    }

    public static final class attr {
        public static final int ptr_content = 2130771969;
        public static final int ptr_duration_to_close = 2130771972;
        public static final int ptr_duration_to_close_header = 2130771973;
        public static final int ptr_header = 2130771968;
        public static final int ptr_keep_header_when_refresh = 2130771975;
        public static final int ptr_pull_to_fresh = 2130771974;
        public static final int ptr_ratio_of_header_height_to_refresh = 2130771971;
        public static final int ptr_resistance = 2130771970;
        public static final int ptr_rotate_ani_time = 2130771976;
    }

    public static final class color {
        public static final int area = 2131099877;
        public static final int area_qian = 2131099878;
        public static final int award = 2131099845;
        public static final int bg_color = 2131099798;
        public static final int btn_friend_del = 2131099871;
        public static final int btn_friend_del_selected = 2131099872;
        public static final int btn_sendMsg = 2131099873;
        public static final int btn_sendMsg0 = 2131099875;
        public static final int btn_sendMsg_selected = 2131099874;
        public static final int chat_voice_down = 2131099867;
        public static final int chat_voice_up = 2131099866;
        public static final int contents_text = 2131099799;
        public static final int default_actionbar_btntext_color = 2131099834;
        public static final int default_divider_color = 2131099828;
        public static final int default_feature_color = 2131099830;
        public static final int default_feature_color_qian = 2131099831;
        public static final int default_grey_color = 2131099832;
        public static final int default_listview_divider_color = 2131099840;
        public static final int default_main_color = 2131099835;
        public static final int default_point_red = 2131099838;
        public static final int default_publish_bg_color = 2131099827;
        public static final int default_sub_color = 2131099836;
        public static final int default_tibs_color = 2131099833;
        public static final int default_tips_border_color = 2131099839;
        public static final int default_tips_color = 2131099837;
        public static final int default_white_color = 2131099829;
        public static final int encode_view = 2131099800;
        public static final int friend_circle_blue_text = 2131099879;
        public static final int grey = 2131099743;
        public static final int grey_88 = 2131099876;
        public static final int grgray = 2131099824;
        public static final int grid_btn_color1 = 2131099852;
        public static final int grid_btn_color2 = 2131099853;
        public static final int grid_btn_color3 = 2131099854;
        public static final int grid_btn_color4 = 2131099855;
        public static final int grid_btn_color5 = 2131099856;
        public static final int grid_btn_color6 = 2131099857;
        public static final int grid_btn_color7 = 2131099858;
        public static final int grid_btn_color8 = 2131099859;
        public static final int grid_btn_color9 = 2131099860;
        public static final int griditme_text_color = 2131099861;
        public static final int group_title_color = 2131099863;
        public static final int header = 2131099823;
        public static final int help_button_view = 2131099801;
        public static final int help_view = 2131099802;
        public static final int horizontal_divider = 2131099864;
        public static final int horizontal_vertical = 2131099865;
        public static final int humer_comic_family_b_color = 2131099849;
        public static final int humer_comic_family_t_color = 2131099848;
        public static final int humer_comic_hd_b_color = 2131099847;
        public static final int humer_comic_hd_t_color = 2131099846;
        public static final int humer_comic_scm_b_color = 2131099850;
        public static final int humer_comic_scm_t_color = 2131099851;
        public static final int modify = 2131099870;
        public static final int possible_result_points = 2131099803;
        public static final int praise_btn = 2131099843;
        public static final int praise_count_text = 2131099844;
        public static final int red = 2131099678;
        public static final int result_image_border = 2131099804;
        public static final int result_minor_text = 2131099805;
        public static final int result_points = 2131099806;
        public static final int result_text = 2131099807;
        public static final int result_view = 2131099808;
        public static final int sbc_header_text = 2131099809;
        public static final int sbc_header_view = 2131099810;
        public static final int sbc_layout_view = 2131099812;
        public static final int sbc_list_item = 2131099811;
        public static final int sbc_page_number_text = 2131099813;
        public static final int sbc_snippet_text = 2131099814;
        public static final int share_text = 2131099815;
        public static final int share_view = 2131099816;
        public static final int status_text = 2131099818;
        public static final int status_view = 2131099817;
        public static final int text_gray = 2131099869;
        public static final int text_time = 2131099842;
        public static final int title_bar_bg = 2131099868;
        public static final int title_list_item_color = 2131099862;
        public static final int toase_praise_btn = 2131099841;
        public static final int transparent = 2131099794;
        public static final int transparent_background = 2131099825;
        public static final int transparent_background1 = 2131099826;
        public static final int viewfinder_frame = 2131099820;
        public static final int viewfinder_frame1 = 2131099819;
        public static final int viewfinder_laser = 2131099821;
        public static final int viewfinder_mask = 2131099822;
        public static final int white = 2131099648;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int chat_display_icon_height = 2131165194;
        public static final int chat_display_icon_width = 2131165195;
        public static final int chat_icon_height = 2131165192;
        public static final int chat_icon_width = 2131165193;
        public static final int chat_item_padding = 2131165198;
        public static final int chat_item_paddingLeft = 2131165196;
        public static final int chat_item_paddingRight = 2131165197;
        public static final int chat_margin = 2131165190;
        public static final int chat_marginBlock = 2131165191;
        public static final int chat_marginBottom = 2131165189;
        public static final int chat_marginLeft = 2131165186;
        public static final int chat_marginRight = 2131165187;
        public static final int chat_marginTop = 2131165188;
    }

    public static final class drawable {
        public static final int bg_chat_btn_selector = 2130837530;
        public static final int bg_chat_top_box = 2130837531;
        public static final int bg_edit_text = 2130837532;
        public static final int bgd_relatly_line = 2130837565;
        public static final int border = 2130837570;
        public static final int bt_nobgd = 2130837572;
        public static final int btn_addfriend_yj = 2130837576;
        public static final int btn_darkgrey_bg = 2130837578;
        public static final int btn_darkgrey_bg_pressed = 2130837579;
        public static final int btn_dialog_normal = 2130837580;
        public static final int btn_lightgreen_bg = 2130837585;
        public static final int btn_lightgreen_bg_pressed = 2130837586;
        public static final int btn_overlay = 2130837587;
        public static final int button = 2130837589;
        public static final int button_globaldialog = 2130837591;
        public static final int button_status_color = 2130837594;
        public static final int chat_btn_bg = 2130837596;
        public static final int chat_btn_selected_bg = 2130837597;
        public static final int chat_camera = 2130837598;
        public static final int chat_camera_selected = 2130837599;
        public static final int chat_from_bg = 2130837600;
        public static final int chat_gift_btn = 2130837601;
        public static final int chat_gift_btn_selected = 2130837602;
        public static final int chat_ico = 2130837603;
        public static final int chat_ico_selected = 2130837604;
        public static final int chat_input_bg = 2130837605;
        public static final int chat_input_bg_meitu_1 = 2130837606;
        public static final int chat_keyboard = 2130837607;
        public static final int chat_keyboard_selected = 2130837608;
        public static final int chat_more_btn = 2130837609;
        public static final int chat_more_btn1 = 2130837610;
        public static final int chat_more_btn_pressed = 2130837611;
        public static final int chat_receiver_bg = 2130837612;
        public static final int chat_receiver_selected_bg = 2130837613;
        public static final int chat_screenshot = 2130837614;
        public static final int chat_screenshot_selected = 2130837615;
        public static final int chat_send = 2130837616;
        public static final int chat_send_1 = 2130837617;
        public static final int chat_send_2 = 2130837618;
        public static final int chat_send_selected = 2130837619;
        public static final int chat_sendbtn = 2130837620;
        public static final int chat_sender_bg = 2130837621;
        public static final int chat_sender_point = 2130837622;
        public static final int chat_sender_selected_bg = 2130837623;
        public static final int chat_sendvoice_btn;
        public static final int chat_sendvoice_btn_selected;
        public static final int chat_time_bg = 2130837626;
        public static final int chat_to_bg = 2130837627;
        public static final int chat_voice_btn = 2130837628;
        public static final int chat_voice_btn_pressed = 2130837629;
        public static final int default_chat_camera_style = 2130837637;
        public static final int default_chat_gift_style = 2130837638;
        public static final int default_chat_ico_style = 2130837639;
        public static final int default_chat_keyboard_style = 2130837640;
        public static final int default_chat_more_style = 2130837641;
        public static final int default_chat_screenshot_style = 2130837642;
        public static final int default_chat_voice_style = 2130837643;
        public static final int dialog_title_bar = 2130837645;
        public static final int et_grey = 2130837651;
        public static final int exclamation = 2130837652;
        public static final int guide_icn_close = 2130837657;
        public static final int guide_icn_close_pressed = 2130837658;
        public static final int ic_launcher = 2130837689;
        public static final int icn_picture = 2130837745;
        public static final int icn_picture_pressed = 2130837746;
        public static final int icon_hold_place_house_img;
        public static final int icon_hold_place_people_img = 2130837765;
        public static final int icon_red = 2130837785;
        public static final int icon_red_1 = 2130837786;
        public static final int icon_red_2 = 2130837787;
        public static final int iv_icon_1 = 2130837847;
        public static final int iv_icon_2 = 2130837848;
        public static final int iv_pic_default;
        public static final int login_background = 2130838118;
        public static final int login_bottom_background_down = 2130838117;
        public static final int login_bottom_background_up = 2130838116;
        public static final int login_btn_down = 2130838120;
        public static final int login_button_background = 2130838119;
        public static final int progress_round;
        public static final int progress_round_100;
        public static final int progress_round_25;
        public static final int progress_round_50;
        public static final int progress_round_75;
        public static final int progress_round_cancel;
        public static final int ptr_rotate_arrow = 2130837916;
        public static final int qb_tenpay_loading_1 = 2130837926;
        public static final int qb_tenpay_loading_10 = 2130837927;
        public static final int qb_tenpay_loading_11 = 2130837928;
        public static final int qb_tenpay_loading_12 = 2130837929;
        public static final int qb_tenpay_loading_2 = 2130837930;
        public static final int qb_tenpay_loading_3 = 2130837931;
        public static final int qb_tenpay_loading_4 = 2130837932;
        public static final int qb_tenpay_loading_5 = 2130837933;
        public static final int qb_tenpay_loading_6 = 2130837934;
        public static final int qb_tenpay_loading_7 = 2130837935;
        public static final int qb_tenpay_loading_8 = 2130837936;
        public static final int qb_tenpay_loading_9 = 2130837937;
        public static final int selector_edittext_bg = 2130837950;
        public static final int semi_transparent = 2130837965;
        public static final int sign_video = 2130837967;
        public static final int tv_circular_address = 2130838099;
        public static final int voice_1 = 2130838108;
        public static final int voice_2 = 2130838109;
        public static final int voice_3;
        public static final int voice_5 = 2130838111;
        public static final int voice_6 = 2130838112;
        public static final int voice_7;

        static {
            chat_sendvoice_btn = 2130837624;
            chat_sendvoice_btn_selected = 2130837625;
            icon_hold_place_house_img = 2130837764;
            iv_pic_default = 2130837849;
            progress_round = 2130837910;
            progress_round_100 = 2130837911;
            progress_round_25 = 2130837912;
            progress_round_50 = 2130837913;
            progress_round_75 = 2130837914;
            progress_round_cancel = 2130837915;
            voice_3 = 2130838110;
            voice_7 = 2130838113;
        }
    }

    public static final class id {
        public static final int SCROLLER_ID = 2131362153;
        public static final int action_customerAccept = 2131362339;
        public static final int action_customerRefuse = 2131362338;
        public static final int action_queryMessages = 2131362345;
        public static final int action_sendHouseConfirm = 2131362331;
        public static final int action_sendSystemMessage = 2131362337;
        public static final int action_testSendCustomMessage = 2131362340;
        public static final int action_testSendPictureMessage = 2131362342;
        public static final int action_testSendVoiceMessage = 2131362341;
        public static final int action_testUploadFile = 2131362343;
        public static final int action_transferChat = 2131362344;
        public static final int action_updateConfirmInfo = 2131362336;
        public static final int action_updateFixTopConfirmAccept = 2131362333;
        public static final int action_updateFixTopConfirmClose = 2131362335;
        public static final int action_updateFixTopConfirmRefuse = 2131362334;
        public static final int action_updateFixTopConfirmSending = 2131362332;
        public static final int chat_bottom_loyout2 = 2131362246;
        public static final int chat_bottom_sendarea = 2131362249;
        public static final int chat_btn_carema = 2131362248;
        public static final int chat_btn_photos = 2131362247;
        public static final int chat_camera_iv = 2131362058;
        public static final int chat_content = 2131362071;
        public static final int chat_content_layout = 2131362073;
        public static final int chat_content_voice = 2131362078;
        public static final int chat_file_layout = 2131362061;
        public static final int chat_morebtn = 2131362256;
        public static final int chat_msg_edit = 2131362252;
        public static final int chat_resend = 2131362055;
        public static final int chat_sendbtn = 2131362257;
        public static final int chat_sendtext = 2131362250;
        public static final int chat_sendtime = 2131362258;
        public static final int chat_sendvoice = 2131362253;
        public static final int chat_sendvoice_btn = 2131362255;
        public static final int chat_switchkeyboard_btn = 2131362254;
        public static final int chat_switchvoice_btn = 2131362251;
        public static final int chat_text_listview = 2131361869;
        public static final int chat_text_system = 2131362072;
        public static final int chat_usericon = 2131362057;
        public static final int chat_wait = 2131362076;
        public static final int ct_chat = 2131361872;
        public static final int donghua = 2131362077;
        public static final int global_dialog_title = 2131362152;
        public static final int id_tv_loadingmsg = 2131362094;
        public static final int iv_confirm_house_image = 2131362063;
        public static final int iv_jgj_display_photo = 2131362260;
        public static final int iv_look = 2131361907;
        public static final int iv_qt_house_image = 2131362264;
        public static final int iv_receiver_display = 2131362059;
        public static final int iv_sender_display = 2131362075;
        public static final int iv_xmb_house_image = 2131362271;
        public static final int line_hori_center = 2131362156;
        public static final int ll_chat_content = 2131362056;
        public static final int ll_confirm_functions_ex = 2131362068;
        public static final int ll_confirm_functions_ex1 = 2131362066;
        public static final int ll_confirm_house = 2131362062;
        public static final int ll_functions_text = 2131362275;
        public static final int ll_qt_functions_text = 2131362268;
        public static final int ll_qt_house = 2131362265;
        public static final int ll_top_jgj = 2131362259;
        public static final int ll_top_qt = 2131362263;
        public static final int ll_top_xmb = 2131362270;
        public static final int ll_xmb_functions_ex = 2131362279;
        public static final int ll_xmb_functions_ex2 = 2131362277;
        public static final int ll_xmb_house = 2131362272;
        public static final int loadingImageView = 2131362093;
        public static final int part_chat_time = 2131362054;
        public static final int ptr_classic_header_rotate_view = 2131362083;
        public static final int ptr_classic_header_rotate_view_header_last_update = 2131362082;
        public static final int ptr_classic_header_rotate_view_header_text = 2131362080;
        public static final int ptr_classic_header_rotate_view_header_title = 2131362081;
        public static final int ptr_classic_header_rotate_view_progressbar = 2131362084;
        public static final int rotate_header_list_view_frame = 2131361868;
        public static final int setting_account_bind_cancel = 2131362155;
        public static final int setting_account_bind_confirm = 2131362157;
        public static final int setting_account_bind_text = 2131362154;
        public static final int textView2 = 2131362025;
        public static final int textView3 = 2131361931;
        public static final int tv_confirm_btn_left = 2131362069;
        public static final int tv_confirm_btn_right = 2131362070;
        public static final int tv_confirm_functions_ex1_desc = 2131362067;
        public static final int tv_confirm_house_desc = 2131362065;
        public static final int tv_confirm_house_name = 2131362064;
        public static final int tv_functions_text_desc = 2131362276;
        public static final int tv_jgj_desc = 2131362262;
        public static final int tv_jgj_name = 2131362261;
        public static final int tv_qt_functions_text_desc = 2131362269;
        public static final int tv_qt_house_desc = 2131362267;
        public static final int tv_qt_house_name = 2131362266;
        public static final int tv_sender_name = 2131362060;
        public static final int tv_xmb_bb_customer = 2131362281;
        public static final int tv_xmb_call_customer = 2131362280;
        public static final int tv_xmb_house_desc = 2131362274;
        public static final int tv_xmb_house_name = 2131362273;
        public static final int tv_xmb_invitation = 2131362278;
        public static final int view_line_1 = 2131361870;
        public static final int view_line_2 = 2131361871;
        public static final int voice_time = 2131362074;
    }

    public static final class layout {
        public static final int activity_chat = 2130903088;
        public static final int activity_lookimg = 2130903103;
        public static final int chat_camera_from = 2130903136;
        public static final int chat_camera_to = 2130903137;
        public static final int chat_text_confirm = 2130903138;
        public static final int chat_text_from = 2130903139;
        public static final int chat_text_system = 2130903140;
        public static final int chat_text_to = 2130903141;
        public static final int chat_voice_from = 2130903142;
        public static final int chat_voice_to = 2130903143;
        public static final int cube_ptr_classic_default_header = 2130903145;
        public static final int cube_ptr_simple_loading = 2130903146;
        public static final int customprogressdialog = 2130903151;
        public static final int global_dialog_tpl = 2130903179;
        public static final int part_chat_func_area = 2130903221;
        public static final int part_chat_msg_area = 2130903222;
        public static final int part_chat_time = 2130903223;
        public static final int part_chat_top_jgj = 2130903224;
        public static final int part_chat_top_qt = 2130903225;
        public static final int part_chat_top_xmb = 2130903226;
    }

    public static final class menu {
        public static final int chat_action = 2131492864;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int cancelsending;
        public static final int cdcard_no_exist = 2131230740;
        public static final int cdcard_no_freesize = 2131230741;
        public static final int cube_ptr_hours_ago = 2131230732;
        public static final int cube_ptr_last_update = 2131230729;
        public static final int cube_ptr_minutes_ago = 2131230731;
        public static final int cube_ptr_pull_down = 2131230724;
        public static final int cube_ptr_pull_down_to_refresh = 2131230725;
        public static final int cube_ptr_refresh_complete = 2131230728;
        public static final int cube_ptr_refreshing = 2131230727;
        public static final int cube_ptr_release_to_refresh = 2131230726;
        public static final int cube_ptr_seconds_ago = 2131230730;
        public static final int photograph = 2131230737;
        public static final int photos = 2131230738;
        public static final int press_speak;
        public static final int release_end;
        public static final int release_send;
        public static final int send_message_failed_network_error;
        public static final int tv_chat_gift = 2131230739;

        static {
            cancelsending = 2131230733;
            press_speak = 2131230736;
            release_end = 2131230734;
            release_send = 2131230735;
            send_message_failed_network_error = 2131230742;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int CustomDialog = 2131296258;
        public static final int CustomProgressDialog;
        public static final int Dialog_loading = 2131296260;
        public static final int Dialog_loading_noDim = 2131296261;

        static {
            CustomProgressDialog = 2131296259;
        }
    }

    public static final class styleable {
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        public static final int PtrFrameLayout_ptr_resistance = 2;
        public static final int[] PtrClassicHeader = {R.attr.ptr_rotate_ani_time};
        public static final int[] PtrFrameLayout = {R.attr.ptr_header, R.attr.ptr_content, R.attr.ptr_resistance, R.attr.ptr_ratio_of_header_height_to_refresh, R.attr.ptr_duration_to_close, R.attr.ptr_duration_to_close_header, R.attr.ptr_pull_to_fresh, R.attr.ptr_keep_header_when_refresh};
    }
}
