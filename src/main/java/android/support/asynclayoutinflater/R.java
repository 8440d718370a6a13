package android.support.asynclayoutinflater;

public final class R {

    public static final class attr {
        public static final int font = 2130903205;
        public static final int fontProviderAuthority = 2130903207;
        public static final int fontProviderCerts = 2130903208;
        public static final int fontProviderFetchStrategy = 2130903209;
        public static final int fontProviderFetchTimeout = 2130903210;
        public static final int fontProviderPackage = 2130903211;
        public static final int fontProviderQuery = 2130903212;
        public static final int fontStyle = 2130903213;
        public static final int fontVariationSettings = 2130903214;
        public static final int fontWeight = 2130903215;
        public static final int ttcIndex = 2130903459;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034224;
        public static final int notification_icon_bg_color = 2131034225;
        public static final int ripple_material_light = 2131034236;
        public static final int secondary_text_default_material_light = 2131034238;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099726;
        public static final int compat_button_inset_vertical_material = 2131099727;
        public static final int compat_button_padding_horizontal_material = 2131099728;
        public static final int compat_button_padding_vertical_material = 2131099729;
        public static final int compat_control_corner_material = 2131099730;
        public static final int compat_notification_large_icon_max_height = 2131099731;
        public static final int compat_notification_large_icon_max_width = 2131099732;
        public static final int notification_action_icon_size = 2131099788;
        public static final int notification_action_text_size = 2131099789;
        public static final int notification_big_circle_margin = 2131099790;
        public static final int notification_content_margin_start = 2131099791;
        public static final int notification_large_icon_height = 2131099792;
        public static final int notification_large_icon_width = 2131099793;
        public static final int notification_main_column_padding_top = 2131099794;
        public static final int notification_media_narrow_margin = 2131099795;
        public static final int notification_right_icon_size = 2131099796;
        public static final int notification_right_side_padding_top = 2131099797;
        public static final int notification_small_icon_background_padding = 2131099798;
        public static final int notification_small_icon_size_as_large = 2131099799;
        public static final int notification_subtext_size = 2131099800;
        public static final int notification_top_pad = 2131099801;
        public static final int notification_top_pad_large_text = 2131099802;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165308;
        public static final int notification_bg = 2131165309;
        public static final int notification_bg_low = 2131165310;
        public static final int notification_bg_low_normal = 2131165311;
        public static final int notification_bg_low_pressed = 2131165312;
        public static final int notification_bg_normal = 2131165313;
        public static final int notification_bg_normal_pressed = 2131165314;
        public static final int notification_icon_background = 2131165315;
        public static final int notification_template_icon_bg = 2131165316;
        public static final int notification_template_icon_low_bg = 2131165317;
        public static final int notification_tile_bg = 2131165318;
        public static final int notify_panel_notification_icon_bg = 2131165319;
    }

    public static final class id {
        public static final int action_container = 2131230736;
        public static final int action_divider = 2131230738;
        public static final int action_image = 2131230739;
        public static final int action_text = 2131230747;
        public static final int actions = 2131230748;
        public static final int async = 2131230757;
        public static final int blocking = 2131230762;
        public static final int chronometer = 2131230773;
        public static final int forever = 2131230818;
        public static final int icon = 2131230825;
        public static final int icon_group = 2131230826;
        public static final int info = 2131230830;
        public static final int italic = 2131230833;
        public static final int line1 = 2131230838;
        public static final int line3 = 2131230839;
        public static final int normal = 2131230856;
        public static final int notification_background = 2131230857;
        public static final int notification_main_column = 2131230858;
        public static final int notification_main_column_container = 2131230859;
        public static final int right_icon = 2131230875;
        public static final int right_side = 2131230876;
        public static final int tag_transition_group = 2131230922;
        public static final int tag_unhandled_key_event_manager = 2131230923;
        public static final int tag_unhandled_key_listeners = 2131230924;
        public static final int text = 2131230927;
        public static final int text2 = 2131230928;
        public static final int time = 2131230935;
        public static final int title = 2131230936;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296266;
    }

    public static final class layout {
        public static final int notification_action = 2131361843;
        public static final int notification_action_tombstone = 2131361844;
        public static final int notification_template_custom_big = 2131361851;
        public static final int notification_template_icon_group = 2131361852;
        public static final int notification_template_part_chronometer = 2131361856;
        public static final int notification_template_part_time = 2131361857;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131558491;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624178;
        public static final int TextAppearance_Compat_Notification_Info = 2131624179;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624181;
        public static final int TextAppearance_Compat_Notification_Time = 2131624184;
        public static final int TextAppearance_Compat_Notification_Title = 2131624186;
        public static final int Widget_Compat_NotificationActionContainer = 2131624304;
        public static final int Widget_Compat_NotificationActionText = 2131624305;
    }

    public static final class styleable {
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
