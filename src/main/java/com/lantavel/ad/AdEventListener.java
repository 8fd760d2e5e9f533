package com.lantavel.ad;

/**
 * Callbacks a caller can attach to follow an ad through clicks, loading, showing and closing.
 */
public interface AdEventListener {
    void onAdClicked();
    void onAdLoaded(NativeAdView adView);
    void onAdShown();
    void onAdClosed();
}
