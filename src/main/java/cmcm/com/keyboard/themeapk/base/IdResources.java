/*
 * Gathers the R.id values used across the app's screens into static final ints, assigned in a
 * static block the first time the class is used. Users include BaseThemeActivity
 * (content_container, theme_button), AgreeDialogView (the agree_ ids) and ThemeDetail
 * (theme_button). A field here and the id in its layout must agree, so renaming a layout id also
 * means changing its line below.
 */
package cmcm.com.keyboard.themeapk.base;

import cmcm.com.keyboard.themeapk.R;

/**
 * View ids of the app's screens, read from R when the class loads.
 */
public final class IdResources {
    public static final int keyboard_container;
    public static final int header_layout;
    public static final int dialog_content;
    public static final int title_text;
    public static final int btn_negative;
    public static final int btn_positive;
    public static final int k_title;
    public static final int search_browser_progress;
    public static final int search_frame_layout;
    public static final int search_webview;
    public static final int search_webview_error_page;
    public static final int refresh_button;
    public static final int rl_europe_delete;
    public static final int rl_europe_revoke;
    public static final int content_container;
    public static final int theme_button;
    public static final int agree_icon;
    public static final int agree_title;
    public static final int agree_button;
    public static final int agree_progress;

    static {
        // Every blank final field above must be assigned exactly once in this block, or the class
        // will not compile; the order of the assignments does not matter.
        keyboard_container = R.id.keyboard_container;
        header_layout = R.id.header_layout;
        dialog_content = R.id.dialog_content;
        title_text = R.id.title_text;
        btn_negative = R.id.btn_negative;
        btn_positive = R.id.btn_positive;
        k_title = R.id.k_title;
        search_browser_progress = R.id.search_browser_progress;
        search_frame_layout = R.id.search_frame_layout;
        search_webview = R.id.search_webview;
        search_webview_error_page = R.id.search_webview_error_page;
        refresh_button = R.id.refresh_button;
        rl_europe_delete = R.id.rl_europe_delete;
        rl_europe_revoke = R.id.rl_europe_revoke;
        content_container = R.id.content_container;
        theme_button = R.id.theme_button;
        agree_icon = R.id.agree_icon;
        agree_title = R.id.agree_title;
        agree_button = R.id.agree_button;
        agree_progress = R.id.agree_progress;
    }
}
