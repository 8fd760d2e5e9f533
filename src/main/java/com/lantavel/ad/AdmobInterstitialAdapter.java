/*
 * Drives one AdMob interstitial for a placement. Both the constructor and createAd post their work
 * to mainHandler in that order, so the InterstitialAd exists before loadAd runs. Loading is
 * asynchronous: createAd returns the ad field as it stands, and onAdLoaded later wraps the result
 * in an AdmobInterstitialAd and hands it to AdCache. Each callback reports a stats event tagged
 * with the placement's type code and scene.
 */
package com.lantavel.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lantavel.common.stats.StatReporter;

public class AdmobInterstitialAdapter extends AbstractAdLoader {

    /**
     * Null until the runnable posted by the constructor has run on mainHandler.
     */
    InterstitialAd interstitialAd;

    public AdmobInterstitialAdapter(final Context context, final AdPlacement placement) {
        super(context);
        this.config = placement;
        // The InterstitialAd is created and wired to adListener on mainHandler's thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(placement.placementId);
                interstitialAd.setAdListener(adListener);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Detaching the listener keeps late SDK callbacks from touching AdCache after destroy.
        interstitialAd.setAdListener(null);
    }

    /**
     * Callbacks report stats and forward close and click to the wrapped ad's listener. They also
     * move the ad into or out of AdCache's cache.
     */
    AdListener adListener = new AdListener() {

        @Override
        public void onAdClosed() {
            if (ad != null) {
                AdEventListener listener = ad.getListener();
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            long time = System.currentTimeMillis();
            // Elapsed time counts from loadStartTime, which createAd's posted runnable sets just
            // before loadAd.
            config.log("onAdFailedToLoad: errorCode:" + errorCode
                    + ",loadTime:" + (time - loadStartTime));
            StatReporter.report(true, "cminputbeautify_adsdk_returnad", "class",
                    String.valueOf(config.getTypeCode()), "value", String.valueOf(config.getScene()),
                    "returntime", String.valueOf(time - loadStartTime), "result",
                    String.valueOf(2));
            // Hands the current ad, null if none has loaded yet, back to AdCache.
            AdCache.recycleAd(ad);
        }

        @Override
        public void onAdLeftApplication() {
            // Reports the click-out with its action code, then forwards it to the wrapped ad's
            // listener if there is one.
            StatReporter.report(true, "cminputbeautify_adsdk", "class",
                    String.valueOf(config.getTypeCode()), "value", String.valueOf(config.getScene()),
                    "action", String.valueOf(3));
            if (ad != null) {
                AdEventListener listener = ad.getListener();
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }
        }

        @Override
        public void onAdLoaded() {
            long time = System.currentTimeMillis();
            config.log("onAdLoaded,loadTime:" + (time - loadStartTime));
            // Reports result 1 with the load time; the failure path reports result 2.
            StatReporter.report(true, "cminputbeautify_adsdk_returnad", "class",
                    String.valueOf(config.getTypeCode()), "value", String.valueOf(config.getScene()),
                    "returntime", String.valueOf(time - loadStartTime), "result",
                    String.valueOf(1));
            AdmobInterstitialAd admobAd = new AdmobInterstitialAd(context);
            admobAd.config = config;
            admobAd.interstitialAd = interstitialAd;
            // A load finishing after cancellation is still cached, but marked consumed first.
            if (cancelled) {
                admobAd.markConsumed();
            }
            // Kept in the ad field, which later createAd calls return, as well as in AdCache.
            ad = admobAd;
            AdCache.cacheAd(ad);
        }

        @Override
        public void onAdOpened() {
            // Reports the open event with its own action code; nothing is forwarded.
            StatReporter.report(true, "cminputbeautify_adsdk", "class",
                    String.valueOf(config.getTypeCode()), "value", String.valueOf(config.getScene()),
                    "action", String.valueOf(2));
        }
    };

    @Override
    BaseAd createAd() {
        // An empty placementId fails at once, on the calling thread, without touching the SDK.
        if (TextUtils.isEmpty(config.placementId)) {
            adListener.onAdFailedToLoad(-1);
            return null;
        } else {
            // Timing, the request and the request stat all run on mainHandler's thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadStartTime = System.currentTimeMillis();
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    StatReporter.report(true, "cminputbeautify_adsdk", "class",
                            String.valueOf(config.getTypeCode()), "value", String.valueOf(config.getScene()),
                            "action", String.valueOf(1));
                }
            });
        }
        // Null until a first load has finished, since the request above has only been queued.
        return ad;
    }

}
