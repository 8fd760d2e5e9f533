/*
 * Interstitial ad whose bindView either shows the wrapped AdMob interstitial or reports the ad as
 * expired to its listener.
 */
package com.lantavel.ad;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAd extends BaseAd {
    public AdmobInterstitialAd(Context context) {
        super(context);
    }

    /**
     * Set by AdmobInterstitialAdapter when a load succeeds.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void bindView(NativeAdView view) {
        // An expired ad is reported as failed and never shown.
        if (isExpired()) {
            config.log("ad expire");
            if (listener != null) {
                listener.onAdFailed();
            }
        } else {
            config.log("show");
            // Only a loaded interstitial is shown, but onAdLoaded is sent either way.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            if (listener != null) {
                listener.onAdLoaded(null);
            }
        }
    }

}
