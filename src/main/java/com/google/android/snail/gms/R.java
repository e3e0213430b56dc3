package com.google.android.snail.gms;

public final class R
{

    public static final class attr
    {

        public static final int buttonSize = 0x7f01015c;
        public static final int circleCrop = 0x7f01013a;
        public static final int colorScheme = 0x7f01015d;
        public static final int imageAspectRatio = 0x7f010139;
        public static final int imageAspectRatioAdjust = 0x7f010138;
        public static final int scopeUris = 0x7f01015e;

        public attr()
        {
        }
    }

    public static final class color
    {

        public static final int common_google_signin_btn_text_dark = 0x7f0b00a0;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0b0001;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0b0002;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0b0003;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0b0004;
        public static final int common_google_signin_btn_text_light = 0x7f0b00a1;
        public static final int common_google_signin_btn_text_light_default = 0x7f0b0005;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0b0006;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0b0007;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0b0008;
        public static final int common_google_signin_btn_tint = 0x7f0b00a2;

        public color()
        {
        }
    }

    public static final class drawable
    {

        public static final int common_full_open_on_phone = 0x7f020133;
        public static final int common_google_signin_btn_icon_dark = 0x7f020134;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020135;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020136;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f020137;
        public static final int common_google_signin_btn_icon_disabled = 0x7f020138;
        public static final int common_google_signin_btn_icon_light = 0x7f020139;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f02013a;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f02013b;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f02013c;
        public static final int common_google_signin_btn_text_dark = 0x7f02013d;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02013e;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f02013f;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f020140;
        public static final int common_google_signin_btn_text_disabled = 0x7f020141;
        public static final int common_google_signin_btn_text_light = 0x7f020142;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020143;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020144;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f020145;
        public static final int googleg_disabled_color_18 = 0x7f020177;
        public static final int googleg_standard_color_18 = 0x7f020178;
        public static final int ic_plusone_medium_off_client = 0x7f02017c;
        public static final int ic_plusone_small_off_client = 0x7f02017d;
        public static final int ic_plusone_standard_off_client = 0x7f02017e;
        public static final int ic_plusone_tall_off_client = 0x7f02017f;

        public drawable()
        {
        }
    }

    public static final class id
    {

        public static final int adjust_height = 0x7f0c003a;
        public static final int adjust_width = 0x7f0c003b;
        public static final int auto = 0x7f0c004a;
        public static final int dark = 0x7f0c004b;
        public static final int icon_only = 0x7f0c0047;
        public static final int light = 0x7f0c004c;
        public static final int none = 0x7f0c0017;
        public static final int standard = 0x7f0c0048;
        public static final int wide = 0x7f0c0049;

        public id()
        {
        }
    }

    public static final class integer
    {

        public static final int google_play_services_version = 0x7f0d0009;

        public integer()
        {
        }
    }

    public static final class string
    {

        public static final int app_name = 0x7f070355;
        public static final int common_google_play_services_enable_button = 0x7f070028;
        public static final int common_google_play_services_enable_text = 0x7f070029;
        public static final int common_google_play_services_enable_title = 0x7f07002a;
        public static final int common_google_play_services_install_button = 0x7f07002b;
        public static final int common_google_play_services_install_text = 0x7f07002c;
        public static final int common_google_play_services_install_title = 0x7f07002d;
        public static final int common_google_play_services_notification_ticker = 0x7f07002f;
        public static final int common_google_play_services_unknown_issue = 0x7f070030;
        public static final int common_google_play_services_unsupported_text = 0x7f070031;
        public static final int common_google_play_services_update_button = 0x7f070032;
        public static final int common_google_play_services_update_text = 0x7f070033;
        public static final int common_google_play_services_update_title = 0x7f070034;
        public static final int common_google_play_services_updating_text = 0x7f070035;
        public static final int common_google_play_services_wear_update_text = 0x7f070036;
        public static final int common_open_on_phone = 0x7f070037;
        public static final int common_signin_button_text = 0x7f070038;
        public static final int common_signin_button_text_long = 0x7f070039;

        public string()
        {
        }
    }

    public static final class styleable
    {

        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int LoadingImageView[] = {
            0x7f010138, 0x7f010139, 0x7f01013a
        };
        public static final int SignInButton[] = {
            0x7f01015c, 0x7f01015d, 0x7f01015e
        };

        public styleable()
        {
        }
    }


    public R()
    {
    }
}
