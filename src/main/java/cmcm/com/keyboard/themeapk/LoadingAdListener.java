/*
 * Receives the result of the ad load that runs while the agreement panel is showing, and decides
 * what happens when that panel goes away. It works through the owner activity's backAdView,
 * agreeDialog and showThemePreview. A loaded ad is stored on the owner and shown after the panel
 * is dismissed. A failure hands the dismissal to AdPanelShownCallback instead. Closing the ad or
 * leaving the app returns the screen to the theme preview.
 */
package cmcm.com.keyboard.themeapk;

import android.util.Log;

import com.lantavel.ad.AdEventListener;
import com.lantavel.ad.NativeAdView;
import com.lantavel.common.stats.StatReporter;
import com.lantavel.common.utils.AppConfig;

/**
 * Listener for the 1001 load. Both loaded and failed report situation 2. They differ only in which
 * dismiss callback they set on the agreement panel.
 */
class LoadingAdListener implements AdEventListener{
    final ThemeDetailBaseActivity owner;

    LoadingAdListener(ThemeDetailBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(NativeAdView view) {
        // Kept so AdViewShownCallback can show this view once the panel is dismissed.
        owner.backAdView = view;
        StatReporter.report(true, "cminputbeautify_load_situation", "situation",
                String.valueOf(2));
        // The panel keeps only the callback set last, so whichever result arrives before its
        // loading time ends decides what follows.
        owner.agreeDialog.setOnDismissCallback(new AdViewShownCallback(this));
    }

    @Override
    public void onAdDismissed() {
        owner.showThemePreview();
    }

    @Override
    public void onAdFailed() {
        StatReporter.report(true, "cminputbeautify_load_situation", "situation",
                String.valueOf(2));
        owner.agreeDialog.setOnDismissCallback(new AdPanelShownCallback(this));
    }

    @Override
    public void onAdLeftApplication() {
        // The log is debug-only; the preview is shown whether or not AppConfig.debug is set.
        if (AppConfig.debug) {
            Log.e("ADDEUG", "BaseActivity, Loading ad, onAdLeftApplication");
        }

        // Leaving the app for the ad returns this screen to the preview.
        owner.showThemePreview();
    }
}
