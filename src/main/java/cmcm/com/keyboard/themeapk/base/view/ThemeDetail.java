/*
 * Holds the theme preview and its button, relabelling the button from LauncherStatus and wiring it
 * to a caller's click listener. Both methods use findViewById, so they work only after the
 * theme_detail children have been inflated. Attaching the view to a window is what records the
 * theme as ready in ThemeConfig.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import cmcm.com.keyboard.themeapk.R;
import cmcm.com.keyboard.themeapk.base.IdResources;
import cmcm.com.keyboard.themeapk.base.LauncherStatus;
import cmcm.com.keyboard.themeapk.config.ThemeConfig;

/**
 * Root view of theme_detail: the preview (keyboard_container) and the theme button.
 */
public class ThemeDetail extends LinearLayout {

    public ThemeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnThemeClickListener(OnClickListener listener) {
        findViewById(IdResources.theme_button).setOnClickListener(listener);
    }

    /**
     * The button applies the theme when the keyboard is installed, else offers to install it.
     */
    public void setLauncherStatus(LauncherStatus status) {
        Button button = findViewById(IdResources.theme_button);
        button.setText(status == LauncherStatus.Installed ? R.string.theme_apply : R.string.theme_install);
    }

    /**
     * Once the preview is on screen the theme is ready: later starts show it at once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is written on every attach; BaseThemeActivity reads it back as themeReady in a
        // later onCreate.
        ThemeConfig.setThemeReady(true);
    }
}
