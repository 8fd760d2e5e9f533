/*
 * Maps each named layout entry to a fixed int identifier, held as public static final fields with
 * no methods or other state. The 75 values form one unbroken ascending run from 2130903040 to
 * 2130903114, one per field, in declaration order. Most are set by inline initializers, while
 * eleven are set in the static block, which fills the gaps those initializers leave in the run.
 * Callers only read the fields; the first read of any field triggers class initialization, after
 * which every value is fixed.
 */
package cmcm.com.keyboard.themeapk.base;

/**
 * Declared final so it cannot be subclassed; callers reach the fields statically through the class
 * name.
 */
public final class LayoutResources {
    /**
     * Start of the run: each following field is one greater than the one before it, so
     * abc_action_bar_title_item is 2130903041 and abc_select_dialog_material, the twenty-eighth
     * field, is 2130903067.
     */
    public static final int abcActionBarBaseLayout = 2130903040;
    public static final int abc_action_bar_title_item = 2130903041;
    public static final int abc_action_bar_up_container = 2130903042;
    public static final int abc_action_bar_view_list_nav_layout = 2130903043;
    public static final int abc_action_menu_item_layout = 2130903044;
    public static final int abc_action_menu_layout = 2130903045;
    public static final int abc_action_mode_bar = 2130903046;
    public static final int abc_action_mode_close_item_material = 2130903047;
    public static final int abc_activity_chooser_view = 2130903048;
    public static final int abc_activity_chooser_view_list_item = 2130903049;
    public static final int abc_alert_dialog_button_bar_material = 2130903050;
    public static final int abc_alert_dialog_material = 2130903051;
    public static final int abc_alert_dialog_title_material = 2130903052;
    public static final int abc_dialog_title_material = 2130903053;
    public static final int abc_expanded_menu_layout = 2130903054;
    public static final int abc_list_menu_item_checkbox = 2130903055;
    public static final int abc_list_menu_item_icon = 2130903056;
    public static final int abc_list_menu_item_layout = 2130903057;
    public static final int abc_list_menu_item_radio = 2130903058;
    public static final int abc_popup_menu_header_item_layout = 2130903059;
    public static final int abc_popup_menu_item_layout = 2130903060;
    public static final int abc_screen_content_include = 2130903061;
    public static final int abc_screen_simple = 2130903062;
    public static final int abc_screen_simple_overlay_action_mode = 2130903063;
    public static final int abc_screen_toolbar = 2130903064;
    public static final int abc_search_dropdown_item_icons_2line = 2130903065;
    public static final int abc_search_view = 2130903066;
    public static final int abc_select_dialog_material = 2130903067;
    /**
     * Left blank here and assigned 2130903068 in the static block, directly after 2130903067; a
     * blank final must be assigned exactly once before initialization ends, or the class does not
     * compile.
     */
    public static final int activity_data_collcection;
    public static final int activity_main;
    /**
     * Inline values resume at 2130903070 because 2130903068 and 2130903069 go to the two blank
     * fields above.
     */
    public static final int anative_advanced_native_ad_progressbar = 2130903070;
    public static final int anative_native_ad_carousel = 2130903071;
    public static final int anative_native_ad_choices = 2130903072;
    public static final int anative_native_ad_content = 2130903073;
    public static final int anative_native_ad_interstitial_install = 2130903074;
    public static final int anative_native_ad_interstitial_subscribe = 2130903075;
    public static final int anative_native_ad_large = 2130903076;
    public static final int anative_native_ad_medium = 2130903077;
    public static final int anative_native_ad_progressbar = 2130903078;
    public static final int anative_native_ad_small = 2130903079;
    public static final int anative_native_ad_subscribe = 2130903080;
    public static final int anative_native_ad_subscribe_content = 2130903081;
    /**
     * These three blank fields take 2130903082 through 2130903084 from the static block, so
     * emoticon_panel_view continues the run at 2130903085.
     */
    public static final int bottom_style_dialog;
    public static final int common_webview_activity;
    public static final int custom_alert_dialog;
    public static final int emoticon_panel_view = 2130903085;
    public static final int europe_policy_layout;
    public static final int k_title;
    public static final int k_title_launcher = 2130903088;
    public static final int keyboard = 2130903089;
    public static final int kprogress_bar;
    public static final int launcher_guide_install_layout;
    public static final int native_ad_layout = 2130903092;
    public static final int notification_action = 2130903093;
    public static final int notification_action_tombstone = 2130903094;
    public static final int notification_media_action = 2130903095;
    public static final int notification_media_cancel_action = 2130903096;
    public static final int notification_template_big_media = 2130903097;
    public static final int notification_template_big_media_custom = 2130903098;
    public static final int notification_template_big_media_narrow = 2130903099;
    public static final int notification_template_big_media_narrow_custom = 2130903100;
    public static final int notification_template_custom_big = 2130903101;
    public static final int notification_template_icon_group = 2130903102;
    public static final int notification_template_lines_media = 2130903103;
    public static final int notification_template_media = 2130903104;
    public static final int notification_template_media_custom = 2130903105;
    public static final int notification_template_part_chronometer = 2130903106;
    public static final int notification_template_part_time = 2130903107;
    public static final int search_webview_error = 2130903108;
    public static final int select_dialog_item_material = 2130903109;
    public static final int select_dialog_multichoice_material = 2130903110;
    public static final int select_dialog_singlechoice_material = 2130903111;
    public static final int support_simple_spinner_dropdown_item = 2130903112;
    /**
     * The last two blank fields close the run at 2130903113 and 2130903114, following
     * support_simple_spinner_dropdown_item at 2130903112.
     */
    public static final int theme_detail;
    public static final int theme_loading_dialog;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Because these values are assigned here, none of these fields can serve as a switch case
        // label or an annotation element value. Code compiled against this class reads them at run
        // time rather than keeping an inlined copy. Keep each assigned value equal to its slot in
        // the run so no two fields share an identifier.
        activity_data_collcection = 2130903068;
        activity_main = 2130903069;
        bottom_style_dialog = 2130903082;
        common_webview_activity = 2130903083;
        custom_alert_dialog = 2130903084;
        europe_policy_layout = 2130903086;
        k_title = 2130903087;
        kprogress_bar = 2130903090;
        launcher_guide_install_layout = 2130903091;
        theme_detail = 2130903113;
        theme_loading_dialog = 2130903114;
    }
}
