/*
 * Names a fixed set of colour identifiers as public static final int fields of a final class that
 * has no methods or state. Callers pick an entry by its field name. Each value is a compile-time
 * constant, so Java copies it into every class that uses it: after a value changes here, code
 * compiled against the old value keeps the old number until that code is rebuilt. Fields are
 * sorted alphabetically by name, not by value, so the numbers jump around as the list goes down.
 */
package cmcm.com.keyboard.themeapk.base;

/**
 * Only constants are declared here, so nothing needs to be created to use them; refer to a field
 * through the class name.
 */
public final class ColorResources {
    /**
     * The abc_ entries come first in the list, and their values do not rise steadily: the seven
     * entries up to abc_hint_foreground_material_light run from 2131361917 to 2131361923, then
     * abc_input_method_navigation_guard drops to 2131361800.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131361917;
    public static final int abc_background_cache_hint_selector_material_light = 2131361918;
    public static final int abc_btn_colored_borderless_text_material = 2131361919;
    public static final int abc_btn_colored_text_material = 2131361920;
    public static final int abc_color_highlight_material = 2131361921;
    public static final int abc_hint_foreground_material_dark = 2131361922;
    public static final int abc_hint_foreground_material_light = 2131361923;
    public static final int abc_input_method_navigation_guard = 2131361800;
    public static final int abc_primary_text_disable_only_material_dark = 2131361924;
    public static final int abc_primary_text_disable_only_material_light = 2131361925;
    public static final int abc_primary_text_material_dark = 2131361926;
    public static final int abc_primary_text_material_light = 2131361927;
    public static final int abc_search_url_text = 2131361928;
    public static final int abc_search_url_text_normal = 2131361801;
    public static final int abc_search_url_text_pressed = 2131361802;
    public static final int abc_search_url_text_selected = 2131361803;
    public static final int abc_secondary_text_material_dark = 2131361929;
    public static final int abc_secondary_text_material_light = 2131361930;
    public static final int abc_tint_btn_checkable = 2131361931;
    public static final int abc_tint_default = 2131361932;
    public static final int abc_tint_edittext = 2131361933;
    public static final int abc_tint_seek_thumb = 2131361934;
    public static final int abc_tint_spinner = 2131361935;
    public static final int abc_tint_switch_thumb = 2131361936;
    public static final int abc_tint_switch_track = 2131361937;
    /**
     * Where a pair of names differs only in a final _dark or _light, the alphabetical order puts
     * the _dark entry directly above its _light twin, as with these two accent entries.
     */
    public static final int accent_material_dark = 2131361804;
    public static final int accent_material_light = 2131361805;
    /**
     * The anative_ group sorts after accent_ because "an" follows "ac"; new entries with this
     * prefix belong inside this run to keep the order.
     */
    public static final int anative_advanced_native_cover_layer_transparent_background = 2131361806;
    public static final int anative_appwall_ad_calltoaction = 2131361807;
    public static final int anative_appwall_ad_description_color = 2131361808;
    public static final int anative_appwall_ad_title_color = 2131361809;
    public static final int anative_appwall_bg_color = 2131361810;
    public static final int anative_appwall_color_install = 2131361811;
    public static final int anative_appwall_color_progress = 2131361812;
    public static final int anative_appwall_color_title_bar = 2131361813;
    public static final int anative_appwall_cover_layer_half_transparent_background = 2131361814;
    public static final int anative_appwall_cover_layer_transparent_background = 2131361815;
    public static final int anative_appwall_retry_btn = 2131361816;
    public static final int anative_appwall_table_bg = 2131361817;
    public static final int anative_appwall_table_indicator_color = 2131361818;
    public static final int anative_appwall_table_tv_color = 2131361819;
    public static final int anative_appwall_text_gray = 2131361820;
    public static final int anative_appwall_text_white = 2131361821;
    public static final int anative_appwall_transparent_black = 2131361822;
    public static final int anative_interstitial_ad_transparent_background = 2131361823;
    public static final int anative_native_ad_background_color = 2131361824;
    public static final int anative_native_ad_choices_background_color = 2131361825;
    public static final int anative_native_ad_cta_background_color = 2131361826;
    public static final int anative_native_ad_description_text_color = 2131361827;
    public static final int anative_native_cover_layer_transparent_background = 2131361828;
    public static final int background_floating_material_dark = 2131361829;
    public static final int background_floating_material_light = 2131361830;
    public static final int background_material_dark = 2131361831;
    public static final int background_material_light = 2131361832;
    public static final int bright_foreground_disabled_material_dark = 2131361833;
    public static final int bright_foreground_disabled_material_light = 2131361834;
    public static final int bright_foreground_inverse_material_dark = 2131361835;
    public static final int bright_foreground_inverse_material_light = 2131361836;
    public static final int bright_foreground_material_dark = 2131361837;
    public static final int bright_foreground_material_light = 2131361838;
    public static final int button_material_dark = 2131361840;
    public static final int button_material_light = 2131361841;
    /**
     * In this group the five _dark entries all come before the five _light ones, because the words
     * after dark and light decide the order inside each half.
     */
    public static final int common_google_signin_btn_text_dark = 2131361938;
    public static final int common_google_signin_btn_text_dark_default = 2131361847;
    public static final int common_google_signin_btn_text_dark_disabled = 2131361848;
    public static final int common_google_signin_btn_text_dark_focused = 2131361849;
    public static final int common_google_signin_btn_text_dark_pressed = 2131361850;
    public static final int common_google_signin_btn_text_light = 2131361939;
    public static final int common_google_signin_btn_text_light_default = 2131361851;
    public static final int common_google_signin_btn_text_light_disabled = 2131361852;
    public static final int common_google_signin_btn_text_light_focused = 2131361853;
    public static final int common_google_signin_btn_text_light_pressed = 2131361854;
    public static final int dark = 2131361855;
    public static final int dialog_confirm_text_color = 2131361856;
    public static final int dialog_describe_color = 2131361857;
    public static final int dialog_divider_color = 2131361858;
    public static final int dim_foreground_disabled_material_dark = 2131361859;
    public static final int dim_foreground_disabled_material_light = 2131361860;
    public static final int dim_foreground_material_dark = 2131361861;
    public static final int dim_foreground_material_light = 2131361862;
    public static final int foreground_material_dark = 2131361863;
    public static final int foreground_material_light = 2131361864;
    public static final int gray = 2131361867;
    public static final int guide_word_color = 2131361868;
    public static final int highlighted_text_material_dark = 2131361869;
    public static final int highlighted_text_material_light = 2131361870;
    public static final int launcher_guide_word_color = 2131361875;
    public static final int material_blue_grey_800 = 2131361876;
    public static final int material_blue_grey_900 = 2131361877;
    public static final int material_blue_grey_950 = 2131361878;
    public static final int material_deep_teal_200 = 2131361879;
    public static final int material_deep_teal_500 = 2131361880;
    /**
     * The order compares characters, not numbers, so material_grey_50 sits after material_grey_300
     * and before material_grey_600.
     */
    public static final int material_grey_100 = 2131361881;
    public static final int material_grey_300 = 2131361882;
    public static final int material_grey_50 = 2131361883;
    public static final int material_grey_600 = 2131361884;
    public static final int material_grey_800 = 2131361885;
    public static final int material_grey_850 = 2131361886;
    public static final int material_grey_900 = 2131361887;
    /**
     * This value, 2131361792, is the smallest in the class even though the entry sits near the end
     * of the list.
     */
    public static final int notification_action_color_filter = 2131361792;
    public static final int notification_icon_bg_color = 2131361888;
    public static final int notification_material_background_media_default_color = 2131361889;
    public static final int primary_dark_material_dark = 2131361890;
    public static final int primary_dark_material_light = 2131361891;
    public static final int primary_material_dark = 2131361892;
    public static final int primary_material_light = 2131361893;
    public static final int primary_text_default_material_dark = 2131361894;
    public static final int primary_text_default_material_light = 2131361895;
    public static final int primary_text_disabled_material_dark = 2131361896;
    public static final int primary_text_disabled_material_light = 2131361897;
    public static final int ripple_material_dark = 2131361898;
    public static final int ripple_material_light = 2131361899;
    public static final int search_layout_bg_color = 2131361900;
    public static final int secondary_text_default_material_dark = 2131361901;
    public static final int secondary_text_default_material_light = 2131361902;
    public static final int secondary_text_disabled_material_dark = 2131361903;
    public static final int secondary_text_disabled_material_light = 2131361904;
    public static final int subtitle_word_color = 2131361908;
    public static final int switch_thumb_disabled_material_dark = 2131361909;
    public static final int switch_thumb_disabled_material_light = 2131361910;
    /**
     * Unlike the switch_thumb entries on either side, these two have values above 2131361940, so
     * the value gives no clue to the entry's place in the list.
     */
    public static final int switch_thumb_material_dark = 2131361940;
    public static final int switch_thumb_material_light = 2131361941;
    public static final int switch_thumb_normal_material_dark = 2131361911;
    public static final int switch_thumb_normal_material_light = 2131361912;
    public static final int theme_btn_txt_color = 2131361913;
    public static final int theme_btn_txt_disable_color = 2131361914;
    public static final int title_word_color = 2131361915;
    /**
     * Last field by name; a new entry whose name sorts after white would go below it.
     */
    public static final int white = 2131361916;
}
