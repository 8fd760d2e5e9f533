/*
 * Turns SDK callbacks for one NativeAdLoader into log lines, StatReporter events and AdCache
 * updates. Each event carries the config's type code and scene. Load outcomes go to the returnad
 * event with the time elapsed since the loader was built and result 1 for success or 2 for error.
 * Start and click report action 2 and 3, and the request itself reports action 1. On success the
 * ad list is wrapped in a MultiNativeAdView and cached; on error the loader's adItem goes to
 * recycleAd.
 */
package com.lantavel.ad;

import android.content.Context;

import java.util.List;

import com.lantavel.common.stats.StatReporter;
import nativesdk.ad.common.nativead.AdListener2;
import nativesdk.ad.common.nativead.NativeAd2;

class NativeAdLoaderListener implements AdListener2 {
    final NativeAdLoader loader;

    NativeAdLoaderListener(NativeAdLoader adLoader) {
        this.loader = adLoader;
    }

    @Override
    public void onStart() {
        loader.config.log("avazu onShowed()");
        StatReporter.report(true, "cminputbeautify_adsdk",
                "class", String.valueOf(loader.config.getTypeCode()),
                "value", String.valueOf(loader.config.getScene()),
                "action", String.valueOf(2));
    }

    @Override
    public void onError(String error) {
        long nowTime = System.currentTimeMillis();
        loader.config.log("avazu onError(); error : " + error);
        StatReporter.report(true, "cminputbeautify_adsdk_returnad",
                "class", String.valueOf(loader.config.getTypeCode()),
                "value", String.valueOf(loader.config.getScene()),
                "returntime", String.valueOf(nowTime-loader.startTime),
                "result", String.valueOf(2));
        // adItem is set only in onLoaded, so this passes null unless an earlier load on this
        // loader succeeded.
        AdCache.recycleAd(loader.adItem);
    }

    @Override
    public void onLoaded(final List<NativeAd2> ads) {
        Context context = loader.contextRef.get();
        // If the context was collected, the ads are dropped and nothing is logged, reported or
        // cached.
        if (context != null) {
            loader.config.log("avazu onAdLoaded()");
            long nowTime = System.currentTimeMillis();
            // E.g. a loader built at 1,000 ms that gets its ads at 1,850 ms logs loadTime:850.
            loader.config.log("onAdLoaded,loadTime:" + (nowTime - loader.startTime));
            StatReporter.report(true, "cminputbeautify_adsdk_returnad",
                    "class", String.valueOf(loader.config.getTypeCode()),
                    "value", String.valueOf(loader.config.getScene()),
                    "returntime", String.valueOf(nowTime-loader.startTime),
                    "result", String.valueOf(1));
            MultiNativeAdView multiAdView = new MultiNativeAdView(context);
            multiAdView.config = loader.config;
            multiAdView.setAdList(ads);
            loader.adItem = multiAdView;
            // cacheAd also takes one expected load off AdCache's count.
            AdCache.cacheAd(loader.adItem);
        }
    }

    @Override
    public void onClicked(NativeAd2 ad) {
        loader.config.log("avazu onClicked()");
        StatReporter.report(true, "cminputbeautify_adsdk",
                "class", String.valueOf(loader.config.getTypeCode()),
                "value", String.valueOf(loader.config.getScene()),
                "action", String.valueOf(3));
    }
}
