package org.galvalor.ship;

public final class R {
    public static final class attr {
        public static final int cardBackgroundColor = 2130772004;
        public static final int cardCornerRadius = 2130772005;
        public static final int cardElevation = 2130772006;
        public static final int cardMaxElevation = 2130772007;
        public static final int cardPreventCornerOverlap = 2130772009;
        public static final int cardUseCompatPadding = 2130772008;
        public static final int contentPadding = 2130772010;
        public static final int contentPaddingBottom = 2130772014;
        public static final int contentPaddingLeft = 2130772011;
        public static final int contentPaddingRight = 2130772012;
        public static final int contentPaddingTop = 2130772013;
    }

    public static final class color {
        public static final int back_bg_pressed = 2131296256;
        public static final int call_show_black = 2131296494;
        public static final int call_show_black_phonenum = 2131296495;
        public static final int call_show_image_tine = 2131296499;
        public static final int call_show_line_color = 2131296500;
        public static final int call_show_text_dark_color = 2131296502;
        public static final int call_show_text_light_color = 2131296503;
        public static final int call_show_white = 2131296504;
        public static final int cardview_dark_background = 2131296285;
        public static final int cardview_light_background = 2131296284;
        public static final int cardview_shadow_end_color = 2131296287;
        public static final int cardview_shadow_start_color = 2131296286;
        public static final int colorPrimary = 2131296375;
        public static final int dark_black = 2131296283;
        public static final int purple = 2131296271;
        public static final int translucent = 2131296276;
        public static final int white = 2131296266;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361817;
        public static final int activity_vertical_margin = 2131361818;
        public static final int cardview_compat_inset_shadow = 2131361883;
        public static final int cardview_default_elevation = 2131361884;
        public static final int cardview_default_radius = 2131361885;
    }

    public static final class drawable {
        public static final int layout_menu_applock = 2130838098;
        public static final int layout_menu_feedback = 2130838097;
        public static final int layout_menu_setting = 2130838096;
        public static final int call_show_contacts = 2130837941;
        public static final int call_show_def = 2130837942;
        public static final int cpu_overheat_bg = 2130837582;
        public static final int custom_selector_purple_round_btn = 2130837662;
        public static final int custom_shap_button_capsule = 2130837713;
        public static final int custom_shap_button_shadow = 2130837756;
        public static final int custom_shape_button_round = 2130837858;
        public static final int notify_ads_ic_launcher_notify = 2130837690;
        public static final int notify_ads_lucky_dialog_ad_corner_bg = 2130837691;
        public static final int notify_ads_lucky_dialog_corner_bg = 2130837692;
        public static final int notify_ads_lucky_icon_ad_mark = 2130837693;
        public static final int notify_ads_selector_btn_lucky_call_to_action = 2130837694;
        public static final int selector_back_bg = 2130837557;
        public static final int selector_btn_blue = 2130837589;
        public static final int selector_exit_confirm_cta = 2130837800;
        public static final int stack_card_view_bg = 2130837810;
    }

    public static final class id {
        public static final int ad_choice = 2131493104;
        public static final int ad_content = 2131493078;
        public static final int adchoice = 2131493468;
        public static final int boosting_count = 2131493293;
        public static final int button_close = 2131493382;
        public static final int button_install = 2131493361;
        public static final int call_show_ad_banner = 2131493295;
        public static final int call_show_ad_choice = 2131493296;
        public static final int call_show_ad_content = 2131493305;
        public static final int call_show_ad_summary = 2131493299;
        public static final int call_show_ad_title = 2131493298;
        public static final int call_show_callback = 2131493309;
        public static final int call_show_icon = 2131493302;
        public static final int call_show_left_action = 2131493306;
        public static final int call_show_phonenum = 2131493303;
        public static final int call_show_right_action = 2131493311;
        public static final int call_show_summary = 2131493304;
        public static final int clean_icon_toast_top_summary = 2131493325;
        public static final int clean_icon_toast_top_title = 2131493324;
        public static final int clean_view = 2131493290;
        public static final int clean_view_gadget = 2131493320;
        public static final int clean_view_point_view_star = 2131493321;
        public static final int clean_view_result = 2131493466;
        public static final int clean_view_windmill = 2131493319;
        public static final int clean_view_windmill_container = 2131493470;
        public static final int clean_view_windmill_pare = 2131493318;
        public static final int container = 2131493250;
        public static final int cool_down = 2131493398;
        public static final int cpu_temp = 2131493397;
        public static final int guide_text = 2131493684;
        public static final int icon = 2131493172;
        public static final int imageView_ad = 2131493384;
        public static final int imageView_banner = 2131493360;
        public static final int imageView_icon = 2131493259;
        public static final int middle_and_bottom_view = 2131493380;
        public static final int middle_view = 2131493381;
        public static final int native_root_view = 2131493379;
        public static final int root_view = 2131493255;
        public static final int summary = 2131493174;
        public static final int textview_summary = 2131493359;
        public static final int textview_title = 2131493358;
        public static final int title = 2131493173;
        public static final int viewstub_clean = 2131493471;
        public static final int viewstub_clean_result = 2131493473;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558400;
    }

    public static final class layout {
        public static final int layout_listitem_menu = 2130903377;
        public static final int menu_dialog = 2130903376;
        public static final int call_show_ad_layout = 2130903245;
        public static final int clean_icon_animation_layout = 2130903047;
        public static final int interstitial_custom_native_ad_activity = 2130903111;
        public static final int layout_booster_icon_rotation = 2130903287;
        public static final int notification_boost_warn_layout = 2130903119;
        public static final int notification_clean = 2130903120;
        public static final int notification_clean_result = 2130903121;
        public static final int notification_clean_view = 2130903122;
        public static final int notify_ads_layout = 2130903126;
        public static final int usage_guide_dialog = 2130903212;
    }

    public static final class mipmap {
        public static final int close_temp_popup = 2131034113;
        public static final int interstitial_btn_close = 2131034120;
        public static final int lucky_icon_ad_mark = 2131034121;
    }

    public static final class string {
        public static final int applock_transfer = 2131100497;
        public static final int reboot_later = 2131100498;
        public static final int reboot_now = 2131100499;
        public static final int v_setting = 2131100496;
        public static final int app_plus__download = 2131099819;
        public static final int boost_now = 2131099768;
        public static final int boost_remind_alert_title2 = 2131099708;
        public static final int call_show_action_left = 2131100150;
        public static final int call_show_action_left_contactd = 2131100151;
        public static final int call_show_action_right = 2131100152;
        public static final int call_show_action_right_contactd = 2131100153;
        public static final int call_show_action_right_contactd_history = 2131100154;
        public static final int call_show_action_right_miss = 2131100155;
        public static final int call_show_harass = 2131100156;
        public static final int call_show_summary = 2131100157;
        public static final int call_show_summary_contactd = 2131100158;
        public static final int call_show_summary_miss = 2131100159;
        public static final int call_show_title = 2131100160;
        public static final int call_show_title_miss = 2131100161;
        public static final int cancel = 2131099827;
        public static final int clean_icon_toast_layout_clean_finish_summary = 2131099740;
        public static final int clean_icon_toast_layout_clean_finish_title = 2131099739;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_summary = 2131099742;
        public static final int clean_icon_toast_layout_clean_no_ram2clean_title = 2131099741;
        public static final int is_boosting = 2131099928;
        public static final int notify_scene_booster_summary = 2131099926;
        public static final int notify_scene_booster_title = 2131099925;
        public static final int notify_scene_clean_summary = 2131099924;
        public static final int notify_scene_clean_title = 2131099923;
        public static final int recommend_for_you = 2131099922;
        public static final int usage_access_guide = 2131100088;
    }

    public static final class style {
        public static final int Base_CardView = 2131427337;
        public static final int CardView = 2131427328;
        public static final int CardView_Dark = 2131427339;
        public static final int CardView_Light = 2131427340;
        public static final int custom_dialog_Theme = 2131427385;
        public static final int dialog = 2131427386;
        public static final int dialog_Theme = 2131427387;
        public static final int dialog_transparent = 2131427389;
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
        public static final int[] CardView = {16843071, 16843072, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014};
    }
}
