/*
 * Builds the skeleton of the theme screen. onCreate sets the activity_main layout, finds
 * contentContainer and reads the consent and preview flags from ThemeConfig. Only then does it
 * call the subclass's loadContent, so the subclass can rely on those fields. It also handles the
 * theme button, using LauncherStatus to choose between starting the keyboard and opening its store
 * page.
 */
package cmcm.com.keyboard.themeapk.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cmcm.com.keyboard.themeapk.R;
import cmcm.com.keyboard.themeapk.base.view.ThemeDetail;
import cmcm.com.keyboard.themeapk.config.ThemeConfig;

/**
 * Base of the theme screen: sets up the content container and the stored state, then lets the
 * subclass fill the container in loadContent.
 */
public abstract class BaseThemeActivity extends Activity implements View.OnClickListener {
    /** The screen content (agreement panel, ad or preview) goes in here. */
    public ViewGroup contentContainer;
    /**
     * This field is not assigned anywhere in this class.
     */
    protected ThemeDetail themeDetail;
    /** True once the preview has been shown (ThemeConfig.isThemeReady). */
    protected boolean themeReady;
    /** True while consent has not been given. */
    protected boolean showAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_main);
        contentContainer = findViewById(IdResources.content_container);
        // Both flags are read once per onCreate; later writes to ThemeConfig do not reach these
        // fields until the activity is created again.
        themeReady = ThemeConfig.isThemeReady();
        showAgreement = !ThemeConfig.isAgreed();
        // This call must stay last, because loadContent depends on contentContainer and the two
        // flags set above.
        loadContent();
    }

    /**
     * Fills contentContainer; called at the end of onCreate.
     */
    protected abstract void loadContent();

    public LauncherStatus getLauncherStatus() {
        return LauncherStatus.of(this);
    }

    protected String getTitleText() {
        return getString(R.string.app_name);
    }

    protected int getIconResId() {
        return R.mipmap.ic_launcher;
    }

    /**
     * Acts only for the ThemeDetail button: starts the keyboard when it is installed, else opens
     * its store page. Other views (the dialog buttons) are left to the subclass.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != IdResources.theme_button) {
            return;
        }
        String keyboardPackage = getString(R.string.keyboard_package);
        // LauncherStatus.of does its own launch-intent lookup, so the intent is fetched a second
        // time on the next line. Both lookups use the same keyboard_package string.
        if (getLauncherStatus() == LauncherStatus.Installed) {
            startActivity(getPackageManager().getLaunchIntentForPackage(keyboardPackage));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + keyboardPackage)));
        }
    }
}
