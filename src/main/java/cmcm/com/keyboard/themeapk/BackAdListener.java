/*
 * Handles the ad shown on back press: a loaded view replaces the content container, and dismissal,
 * leaving the app or failure all fall back to the theme preview.
 */
package cmcm.com.keyboard.themeapk;

import android.util.Log;

import com.lantavel.ad.AdEventListener;
import com.lantavel.ad.NativeAdView;
import com.lantavel.common.utils.AppConfig;

class BackAdListener implements AdEventListener{
    final ThemeDetailBaseActivity owner;

    BackAdListener(ThemeDetailBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(NativeAdView view) {
        // A null view leaves the current content in place.
        if (view != null) {
            owner.contentContainer.removeAllViews();
            owner.contentContainer.addView(view);
        }
    }

    @Override
    public void onAdDismissed() {
        owner.showThemePreview();
    }

    @Override
    public void onAdLeftApplication() {
        if (AppConfig.debug) {
            Log.e("ADDEUG", "BaseActivity, Back ad, onAdLeftApplication");
        }

        owner.showThemePreview();
    }

    @Override
    public void onAdFailed() {
        owner.showThemePreview();
    }
}
