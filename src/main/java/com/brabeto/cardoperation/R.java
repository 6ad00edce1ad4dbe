package com.brabeto.cardoperation;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent = 2131034158;
        public static int colorPrimary = 2131034159;
        public static int colorPrimaryDark = 2131034160;
        public static int dark_grey_text_color = 2131034174;
        public static int dark_yellow = 2131034175;
        public static int general_dark_grey_text = 2131034222;
        public static int general_default_btn = 2131034223;
        public static int general_disable_btn = 2131034224;
        public static int general_divider = 2131034225;
        public static int general_pressed_btn = 2131034226;
        public static int green = 2131034227;
        public static int hint_text_color = 2131034230;
        public static int light_yellow = 2131034231;
        public static int red = 2131034326;
        public static int standard_alert_red = 2131034337;
        public static int standard_bank_blue = 2131034338;
        public static int standard_content_black = 2131034339;
        public static int standard_content_grey = 2131034340;
        public static int standard_feature_orange = 2131034341;
        public static int standard_highlight_orange = 2131034342;
        public static int standard_light_grey = 2131034343;
        public static int standard_octopus_orange = 2131034344;
        public static int standard_octopus_orange_ripple = 2131034345;
        public static int standard_off_white = 2131034346;
        public static int standard_placeholder_grey = 2131034347;
        public static int standard_secondary_yellow = 2131034348;
        public static int standard_success_green = 2131034349;
        public static int standard_text_black = 2131034350;
        public static int standard_text_dark_grey = 2131034351;
        public static int standard_text_green = 2131034352;
        public static int standard_text_light_grey = 2131034353;
        public static int standard_text_orange = 2131034354;
        public static int standard_text_red = 2131034355;
        public static int standard_text_white = 2131034356;
        public static int standard_white = 2131034357;
        public static int transparent_background = 2131034370;
        public static int transparent_dimmed_background = 2131034371;
        public static int white = 2131034372;

        private color() {
        }
    }

    public static final class drawable {
        public static int allow_all_time = 2131165276;
        public static int notification_icon = 2131165355;

        private drawable() {
        }
    }

    public static final class id {
        public static int dialog_image = 2131230864;

        private id() {
        }
    }

    public static final class layout {
        public static int permission_dialog_layout = 2131427426;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int cert_pin_sign_pubkey = 2131623936;
        public static int octopus_com_hk = 2131623941;
        public static int oos = 2131623942;
        public static int oos_cert = 2131623943;
        public static int oos_certt = 2131623944;
        public static int oos_test_fail = 2131623945;
        public static int sim_refund = 2131623946;

        private raw() {
        }
    }

    public static final class string {
        public static int allow_all_the_time = 2131689500;
        public static int allow_all_the_time_details = 2131689501;
        public static int app_name = 2131689503;
        public static int ask_permission_link_text = 2131689505;
        public static int ask_permission_msg = 2131689506;
        public static int cancel = 2131689510;
        public static int ok = 2131689604;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_MyDialog = 2131755485;
        public static int Theme_TransparentActivity = 2131755486;

        private style() {
        }
    }
}
