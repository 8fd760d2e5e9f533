/*
 * Copies R.drawable ids into static final fields in a static block, so other code can refer to
 * them through this class.
 */
package cmcm.com.keyboard.themeapk.base;

import cmcm.com.keyboard.themeapk.R;

/**
 * Drawable ids of the app's screens, read from R when the class loads.
 */
public final class DrawableResources {
    public static final int theme_quit_dialog_img;

    static {
        theme_quit_dialog_img = R.drawable.theme_quit_dialog_img;
    }
}
