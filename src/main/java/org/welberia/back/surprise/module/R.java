package org.welberia.back.surprise.module;

public final class R {
    public static final class anim {
    }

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
        public static final int drawableSize = 2130772108;
        public static final int elevation = 2130771968;
        public static final int switchMinWidth = 2130772140;
        public static final int switchPadding = 2130772141;
        public static final int switchStyle = 2130772160;
        public static final int thumbTextPadding = 2130772139;
        public static final int title = 2130771969;
        public static final int track = 2130772138;
    }

    public static final class bool {
    }

    public static final class color {
        public static final int cardview_dark_background = 2131296285;
        public static final int cardview_light_background = 2131296284;
        public static final int cardview_shadow_end_color = 2131296287;
        public static final int cardview_shadow_start_color = 2131296286;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131361883;
        public static final int cardview_default_elevation = 2131361884;
        public static final int cardview_default_radius = 2131361885;
    }

    public static final class drawable {
        public static final int custom_selector_purple_round_btn = 2130837662;
        public static final int custom_shap_button_capsule = 2130837713;
        public static final int custom_shap_button_shadow = 2130837756;
        public static final int custom_shape_button_round = 2130837858;
    }

    public static final class id {
        public static final int ad_choice = 2131493104;
        public static final int button_close = 2131493382;
        public static final int button_install = 2131493361;
        public static final int end = 2131492946;
        public static final int icon = 2131493172;
        public static final int imageView_banner = 2131493360;
        public static final int imageView_icon = 2131493259;
        public static final int middle_and_bottom_view = 2131493380;
        public static final int middle_view = 2131493381;
        public static final int native_root_view = 2131493379;
        public static final int none = 2131492939;
        public static final int normal = 2131492963;
        public static final int scrollView = 2131493607;
        public static final int shortcut = 2131493550;
        public static final int textview_summary = 2131493359;
        public static final int textview_title = 2131493358;
        public static final int title = 2131493173;
        public static final int wrap_content = 2131492977;
    }

    public static final class integer {
    }

    public static final class layout {
        public static final int interstitial_custom_native_ad_activity = 2130903111;
    }

    public static final class mipmap {
        public static final int interstitial_btn_close = 2131034120;
        public static final int lucky_icon_ad_mark = 2131034121;
    }

    public static final class string {
        public static final int app_name = 2131100174;
        public static final int app_plus__download = 2131099819;
    }

    public static final class style {
        public static final int Base_CardView = 2131427337;
        public static final int CardView = 2131427328;
        public static final int CardView_Dark = 2131427339;
        public static final int CardView_Light = 2131427340;
        public static final int custom_dialog_Theme = 2131427385;
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014};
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
    }
}
