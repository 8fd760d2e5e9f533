package com.lantavel.ad;

import android.content.Context;

import com.mnt.MntInterstitial;

/**
 * MNT interstitial ad
 */
public class MntInterstitialAd extends BaseAd {

  public MntInterstitial interstitial;

  public MntInterstitialAd(Context context) {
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
      // adView is not used; the interstitial shows itself.
      if (interstitial != null && interstitial.isAdLoaded()) {
        interstitial.show();
      }
      // onAdLoaded fires even when no interstitial was loaded and nothing appeared.
      if (listener != null) {
        listener.onAdLoaded(null);
      }
    }
  }
}
