/*
 * Copies four R.string ids used by the privacy screen into static final fields, set in a static
 * block when the class first loads. Callers still need a Context, for example getString, to turn
 * each id into text.
 */
package cmcm.com.keyboard.themeapk.base;

import cmcm.com.keyboard.themeapk.R;

/**
 * String ids of the privacy screen, read from R when the class loads.
 */
public final class StringIds {
    public static final int theme_delete_data_title;
    public static final int theme_revoke_dialog_content;
    public static final int theme_europe_privacy_revoke_positive;
    public static final int theme_europe_privacy_retention_negative;

    static {
        theme_delete_data_title = R.string.theme_delete_data_title;
        theme_revoke_dialog_content = R.string.theme_revoke_dialog_content;
        theme_europe_privacy_revoke_positive = R.string.theme_europe_privacy_revoke_positive;
        theme_europe_privacy_retention_negative = R.string.theme_europe_privacy_retention_negative;
    }
}
