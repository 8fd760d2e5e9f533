/*
 * Turns Facebook interstitial SDK callbacks into stats, logs and app events for one loader. A load
 * ends in onAdLoaded or onError, and each of those makes one AdCache call that lowers the count of
 * outstanding loads. Clicks and dismissals are passed to the AdEventListener attached to the
 * loader's current ad, such as LoadingAdListener. Displays and impressions are only reported or
 * logged.
 */
package com.lantavel.ad;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.lantavel.common.stats.StatReporter;

/**
 * Reports for one FacebookInterstitialLoader. Action 2 means displayed and 3 means clicked; result 1
 * means loaded and 2 means error.
 */
class FacebookInterstitialLoaderListener implements InterstitialAdListener {

    /**
     * The listener reads the loader's fields directly (config, context, interstitialAd,
     * loadStartTime, cancelled) and writes its ad.
     */
    final FacebookInterstitialLoader adLoader;

    FacebookInterstitialLoaderListener(FacebookInterstitialLoader adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public void onAdClicked(Ad ad) {
        StatReporter.report(true, "cminputbeautify_adsdk",
                "class", String.valueOf(adLoader.config.getTypeCode()),
                "value", String.valueOf(adLoader.config.getScene()),
                "action", String.valueOf(3));
        adLoader.config.log("onAdClicked");
        // A click is forwarded only when an ad has been built and has a listener attached.
        if (adLoader.ad != null) {
            AdEventListener listener = adLoader.ad.getListener();
            if (listener != null) {
                // A click counts as leaving the app, so LoadingAdListener, for example, returns
                // its screen to the theme preview.
                listener.onAdLeftApplication();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Read once so the log and the stat report the same duration. For example, a start of 1000
        // and a now of 3500 give 2500 ms.
        long nowTime = System.currentTimeMillis();
        adLoader.config.log("onAdLoaded,loadTime:" + (nowTime - adLoader.loadStartTime));
        StatReporter.report(true, "cminputbeautify_adsdk_returnad",
                "class", String.valueOf(adLoader.config.getTypeCode()),
                "value", String.valueOf(adLoader.config.getScene()),
                "returntime", String.valueOf(nowTime-adLoader.loadStartTime),
                "result", String.valueOf(1));
        // A new wrapper is made for each load, but it shares the loader's single InterstitialAd by
        // reference.
        FacebookInterstitialAd facebookInterstitialAd = new FacebookInterstitialAd(adLoader.context);
        facebookInterstitialAd.config = adLoader.config;
        facebookInterstitialAd.interstitial = adLoader.interstitialAd;
        // If destroy() ran during the load, the ad is marked consumed but is still cached and
        // counted.
        if (adLoader.cancelled) {
            facebookInterstitialAd.markConsumed();
        }
        // Replaces any ad from an earlier load; createAd returns this one on its next call.
        adLoader.ad = facebookInterstitialAd;
        adLoader.config.log("mAdItem : " + adLoader.ad);
        // cacheAd also takes one expected load off AdCache's count.
        AdCache.cacheAd(adLoader.ad);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        long nowTime = System.currentTimeMillis();
        // adError may be null, e.g. for an empty placement id passed in by createAd.
        if (adError != null) {
            adLoader.config.log("onError: error code:" + adError.getErrorCode() + ",error msg:" + adError.getErrorMessage() + ",loadTime:" + (nowTime - adLoader.loadStartTime));
        } else {
            adLoader.config.log("onError: loadTime:" + (nowTime - adLoader.loadStartTime));
        }
        StatReporter.report(true, "cminputbeautify_adsdk_returnad",
                "class", String.valueOf(adLoader.config.getTypeCode()),
                "value", String.valueOf(adLoader.config.getScene()),
                "returntime", String.valueOf(nowTime-adLoader.loadStartTime),
                "result", String.valueOf(2));
        // adLoader.ad may be null or left from an earlier load. Only the count release matters
        // here.
        AdCache.recycleAd(adLoader.ad);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        adLoader.config.log("onInterstitialDismissed");
        // Both checks are needed, because the ad may not exist yet or may have no listener. In
        // either case the dismissal is only logged.
        if (adLoader.ad != null && adLoader.ad.getListener() != null) {
            adLoader.ad.getListener().onAdDismissed();
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        adLoader.config.log("onInterstitialDisplayed");
        StatReporter.report(true, "cminputbeautify_adsdk",
                "class", String.valueOf(adLoader.config.getTypeCode()),
                "value", String.valueOf(adLoader.config.getScene()),
                "action", String.valueOf(2));
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Impressions are only logged, with no stat sent.
        adLoader.config.log("onLoggingImpression");
    }
}
