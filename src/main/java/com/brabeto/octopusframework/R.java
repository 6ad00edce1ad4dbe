package com.brabeto.octopusframework;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int en = 2130903332;
        public static int zh = 2130903922;
    }

    public static final class color {
        private color() {
        }

        public static int colorAccent = 2131034158;
        public static int colorPrimary = 2131034159;
        public static int colorPrimaryDark = 2131034160;
        public static int critical_action_button_background = 2131034172;
        public static int critical_action_button_text = 2131034173;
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
        public static int ocl_mpos_launcher_background = 2131034314;
        public static int primary_action_button_background = 2131034315;
        public static int primary_action_button_text = 2131034316;
        public static int red = 2131034326;
        public static int secondary_action_button_background = 2131034329;
        public static int secondary_action_button_text = 2131034330;
        public static int shaded_call_to_action_button_background = 2131034335;
        public static int shaded_call_to_action_button_text = 2131034336;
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
        public static int tertiary_action_button_background = 2131034364;
        public static int tertiary_action_button_text = 2131034365;
        public static int transparent_background = 2131034370;
        public static int transparent_dimmed_background = 2131034371;
        public static int white = 2131034372;
        public static int white_action_button_background = 2131034373;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int dialog_action_button_margin_bottom = 2131099785;
        public static int dialog_action_button_margin_horizontal = 2131099786;
        public static int dialog_action_button_margin_horizontal_half = 2131099787;
        public static int dialog_footer_height = 2131099788;
        public static int dialog_header_height = 2131099789;
        public static int general_divider = 2131099795;
        public static int general_layout_margin = 2131099796;
        public static int general_layout_margin_large = 2131099797;
        public static int general_layout_margin_larger = 2131099798;
        public static int general_layout_margin_largerer = 2131099799;
        public static int general_layout_margin_micro = 2131099800;
        public static int general_layout_margin_mini = 2131099801;
        public static int general_layout_margin_nano = 2131099802;
        public static int general_small_text_size = 2131099803;
        public static int general_textview_button_height = 2131099804;
        public static int payment_success_dialog_content_font_size = 2131099998;
        public static int success_layout_padding = 2131100003;
        public static int tap_card_animation_image_size = 2131100004;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int general_button_selector = 2131165312;
        public static int general_default_button = 2131165313;
        public static int general_disable_button = 2131165314;
        public static int general_pressed_button = 2131165315;
        public static int ic_cancel_red_24dp = 2131165318;
        public static int ic_check_circle_green_24dp = 2131165319;
        public static int ic_launcher_background = 2131165321;
        public static int ic_mpos_success = 2131165322;
        public static int ic_octopus_card_white = 2131165327;
        public static int ic_transaction_complete = 2131165328;
        public static int ic_vector_qr = 2131165329;
        public static int line_divider = 2131165330;
        public static int payment_service_octopus_logo = 2131165361;
        public static int white_circle = 2131165365;
    }

    public static final class id {
        private id() {
        }

        public static int button_cancel = 2131230811;
        public static int button_curtain_confirm = 2131230812;
        public static int button_curtain_reveal = 2131230813;
        public static int button_negative = 2131230814;
        public static int button_polling = 2131230815;
        public static int button_positive = 2131230816;
        public static int card_dialog_header_divider = 2131230820;
        public static int cardview_qr_display_payment = 2131230821;
        public static int divider_footer = 2131230870;
        public static int divider_header = 2131230871;
        public static int divider_switch = 2131230872;
        public static int fail_image_icon = 2131230892;
        public static int fragment_container = 2131230908;
        public static int imageview_octopus_logo = 2131230929;
        public static int imageview_octopus_payment = 2131230930;
        public static int imageview_qr = 2131230931;
        public static int imageview_qr_payment = 2131230932;
        public static int imageview_success = 2131230933;
        public static int no_txn_textview = 2131230987;
        public static int payment_dialog_account_id_divider = 2131231005;
        public static int payment_dialog_account_id_layout = 2131231006;
        public static int payment_dialog_amount_deducted_divider = 2131231007;
        public static int payment_dialog_amount_deducted_layout = 2131231008;
        public static int payment_dialog_amount_deducted_textview = 2131231009;
        public static int payment_dialog_cancel_button = 2131231010;
        public static int payment_dialog_count_down_timerview = 2131231011;
        public static int payment_dialog_finish_button = 2131231012;
        public static int payment_dialog_ignore_button = 2131231013;
        public static int payment_dialog_merchant_name_textview = 2131231014;
        public static int payment_dialog_merchantname_divider = 2131231015;
        public static int payment_dialog_merchantname_layout = 2131231016;
        public static int payment_dialog_octopus_no_divider = 2131231017;
        public static int payment_dialog_octopus_no_layout = 2131231018;
        public static int payment_dialog_octopus_no_textview = 2131231019;
        public static int payment_dialog_oem_reference_number_divider = 2131231020;
        public static int payment_dialog_oem_reference_number_layout = 2131231021;
        public static int payment_dialog_payment_code_textview = 2131231022;
        public static int payment_dialog_payment_time_layout = 2131231023;
        public static int payment_dialog_receipt_id_divider = 2131231024;
        public static int payment_dialog_receipt_id_layout = 2131231025;
        public static int payment_dialog_reference_no_divider = 2131231026;
        public static int payment_dialog_reference_no_layout = 2131231027;
        public static int payment_dialog_remaining_value_divider = 2131231028;
        public static int payment_dialog_remaining_value_layout = 2131231029;
        public static int payment_dialog_retry_button = 2131231030;
        public static int payment_dialog_tap_card_image = 2131231031;
        public static int payment_dialog_white_background_layout = 2131231032;
        public static int progress_bar = 2131231038;
        public static int progressbar_polling = 2131231041;
        public static int progressbar_qr = 2131231042;
        public static int qrcode_imageview = 2131231043;
        public static int recyclerview = 2131231047;
        public static int right_title_textview = 2131231052;
        public static int scrollview = 2131231065;
        public static int table_en_textview = 2131231111;
        public static int table_tc_textview = 2131231112;
        public static int table_value_textview = 2131231113;
        public static int textview_amount = 2131231145;
        public static int textview_curtain_amount = 2131231146;
        public static int textview_curtain_title_en = 2131231147;
        public static int textview_curtain_title_tc = 2131231148;
        public static int textview_merchant_name = 2131231149;
        public static int textview_message = 2131231150;
        public static int textview_polling = 2131231151;
        public static int textview_shop_name = 2131231152;
        public static int textview_tap = 2131231153;
        public static int textview_timer = 2131231154;
        public static int textview_version = 2131231155;
        public static int title_textview = 2131231160;
        public static int transaction_amount_textview = 2131231165;
        public static int transaction_time_textview = 2131231166;
        public static int txn_view = 2131231175;
        public static int view_footer = 2131231181;
        public static int viewgroup_content = 2131231183;
        public static int viewgroup_curtain = 2131231184;
        public static int viewgroup_footer = 2131231185;
        public static int viewgroup_header = 2131231186;
        public static int viewgroup_payment_header = 2131231187;
        public static int viewgroup_polling = 2131231188;
        public static int viewgroup_results = 2131231189;
        public static int viewgroup_root = 2131231190;
    }

    public static final class layout {
        private layout() {
        }

        public static int base_layout = 2131427356;
        public static int card_dialog_footer = 2131427357;
        public static int card_dialog_simple_header = 2131427358;
        public static int enquiry_success_layout = 2131427375;
        public static int enquiry_success_list_item = 2131427376;
        public static int fragment_payment_qr_display = 2131427377;
        public static int general_dialog_footer = 2131427378;
        public static int incomplete_fragment_layout = 2131427379;
        public static int layout_message_dialog = 2131427380;
        public static int payment_dialog_layout = 2131427424;
        public static int payment_dialog_success_layout = 2131427425;
        public static int qrcode_fragment_layout = 2131427427;
        public static int table_item_layout = 2131427432;
        public static int tap_card_fragment_layout = 2131427433;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
        public static int ocl_mpos_launcher = 2131492867;
        public static int ocl_mpos_launcher_foreground = 2131492868;
        public static int ocl_mpos_launcher_round = 2131492869;
    }

    public static final class raw {
        private raw() {
        }

        public static int g1_2031 = 2131623937;
        public static int g1_signed_g2_2031 = 2131623938;
        public static int g2_2038 = 2131623939;
        public static int g3_2038 = 2131623940;
    }

    public static final class string {
        private string() {
        }

        public static int aavs = 2131689472;
        public static int app_name = 2131689503;
        public static int baymax_card_history = 2131689507;
        public static int bonus = 2131689508;
        public static int cancel = 2131689510;
        public static int cancel_dialog_message = 2131689511;
        public static int cancel_dialog_title = 2131689512;
        public static int cancel_failed = 2131689513;
        public static int cash = 2131689514;
        public static int com_crashlytics_android_build_id = 2131689520;
        public static int default_web_client_id = 2131689539;
        public static int enquiry_nfc_disconnected = 2131689540;
        public static int enquiry_nfc_reading = 2131689541;
        public static int enquiry_result_exception_title = 2131689542;
        public static int enquiry_result_octopus_card_cannot_be_read = 2131689543;
        public static int firebase_database_url = 2131689548;
        public static int gcm_defaultSenderId = 2131689549;
        public static int google_api_key = 2131689550;
        public static int google_app_id = 2131689551;
        public static int google_crash_reporting_api_key = 2131689552;
        public static int google_storage_bucket = 2131689553;
        public static int incomplete_cancel_dialog_message = 2131689556;
        public static int invalid_id_message = 2131689557;
        public static int invalid_input_message = 2131689558;
        public static int last_4_txn = 2131689560;
        public static int loading = 2131689561;
        public static int network_fail = 2131689599;
        public static int no = 2131689600;
        public static int no_txn = 2131689601;
        public static int octopus = 2131689602;
        public static int octopus_refund = 2131689603;
        public static int ok = 2131689604;
        public static int payment_dialog_account_id_en = 2131689610;
        public static int payment_dialog_account_id_tc = 2131689611;
        public static int payment_dialog_amount_added_en = 2131689612;
        public static int payment_dialog_amount_added_tc = 2131689613;
        public static int payment_dialog_amount_deducted = 2131689614;
        public static int payment_dialog_amount_deducted_en = 2131689615;
        public static int payment_dialog_amount_deducted_tc = 2131689616;
        public static int payment_dialog_cancel_button = 2131689617;
        public static int payment_dialog_finish_button = 2131689618;
        public static int payment_dialog_ignore_button = 2131689619;
        public static int payment_dialog_incomplete_dialog_title = 2131689620;
        public static int payment_dialog_merchant_name = 2131689621;
        public static int payment_dialog_merchant_name_en = 2131689622;
        public static int payment_dialog_merchant_name_tc = 2131689623;
        public static int payment_dialog_merchant_reference_no_en = 2131689624;
        public static int payment_dialog_merchant_reference_no_tc = 2131689625;
        public static int payment_dialog_mpos_receipt_id_en = 2131689626;
        public static int payment_dialog_mpos_receipt_id_tc = 2131689627;
        public static int payment_dialog_mpos_reference_no_en = 2131689628;
        public static int payment_dialog_mpos_reference_no_tc = 2131689629;
        public static int payment_dialog_octopus_no = 2131689630;
        public static int payment_dialog_octopus_no_en = 2131689631;
        public static int payment_dialog_octopus_no_tc = 2131689632;
        public static int payment_dialog_payment_time_en = 2131689633;
        public static int payment_dialog_payment_time_tc = 2131689634;
        public static int payment_dialog_receipt_id_en = 2131689635;
        public static int payment_dialog_receipt_id_tc = 2131689636;
        public static int payment_dialog_reference_no_en = 2131689637;
        public static int payment_dialog_reference_no_tc = 2131689638;
        public static int payment_dialog_remaining_value_en = 2131689639;
        public static int payment_dialog_remaining_value_tc = 2131689640;
        public static int payment_dialog_retry_button = 2131689641;
        public static int payment_dialog_success_title_en = 2131689642;
        public static int payment_dialog_success_title_tc = 2131689643;
        public static int payment_result_general_title = 2131689644;
        public static int payment_result_octopus_card_cannot_be_read = 2131689645;
        public static int payment_result_other_title = 2131689646;
        public static int preset_topup = 2131689647;
        public static int project_id = 2131689648;
        public static int proxy_error_message = 2131689649;
        public static int proxy_error_title = 2131689650;
        public static int qr_payment_awaiting_poll = 2131689651;
        public static int qr_payment_start_polling = 2131689652;
        public static int r_enquiry_code_1 = 2131689653;
        public static int r_enquiry_code_10 = 2131689654;
        public static int r_enquiry_code_11 = 2131689655;
        public static int r_enquiry_code_17 = 2131689656;
        public static int r_enquiry_code_2 = 2131689657;
        public static int r_enquiry_code_22 = 2131689658;
        public static int r_enquiry_code_30 = 2131689659;
        public static int r_enquiry_code_47 = 2131689660;
        public static int r_enquiry_code_5 = 2131689661;
        public static int r_enquiry_code_56 = 2131689662;
        public static int r_enquiry_code_57 = 2131689663;
        public static int r_enquiry_code_60 = 2131689664;
        public static int r_enquiry_code_64 = 2131689665;
        public static int r_enquiry_code_7 = 2131689666;
        public static int r_enquiry_code_9 = 2131689667;
        public static int r_enquiry_code_90 = 2131689668;
        public static int r_enquiry_code_other = 2131689669;
        public static int r_payment_code_1 = 2131689670;
        public static int r_payment_code_10 = 2131689671;
        public static int r_payment_code_1000 = 2131689672;
        public static int r_payment_code_160 = 2131689673;
        public static int r_payment_code_161 = 2131689674;
        public static int r_payment_code_162 = 2131689675;
        public static int r_payment_code_163 = 2131689676;
        public static int r_payment_code_2 = 2131689677;
        public static int r_payment_code_3 = 2131689678;
        public static int r_payment_code_43 = 2131689679;
        public static int r_payment_code_47 = 2131689680;
        public static int r_payment_code_5 = 2131689681;
        public static int r_payment_code_50 = 2131689682;
        public static int r_payment_code_51 = 2131689683;
        public static int r_payment_code_52 = 2131689684;
        public static int r_payment_code_55 = 2131689685;
        public static int r_payment_code_56 = 2131689686;
        public static int r_payment_code_57 = 2131689687;
        public static int r_payment_code_58 = 2131689688;
        public static int r_payment_code_59 = 2131689689;
        public static int r_payment_code_7 = 2131689690;
        public static int r_payment_code_9 = 2131689691;
        public static int r_payment_code_90 = 2131689692;
        public static int r_payment_code_91 = 2131689693;
        public static int r_payment_code_93 = 2131689694;
        public static int r_payment_code_other = 2131689695;
        public static int rebate = 2131689696;
        public static int refund = 2131689697;
        public static int reload_bank = 2131689698;
        public static int reload_cash = 2131689699;
        public static int retry = 2131689700;
        public static int simple_tap_card_description = 2131689702;
        public static int simple_tap_card_description_enquiry = 2131689703;
        public static int success_dialog_curtain_reveal = 2131689705;
        public static int tap_card_subtitle = 2131689706;
        public static int timeout_message = 2131689707;
        public static int transaction_history_title = 2131689708;
        public static int update = 2131689709;
        public static int yes = 2131689710;
    }

    public static final class style {
        private style() {
        }

        public static int CriticalActionButton = 2131755235;
        public static int DialogHeaderTitleTextStyle = 2131755236;
        public static int OctopusButton = 2131755248;
        public static int PrimaryActionButton = 2131755263;
        public static int SecondaryActionButton = 2131755281;
        public static int ShadedCallToActionButton = 2131755282;
        public static int StackedButtonBarButtonStyle = 2131755304;
        public static int TertiaryActionButton = 2131755305;
        public static int Theme_AppCompat_Transluscent = 2131755427;
        public static int Theme_Dialog = 2131755434;
        public static int Theme_Dialog_Stacked = 2131755435;
        public static int Theme_MyDialog = 2131755485;
        public static int WhiteActionButton = 2131755535;
        public static int WhiteOutlinedButton = 2131755536;
        public static int WhiteTextButton = 2131755537;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int TableItemLayout_en = 0;
        public static int TableItemLayout_zh = 1;
        public static int[] TableItemLayout = new int[]{2130903332, 2130903922};
    }
}
