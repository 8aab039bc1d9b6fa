/*
 * Holds a flat table of named int constants and nothing else: there are no methods and no instance
 * state, so nothing here runs at run time beyond class loading. Each field is a static final int
 * set from a literal, so the Java compiler copies the number into every class that refers to it.
 * The values sit between 2131689472 and 2131690092 and are all distinct, but declaration order
 * does not follow numeric order. Neither a field's position in the file nor its name prefix tells
 * you its number.
 */
package com.dorderix.supads;

/**
 * Declared final, so the table cannot be extended by subclassing. No constructor is declared, so
 * Java supplies a public no-argument one; an instance would carry no fields of its own, and every
 * member is reached statically as R$string.name. All members are constant variables, so they can
 * be used anywhere Java requires a compile-time constant, such as switch case labels or annotation
 * values.
 */
public final class R$string {
    /**
     * The block running from here to abc_toolbar_collapse_description is the only fully contiguous
     * run in the file. It has 39 fields taking 2131689472 through 2131689510 with no gaps. A field
     * inserted inside this run would need a number outside it, or it would collide with a
     * neighbour.
     */
    public static final int abc_action_bar_home_description = 2131689472;
    public static final int abc_action_bar_up_description = 2131689473;
    public static final int abc_action_menu_overflow_description = 2131689474;
    public static final int abc_action_mode_done = 2131689475;
    public static final int abc_activity_chooser_view_see_all = 2131689476;
    public static final int abc_activitychooserview_choose_application = 2131689477;
    public static final int abc_capital_off = 2131689478;
    public static final int abc_capital_on = 2131689479;
    /**
     * The twelve abc_font_family fields continue the same +1 sequence (2131689480 to 2131689491).
     * Their values come only from these literals; nothing in this class ties a number to any font
     * or text.
     */
    public static final int abc_font_family_body_1_material = 2131689480;
    public static final int abc_font_family_body_2_material = 2131689481;
    public static final int abc_font_family_button_material = 2131689482;
    public static final int abc_font_family_caption_material = 2131689483;
    public static final int abc_font_family_display_1_material = 2131689484;
    public static final int abc_font_family_display_2_material = 2131689485;
    public static final int abc_font_family_display_3_material = 2131689486;
    public static final int abc_font_family_display_4_material = 2131689487;
    public static final int abc_font_family_headline_material = 2131689488;
    public static final int abc_font_family_menu_material = 2131689489;
    public static final int abc_font_family_subhead_material = 2131689490;
    public static final int abc_font_family_title_material = 2131689491;
    /**
     * The abc_menu shortcut-label fields run 2131689492 to 2131689500, then
     * abc_prepend_shortcut_label takes 2131689501. Sorting these names alphabetically would not
     * change any value, because each number is fixed by its own literal rather than by position.
     */
    public static final int abc_menu_alt_shortcut_label = 2131689492;
    public static final int abc_menu_ctrl_shortcut_label = 2131689493;
    public static final int abc_menu_delete_shortcut_label = 2131689494;
    public static final int abc_menu_enter_shortcut_label = 2131689495;
    public static final int abc_menu_function_shortcut_label = 2131689496;
    public static final int abc_menu_meta_shortcut_label = 2131689497;
    public static final int abc_menu_shift_shortcut_label = 2131689498;
    public static final int abc_menu_space_shortcut_label = 2131689499;
    public static final int abc_menu_sym_shortcut_label = 2131689500;
    public static final int abc_prepend_shortcut_label = 2131689501;
    public static final int abc_search_hint = 2131689502;
    public static final int abc_searchview_description_clear = 2131689503;
    public static final int abc_searchview_description_query = 2131689504;
    public static final int abc_searchview_description_search = 2131689505;
    public static final int abc_searchview_description_submit = 2131689506;
    public static final int abc_searchview_description_voice = 2131689507;
    public static final int abc_shareactionprovider_share_with = 2131689508;
    public static final int abc_shareactionprovider_share_with_application = 2131689509;
    public static final int abc_toolbar_collapse_description = 2131689510;
    /**
     * The sequence breaks here. After 2131689510 above, app_name jumps to 2131689522, leaving
     * 2131689511 to 2131689521 unused in this class. The next two fields jump again, to 2131689692
     * and 2131689721.
     */
    public static final int app_name = 2131689522;
    public static final int search_menu_title = 2131689692;
    public static final int status_bar_notification_info_overflow = 2131689721;

    //SupAds String
    public static final int supads_string_5star = 2131689807;
    public static final int supads_string_5star_please = 2131689808;
    public static final int supads_string_about = 2131689809;
    public static final int supads_string_ad_expire = 2131689810;
    public static final int supads_string_ad_score = 2131689811;
    public static final int supads_string_adscore = 2131689812;
    public static final int supads_string_adscore_action = 2131689813;
    public static final int supads_string_adscore_consume_content = 2131689814;
    public static final int supads_string_adscore_consume_title = 2131689815;
    public static final int supads_string_adscore_need = 2131689816;
    public static final int supads_string_adscore_need_more = 2131689817;
    public static final int supads_string_agree = 2131689818;
    /**
     * Values stop rising here. supads_string_disagree and supads_string_disconnected take
     * 2131689822 and 2131689823, and the next two fields go back down to 2131689820 and
     * 2131689821. Any tool or check that assumes rising order in this file would misread it.
     */
    public static final int supads_string_disagree = 2131689822;
    public static final int supads_string_disconnected = 2131689823;
    public static final int supads_string_comment = 2131689820;
    public static final int supads_string_confirm = 2131689821;
    /**
     * supads_string_cancel (2131689900) is declared before supads_confirm_exit (2131689899), the
     * reverse of numeric order. This field name also lacks the "string" segment that its
     * neighbours carry.
     */
    public static final int supads_string_cancel = 2131689900;
    public static final int supads_confirm_exit = 2131689899;
    public static final int supads_string_show_copyright = 2131689845;
    public static final int supads_string_show_slogan = 2131689846;
    public static final int supads_string_email_show = 2131689830;
    public static final int supads_string_rain_copyright = 2131689843;
    public static final int supads_string_rain_slogan = 2131689844;
    public static final int supads_string_email_rain = 2131689829;
    public static final int supads_string_niuniu_copyright = 2131689840;
    public static final int supads_string_niuniu_slogan = 2131689841;
    public static final int supads_string_email_niuniu = 2131689828;
    public static final int supads_string_f2b_copyright = 2131689831;
    public static final int supads_string_f2b_slogan = 2131689832;
    public static final int supads_string_email_f2b = 2131689827;
    public static final int supads_string_dots_copyright = 2131689824;
    public static final int supads_string_dots_slogan = 2131689825;
    public static final int supads_string_email_dots = 2131689826;
    public static final int supads_string_pp = 2131689842;
    public static final int supads_string_thank_use = 2131689847;
    public static final int supads_string_ua = 2131689849;
    public static final int supads_string_tips = 2131689848;
    /**
     * The seven feedback fields take the contiguous range 2131689833 to 2131689839, but in a
     * different order from the listing. feedback is 833, feedback_commit is 834, feedback_empty is
     * 835, feedback_failed is 836, the two hints are 837 and 838, and feedback_succeed is 839.
     */
    public static final int supads_string_feedback= 2131689833;
    public static final int supads_string_feedback_failed= 2131689836;
    public static final int supads_string_feedback_succeed= 2131689839;
    public static final int supads_string_feedback_hint_contact= 2131689837;
    public static final int supads_string_feedback_hint_content= 2131689838;
    public static final int supads_string_feedback_empty= 2131689835;
    public static final int supads_string_feedback_commit= 2131689834;
    /**
     * The three permission fields take 2131689956 to 2131689958. That range lies between the
     * tt_dislike block (2131689950 to 2131689955) and the tt_click_replay block (2131689959
     * onward), both declared near the end of the file.
     */
    public static final int supads_string_permission= 2131689956;
    public static final int supads_string_permission_header= 2131689957;
    public static final int supads_string_permission_list= 2131689958;
    public static final int supads_string_agree_pp_ua= 2131689975;
    public static final int supads_string_snowy_copyright= 2131689970;
    public static final int supads_string_snowy_slogan= 2131689971;
    public static final int supads_string_email_snowy= 2131689969;
    public static final int supads_string_noya_copyright= 2131689973;
    public static final int supads_string_noya_slogan= 2131689974;
    public static final int supads_string_email_noya= 2131689972;
    public static final int supads_string_are_you_sure_delete_account=  2131689976;

    /**
     * This field opens the largest supads range, 2131689977 to 2131690032. It crosses from
     * 2131689xxx into 2131690xxx, and declaration order jumps back and forth across that boundary:
     * this field is 2131690002 and the next one is 2131689978. Within the range, only 2131690021
     * is left unassigned.
     */
    public static final int supads_string_pay_now = 2131690002;
    public static final int supads_string_del_account= 2131689978;
    public static final int supads_string_my_account= 2131689995;
    public static final int supads_string_vip_right= 2131690025;
    public static final int supads_string_recommend= 2131690015;
    public static final int supads_string_pay_amount= 2131689999;
    public static final int supads_string_pay_detail= 2131690000;
    public static final int supads_string_vip_package= 2131690024;
    public static final int supads_string_payment= 2131690004;
    public static final int supads_string_renewal_confirm= 2131690017;
    public static final int supads_string_pay_mode= 2131690001;
    public static final int supads_string_wx_pay= 2131690026;
    public static final int supads_string_payment_succeed= 2131690005;
    public static final int supads_string_my_vip= 2131689996;
    public static final int supads_string_refuse= 2131690016;
    public static final int supads_string_pay_right_now= 2131690003;
    public static final int supads_string_no_vip= 2131689997;
    public static final int supads_string_year_vip= 2131690027;
    public static final int supads_string_life_vip= 2131689985;
    public static final int supads_string_vip_expired_is= 2131690023;
    public static final int supads_string_you_are_vip= 2131690029;
    public static final int supads_string_vip_account_is= 2131690022;
    public static final int supads_string_id_is= 2131689982;
    public static final int supads_string_open_vip= 2131689998;
    public static final int supads_string_month_vip= 2131689994;
    public static final int supads_string_select_payment_method= 2131690018;
    public static final int supads_string_you_are_lifelong_vip= 2131690028;
    public static final int supads_string_real_name= 2131690014;
    public static final int supads_string_mobile_login= 2131689993;
    public static final int supads_string_detail_and_price_is= 2131689979;
    public static final int supads_string_enjoy= 2131689980;
    public static final int supads_string_confirm_payment= 2131689977;
    public static final int supads_string_get_sms= 2131689981;
    public static final int supads_string_sms= 2131690019;
    public static final int supads_string_input_mobile= 2131689983;
    /**
     * The three market_price_lv fields (2131689990 to 2131689992) follow market_price_is
     * (2131689989). The price_lv fields further down (2131690010 to 2131690012) follow price_is
     * (2131690009), so each "is" field sits just before its lv0 to lv2 set.
     */
    public static final int supads_string_market_price_is= 2131689989;
    public static final int supads_string_market_price_lv0= 2131689990;
    public static final int supads_string_input_sms= 2131689984;
    public static final int supads_string_market_price_lv1= 2131689991;
    public static final int supads_string_market_price_lv2= 2131689992;
    public static final int supads_string_login_space= 2131689987;
    public static final int supads_string_personalize_setting= 2131690007;
    public static final int supads_string_personalize_ad= 2131690006;
    public static final int supads_string_logout= 2131689988;
    public static final int supads_string_personalize_summary = 2131690008;
    public static final int supads_string_quick_login = 2131690013;
    public static final int supads_string_login = 2131689986;
    /**
     * supads_string_string_long is 2131690020. The next number, 2131690021, is not used by any
     * field here, and the next assigned number, 2131690022, belongs to
     * supads_string_vip_account_is above.
     */
    public static final int supads_string_string_long = 2131690020;
    public static final int supads_string_price_is = 2131690009;
    public static final int supads_string_price_lv0 = 2131690010;
    public static final int supads_string_price_lv1 = 2131690011;
    public static final int supads_string_price_lv2 = 2131690012;
    /**
     * The bird triple (2131690030 to 2131690032) ends the supads numbers. The field after the next
     * heading starts at 2131690033, so the two groups meet without a gap even though they are
     * listed under separate headings.
     */
    public static final int supads_string_bird_copyright= 2131690030;
    public static final int supads_string_bird_slogan= 2131690031;
    public static final int supads_string_email_bird= 2131690032;


    /*******************  Pangle String  ***********************/
    public static final int live_in_loading = 2131690033;
    public static final int live_in_loading_failed = 2131690034;
    /**
     * The tt_ fields are split between two ranges. The older range starts here at 2131689850,
     * right after the highest first-range supads value, 2131689849. The newer range is 2131690035
     * to 2131690092. The two are interleaved in declaration order, for example tt_agg_page_close
     * (2131690035) sits between tt_ad_logo_txt (2131689852) and tt_app_name (2131689853).
     */
    public static final int tt_00_00 = 2131689850;
    public static final int tt_ad = 2131689851;
    public static final int tt_ad_logo_txt = 2131689852;
    public static final int tt_agg_page_close = 2131690035;
    public static final int tt_app_name = 2131689853;
    public static final int tt_app_privacy_dialog_title = 2131689854;
    public static final int tt_application_detail = 2131690036;
    public static final int tt_auto_play_cancel_text = 2131689855;
    public static final int tt_cancel = 2131689856;
    public static final int tt_comment_num = 2131689857;
    public static final int tt_comment_num_backup = 2131689858;
    public static final int tt_comment_score = 2131689859;
    public static final int tt_common_download_app_detail = 2131689860;
    public static final int tt_common_download_app_privacy = 2131689861;
    public static final int tt_common_download_cancel = 2131689862;
    public static final int tt_confirm_download = 2131689863;
    public static final int tt_confirm_download_have_app_name = 2131689864;
    public static final int tt_dislike_header_tv_back = 2131689865;
    public static final int tt_dislike_header_tv_title = 2131689866;
    public static final int tt_change_other = 2131690037;
    public static final int tt_ecomm_page_reward_acquire = 2131690038;
    public static final int tt_ecomm_page_reward_slide_tip = 2131690039;
    public static final int tt_ecomm_page_reward_tip = 2131690040;
    public static final int tt_ensure_exit = 2131690041;
    public static final int tt_full_screen_skip_tx = 2131689867;
    public static final int tt_label_cancel = 2131689868;
    public static final int tt_label_ok = 2131689869;
    public static final int tt_live_back_btn = 2131690042;
    public static final int tt_live_fans_text = 2131690043;
    public static final int tt_live_feed_btn = 2131690044;
    public static final int tt_live_feed_logo = 2131690045;
    public static final int tt_live_finish = 2131690046;
    public static final int tt_live_full_reward_btn = 2131690047;
    public static final int tt_live_loading_btn = 2131690048;
    public static final int tt_live_loading_text = 2131690049;
    public static final int tt_live_watch_text = 2131690050;
    public static final int tt_logo_cn = 2131690051;
    public static final int tt_logo_en = 2131690052;
    /**
     * tt_no_network resumes the lower range at 2131689870, after tt_label_ok at 2131689869. The
     * fields in between, tt_live_back_btn through tt_logo_en, take 2131690042 to 2131690052 from
     * the upper range.
     */
    public static final int tt_no_network = 2131689870;
    public static final int tt_open_app_detail_developer = 2131689871;
    public static final int tt_open_app_detail_privacy = 2131689872;
    public static final int tt_open_app_detail_privacy_list = 2131689873;
    public static final int tt_open_app_name = 2131689874;
    public static final int tt_open_app_version = 2131689875;
    public static final int tt_open_landing_page_app_name = 2131689876;
    public static final int tt_permission_denied = 2131689877;
    public static final int tt_permission_list = 2131690053;
    public static final int tt_privacy_back = 2131690054;
    public static final int tt_privacy_policy = 2131690055;
    public static final int tt_privacy_start_download = 2131690056;
    /**
     * The number 2131689878 falls between tt_permission_denied (2131689877) and this field
     * (2131689879) and is not assigned to any field in this class.
     */
    public static final int tt_request_permission_descript_external_storage = 2131689879;
    public static final int tt_request_permission_descript_location = 2131689880;
    public static final int tt_request_permission_descript_read_phone_state = 2131689881;
    public static final int tt_retain_tips_message = 2131690057;
    public static final int tt_reward_auto_jump_live = 2131690058;
    public static final int tt_reward_empty = 2131690059;
    public static final int tt_reward_feedback = 2131689882;
    /**
     * Declaration order alternates ranges again here. tt_reward_full_skip_count_down and the three
     * live_dialog fields take 2131690060 to 2131690063, then tt_reward_screen_skip_tx drops back
     * to 2131689883, then tt_reward_live_grant resumes at 2131690064.
     */
    public static final int tt_reward_full_skip_count_down = 2131690060;
    public static final int tt_reward_live_dialog_btn_text = 2131690061;
    public static final int tt_reward_live_dialog_cancel_count_down_text = 2131690062;
    public static final int tt_reward_live_dialog_cancel_text = 2131690063;
    public static final int tt_reward_screen_skip_tx = 2131689883;
    public static final int tt_reward_live_grant = 2131690064;
    public static final int tt_reward_slip_up_lp_tip = 2131690065;
    public static final int tt_reward_slip_up_tip = 2131690066;
    public static final int tt_reward_slip_up_tip2 = 2131690067;
    public static final int tt_slide_up_3d = 2131690068;
    public static final int tt_splash_brush_mask_hint = 2131690069;
    public static final int tt_splash_brush_mask_title = 2131690070;
    public static final int tt_splash_default_click_shake = 2131690071;
    public static final int tt_splash_rock_desc = 2131690072;
    public static final int tt_splash_rock_text = 2131690073;
    public static final int tt_splash_rock_top = 2131690074;
    public static final int tt_splash_rock_top_text = 2131690075;
    public static final int tt_splash_skip_tv_text = 2131689884;
    public static final int tt_splash_wriggle_text = 2131690076;
    public static final int tt_splash_wriggle_top_text = 2131690077;
    public static final int tt_splash_wriggle_top_text_style_17 = 2131690078;
    public static final int tt_text_privacy_app_version = 2131690079;
    public static final int tt_text_privacy_development = 2131690080;
    /**
     * From tt_tip (2131689885) to tt_will_play (2131689898), fourteen fields run contiguously in
     * the lower range. The next free lower number, 2131689899, already belongs to
     * supads_confirm_exit, which is declared far above.
     */
    public static final int tt_tip = 2131689885;
    public static final int tt_unlike = 2131689886;
    public static final int tt_video_bytesize = 2131689887;
    public static final int tt_video_bytesize_M = 2131689888;
    public static final int tt_video_bytesize_MB = 2131689889;
    public static final int tt_video_continue_play = 2131689890;
    public static final int tt_video_dial_phone = 2131689891;
    public static final int tt_video_dial_replay = 2131689892;
    public static final int tt_video_download_apk = 2131689893;
    public static final int tt_video_mobile_go_detail = 2131689894;
    public static final int tt_video_retry_des_txt = 2131689895;
    public static final int tt_video_without_wifi_tips = 2131689896;
    public static final int tt_web_title_default = 2131689897;
    public static final int tt_will_play = 2131689898;
    /**
     * The twelve tt_mediation fields take the top of the file's range, 2131690081 to 2131690092.
     * 2131690092 is the largest value in the class, so a new field numbered upward from here would
     * not clash with any existing field.
     */
    public static final int tt_mediation_format_adapter_name = 2131690081;
    public static final int tt_mediation_format_error_msg = 2131690082;
    public static final int tt_mediation_format_no_ad_error_msg = 2131690083;
    public static final int tt_mediation_format_setting_error_msg = 2131690084;
    public static final int tt_mediation_format_show_success_msg = 2131690085;
    public static final int tt_mediation_format_success_msg = 2131690086;
    public static final int tt_mediation_label_cancel = 2131690087;
    public static final int tt_mediation_label_ok = 2131690088;
    public static final int tt_mediation_permission_denied = 2131690089;
    public static final int tt_mediation_request_permission_descript_external_storage = 2131690090;
    public static final int tt_mediation_request_permission_descript_location = 2131690091;
    public static final int tt_mediation_request_permission_descript_read_phone_state = 2131690092;
    /**
     * tt_click_replay through tt_splash_click_bar_text take 2131689959 to 2131689968. That run
     * starts right after the supads permission fields and stops just below
     * supads_string_email_snowy at 2131689969.
     */
    public static final int tt_click_replay = 2131689959;
    public static final int tt_download = 2131689960;
    public static final int tt_download_finish = 2131689961;
    public static final int tt_feedback = 2131689962;
    public static final int tt_image_download_apk = 2131689963;
    public static final int tt_install = 2131689964;
    public static final int tt_quit = 2131689965;
    public static final int tt_splash_backup_ad_btn = 2131689966;
    public static final int tt_splash_backup_ad_title = 2131689967;
    public static final int tt_splash_click_bar_text = 2131689968;
    public static final int tt_dislike_comment_hint = 2131689950;
    public static final int tt_dislike_feedback_repeat = 2131689951;
    public static final int tt_dislike_feedback_success = 2131689952;
    /**
     * tt_dislike_other_suggest_out (2131689954) is declared before tt_dislike_other_suggest
     * (2131689953), the reverse of their numbers. The six dislike fields still fill 2131689950 to
     * 2131689955 exactly.
     */
    public static final int tt_dislike_other_suggest_out = 2131689954;
    public static final int tt_dislike_other_suggest = 2131689953;
    public static final int tt_dislike_submit = 2131689955;
    /**
     * The 49 tt_appdownloader fields fill 2131689901 to 2131689949 with no gaps or repeats, but
     * they are not listed in numeric order. This field is 2131689906, the next is 2131689901, and
     * notification_download_complete_open (2131689916) is listed ahead of the button fields
     * (2131689902 to 2131689905).
     */
    public static final int tt_appdownloader_download_unknown_title = 2131689906;
    public static final int tt_appdownloader_button_cancel_download = 2131689901;
    public static final int tt_appdownloader_notification_download_complete_open = 2131689916;
    public static final int tt_appdownloader_button_queue_for_wifi = 2131689902;
    public static final int tt_appdownloader_button_start_now = 2131689903;
    public static final int tt_appdownloader_download_percent = 2131689904;
    public static final int tt_appdownloader_download_remaining = 2131689905;
    /**
     * The three duration fields (hours, minutes, seconds) are 2131689907 to 2131689909, which sits
     * between download_remaining (2131689905) and download_unknown_title (2131689906, declared
     * above).
     */
    public static final int tt_appdownloader_duration_hours = 2131689907;
    public static final int tt_appdownloader_duration_minutes = 2131689908;
    public static final int tt_appdownloader_duration_seconds = 2131689909;
    public static final int tt_appdownloader_jump_unknown_source = 2131689910;
    public static final int tt_appdownloader_label_cancel = 2131689911;
    public static final int tt_appdownloader_label_cancel_directly = 2131689912;
    public static final int tt_appdownloader_label_ok = 2131689913;
    public static final int tt_appdownloader_label_reserve_wifi = 2131689914;
    public static final int tt_appdownloader_notification_download = 2131689915;
    public static final int tt_appdownloader_notification_download_complete_with_install = 2131689917;
    public static final int tt_appdownloader_notification_download_complete_without_install = 2131689918;
    public static final int tt_appdownloader_notification_download_continue = 2131689919;
    public static final int tt_appdownloader_notification_download_delete = 2131689920;
    public static final int tt_appdownloader_notification_download_failed = 2131689921;
    /**
     * notification_download_open (2131689923) is declared before notification_download_install
     * (2131689922). This is another place where listing order and numeric order disagree.
     */
    public static final int tt_appdownloader_notification_download_open = 2131689923;
    public static final int tt_appdownloader_notification_download_install = 2131689922;
    public static final int tt_appdownloader_notification_download_pause = 2131689924;
    public static final int tt_appdownloader_notification_download_restart = 2131689925;
    public static final int tt_appdownloader_notification_download_resume = 2131689926;
    public static final int tt_appdownloader_notification_download_space_failed = 2131689927;
    public static final int tt_appdownloader_notification_download_waiting_net = 2131689928;
    public static final int tt_appdownloader_notification_download_waiting_wifi = 2131689929;
    public static final int tt_appdownloader_notification_downloading = 2131689930;
    public static final int tt_appdownloader_notification_install_finished_open = 2131689931;
    public static final int tt_appdownloader_notification_insufficient_space_error = 2131689932;
    public static final int tt_appdownloader_notification_need_wifi_for_size = 2131689933;
    public static final int tt_appdownloader_notification_no_internet_error = 2131689934;
    public static final int tt_appdownloader_notification_no_wifi_and_in_net = 2131689935;
    public static final int tt_appdownloader_notification_paused_in_background = 2131689936;
    public static final int tt_appdownloader_notification_pausing = 2131689937;
    public static final int tt_appdownloader_notification_prepare = 2131689938;
    public static final int tt_appdownloader_notification_request_btn_no = 2131689939;
    public static final int tt_appdownloader_notification_request_btn_yes = 2131689940;
    public static final int tt_appdownloader_notification_request_message = 2131689941;
    public static final int tt_appdownloader_notification_request_title = 2131689942;
    public static final int tt_appdownloader_notification_waiting_download_complete_handler = 2131689943;
    public static final int tt_appdownloader_resume_in_wifi = 2131689944;
    public static final int tt_appdownloader_tip = 2131689945;
    public static final int tt_appdownloader_wifi_recommended_body = 2131689946;
    public static final int tt_appdownloader_wifi_recommended_title = 2131689947;
    public static final int tt_appdownloader_wifi_required_body = 2131689948;
    /**
     * This is the last declared field, but 2131689949 is not the largest value in the class; that
     * is 2131690092. It closes the appdownloader run, which meets the dislike block starting at
     * 2131689950.
     */
    public static final int tt_appdownloader_wifi_required_title = 2131689949;

}
