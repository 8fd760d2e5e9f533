package com.lantavel.ad;

/**
 * Callbacks a caller can attach to follow an ad: bound into the host view (or shown, for an
 * interstitial, with a null view), failed or unavailable, dismissed (closed or cancelled), and
 * clicked, which takes the user out of the app.
 */
public interface AdEventListener {
    void onAdLoaded(NativeAdView adView);
    void onAdFailed();
    void onAdDismissed();
    void onAdLeftApplication();
}
