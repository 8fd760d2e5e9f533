/*
 * Reads and writes two boolean flags in the private theme_config SharedPreferences. init must run
 * before any getter or setter, because prefs stays null until then. Setters use apply, so the disk
 * write is asynchronous, but the new value is read back at once from memory.
 */
package cmcm.com.keyboard.themeapk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantavel.common.utils.AppContext;

/**
 * The app's stored state: the user's consent and whether the theme preview has been reached.
 */
public final class ThemeConfig {
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_THEME_READY = "theme_ready";

    private static SharedPreferences prefs;

    /**
     * Opens the preferences; called from Application.onCreate after AppContext.init.
     */
    public static void init() {
        prefs = AppContext.getInstance().getContext().getSharedPreferences("theme_config", Context.MODE_PRIVATE);
    }

    public static boolean isAgreed() {
        // The default is false, so a fresh install shows the agreement panel.
        return prefs.getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(boolean agreed) {
        prefs.edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    public static boolean isThemeReady() {
        return prefs.getBoolean(KEY_THEME_READY, false);
    }

    public static void setThemeReady(boolean ready) {
        prefs.edit().putBoolean(KEY_THEME_READY, ready).apply();
    }
}
