package com.taldario.fw;

public final class R {
    public static final class anim {
        public static final int slide_in_bottom = 2130968593;
    }
    public static final class attr {
        public static final int autoMarquee = 2130772046;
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
        public static final int drawableBottomHeight = 2130772044;
        public static final int drawableBottomWidth = 2130772043;
        public static final int drawableLeftHeight = 2130772038;
        public static final int drawableLeftWidth = 2130772037;
        public static final int drawableRightHeight = 2130772040;
        public static final int drawableRightWidth = 2130772039;
        public static final int drawableTint = 2130772045;
        public static final int drawableTopHeight = 2130772042;
        public static final int drawableTopWidth = 2130772041;
        public static final int iconChar = 2130772058;
        public static final int iconColor = 2130772060;
        public static final int iconShadowColor = 2130772061;
        public static final int iconShadowDx = 2130772062;
        public static final int iconShadowDy = 2130772063;
        public static final int iconShadowRadius = 2130772064;
        public static final int iconSize = 2130772059;
        public static final int layoutManager = 2130772112;
        public static final int reverseLayout = 2130772114;
        public static final int sf_color = 2130772134;
        public static final int sf_color_pressed = 2130772135;
        public static final int sf_dx = 2130772132;
        public static final int sf_dy = 2130772133;
        public static final int sf_shadowColor = 2130772131;
        public static final int sf_shadowRadius = 2130772130;
        public static final int spanCount = 2130772113;
        public static final int stackFromEnd = 2130772115;
    }
    public static final class color {
        public static final int c_dialog_bg = 2131296294;
        public static final int c_dialog_btn_bg = 2131296295;
        public static final int c_dialog_btn_pressed_bg = 2131296296;
        public static final int c_exit_btn_bg = 2131296297;
        public static final int c_exit_btn_pressed_bg = 2131296298;
        public static final int c_light = 2131296289;
        public static final int c_list_secondary = 2131296292;
        public static final int c_primary = 2131296288;
        public static final int c_primary_a = 2131296290;
        public static final int c_red_btn_bg = 2131296299;
        public static final int c_red_btn_pressed_bg = 2131296300;
        public static final int c_text_color = 2131296291;
        public static final int c_text_color_light = 2131296293;
        public static final int c_text_delighted = 2131296373;
        public static final int cardview_dark_background = 2131296285;
        public static final int cardview_light_background = 2131296284;
        public static final int cardview_shadow_end_color = 2131296287;
        public static final int cardview_shadow_start_color = 2131296286;
        public static final int dialog_button_normal = 2131296377;
        public static final int dialog_button_pressed_bg = 2131296378;
        public static final int dialog_button_strong_introduce = 2131296379;
        public static final int dialog_button_strong_introduce_bg = 2131296380;
        public static final int dialog_button_strong_introduce_pressed_bg = 2131296381;
        public static final int dialog_button_weak_introduce = 2131296382;
        public static final int dialog_content = 2131296383;
        public static final int dialog_title = 2131296384;
    }
    public static final class dimen {
        public static final int c_button_shadow_size = 2131361845;
        public static final int c_button_shadow_size_max = 2131361846;
        public static final int c_card_button_height = 2131361847;
        public static final int c_depth_z_1 = 2131361848;
        public static final int c_depth_z_2 = 2131361849;
        public static final int c_depth_z_3 = 2131361850;
        public static final int c_dialog_btn_height = 2131361851;
        public static final int c_dialog_btn_height_min = 2131361852;
        public static final int c_dialog_btn_shadow_max = 2131361853;
        public static final int c_dialog_btn_width_min = 2131361854;
        public static final int c_dialog_shadow_size = 2131361855;
        public static final int c_dialog_shadow_size_max = 2131361856;
        public static final int c_list_height_2_line_min = 2131361857;
        public static final int c_list_height_3_line_min = 2131361858;
        public static final int c_list_height_single_line_icon_min = 2131361859;
        public static final int c_list_height_single_line_min = 2131361860;
        public static final int c_padding = 2131361861;
        public static final int c_padding_big = 2131361862;
        public static final int c_padding_extra_small = 2131361863;
        public static final int c_padding_small = 2131361864;
        public static final int c_round_radius = 2131361865;
        public static final int c_sp12 = 2131361866;
        public static final int c_sp14 = 2131361867;
        public static final int c_sp16 = 2131361868;
        public static final int c_sp20 = 2131361869;
        public static final int c_text_size_button = 2131361870;
        public static final int c_text_size_group = 2131361871;
        public static final int c_text_size_list = 2131361872;
        public static final int c_text_size_menu = 2131361873;
        public static final int c_text_size_primary = 2131361874;
        public static final int c_text_size_secondary = 2131361875;
        public static final int c_text_size_tip = 2131361876;
        public static final int c_text_size_title = 2131361877;
        public static final int c_title_bar_height = 2131361878;
        public static final int cardview_compat_inset_shadow = 2131361883;
        public static final int cardview_default_elevation = 2131361884;
        public static final int cardview_default_radius = 2131361885;
        public static final int common_corner_radius = 2131361906;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361918;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131361919;
        public static final int item_touch_helper_swipe_escape_velocity = 2131361920;
        public static final int status_bar_height = 2131361938;
    }
    public static final class drawable {
        public static final int cancel = 2130837512;
        public static final int common_dialog_bg = 2130837747;
        public static final int common_dialog_bottom_bg = 2130837748;
        public static final int common_dialog_button_bg = 2130837749;
        public static final int selector_common_dialog_item = 2130837796;
        public static final int selector_common_dialog_strong_introduce_button = 2130837797;
    }
    public static final class id {
        public static final int common_dialog_button_container = 2131493340;
        public static final int common_dialog_close_button = 2131493338;
        public static final int common_dialog_content = 2131493339;
        public static final int common_dialog_negative_button = 2131493341;
        public static final int common_dialog_positive_button = 2131493342;
        public static final int common_dialog_strong_introduce_button = 2131493343;
        public static final int common_dialog_title = 2131493337;
        public static final int common_dialog_title_content_container = 2131493336;
        public static final int common_dialog_top_close_button = 2131493335;
        public static final int common_dialog_top_image = 2131493334;
        public static final int common_dialog_view_top_container = 2131493333;
        public static final int item_touch_helper_previous_elevation = 2131492892;
        public static final int key_adapter_item_view_holder = 2131492893;
        public static final int key_adapter_item_view_holder_type = 2131492894;
        public static final int key_bitmap = 2131492895;
        public static final int task_id_for_image_loading = 2131492902;
    }
    public static final class layout {
        public static final int common__dialog = 2130903151;
    }
    public static final class string {
        public static final int ic_apus = 2131100029;
        public static final int ic_apus_know = 2131100030;
        public static final int ic_auto_pilot = 2131100031;
        public static final int ic_back = 2131100032;
        public static final int ic_favorite = 2131100033;
        public static final int ic_list = 2131100034;
        public static final int ic_panorama = 2131100035;
        public static final int ic_refresh = 2131100036;
        public static final int ic_share = 2131100037;
    }
    public static final class style {
        public static final int Base_CardView = 2131427337;
        public static final int CardView = 2131427328;
        public static final int CardView_Dark = 2131427339;
        public static final int CardView_Light = 2131427340;
        public static final int CommonDialog = 2131427341;
    }
    public static final class styleable {
        public static final int[] CardView = { 16843071, 16843072, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014 };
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
        public static final int[] EnhancedTextView = { 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046 };
        public static final int EnhancedTextView_autoMarquee = 9;
        public static final int EnhancedTextView_drawableBottomHeight = 7;
        public static final int EnhancedTextView_drawableBottomWidth = 6;
        public static final int EnhancedTextView_drawableLeftHeight = 1;
        public static final int EnhancedTextView_drawableLeftWidth = 0;
        public static final int EnhancedTextView_drawableRightHeight = 3;
        public static final int EnhancedTextView_drawableRightWidth = 2;
        public static final int EnhancedTextView_drawableTint = 8;
        public static final int EnhancedTextView_drawableTopHeight = 5;
        public static final int EnhancedTextView_drawableTopWidth = 4;
        public static final int[] IconicView = { 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064 };
        public static final int IconicView_iconChar = 0;
        public static final int IconicView_iconColor = 2;
        public static final int IconicView_iconShadowColor = 3;
        public static final int IconicView_iconShadowDx = 4;
        public static final int IconicView_iconShadowDy = 5;
        public static final int IconicView_iconShadowRadius = 6;
        public static final int IconicView_iconSize = 1;
        public static final int[] RecyclerView = { 16842948, 2130772112, 2130772113, 2130772114, 2130772115 };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] ShareFloatView = { 2130772130, 2130772131, 2130772132, 2130772133, 2130772134, 2130772135 };
        public static final int ShareFloatView_sf_color = 4;
        public static final int ShareFloatView_sf_color_pressed = 5;
        public static final int ShareFloatView_sf_dx = 2;
        public static final int ShareFloatView_sf_dy = 3;
        public static final int ShareFloatView_sf_shadowColor = 1;
        public static final int ShareFloatView_sf_shadowRadius = 0;
    }
}
