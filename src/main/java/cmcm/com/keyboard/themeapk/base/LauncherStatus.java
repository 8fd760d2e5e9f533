/*
 * Decides how the theme button behaves by asking the package manager whether the keyboard named by
 * keyboard_package has a launch intent. BaseThemeActivity and ThemeDetail both call it. A keyboard
 * that is installed without a launcher entry therefore counts as UnInstall.
 */
package cmcm.com.keyboard.themeapk.base;

import android.content.Context;

import cmcm.com.keyboard.themeapk.R;

/**
 * Whether the keyboard this theme belongs to (string keyboard_package) can be started.
 */
public enum LauncherStatus {
    /** The keyboard is installed: the theme button starts it. */
    Installed,
    /** The keyboard is missing: the theme button opens its store page. */
    UnInstall;

    /**
     * Installed when the package manager has a launch intent for the keyboard package.
     */
    public static LauncherStatus of(Context context) {
        String keyboardPackage = context.getString(R.string.keyboard_package);
        if (context.getPackageManager().getLaunchIntentForPackage(keyboardPackage) != null) {
            return Installed;
        }
        return UnInstall;
    }
}
