/*
 * Wraps a Facebook interstitial and ignores the view passed to bindView. bindView reports
 * onAdFailed when the ad has expired, and otherwise shows the interstitial only if it has finished
 * loading.
 */
package com.lantavel.ad;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

/**
 * FACEBOOK interstitial ad
 */
public class FacebookInterstitialAd extends BaseAd {

  public InterstitialAd interstitial;

  public FacebookInterstitialAd(Context context) {
    super(context);
  }

  @Override
  public void bindView(NativeAdView adView) {
    if (isExpired()) {
      config.log("ad expire");
      if (listener != null) {
        listener.onAdFailed();
      }
    } else {
      config.log("show");
      if (interstitial != null && interstitial.isAdLoaded()) {
        interstitial.show();
      }
      // onAdLoaded fires even when no interstitial was loaded.
      if (listener != null) {
        listener.onAdLoaded(null);
      }
    }
  }
}
