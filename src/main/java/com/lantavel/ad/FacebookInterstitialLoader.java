/*
 * Loads Facebook Audience Network interstitials for one AdPlacement. The InterstitialAd is created
 * and every loadAd runs on mainHandler in the order they were posted, so the constructor's setup
 * always comes before a load. Results arrive through FacebookInterstitialLoaderListener, which
 * builds the ad, caches it and lowers AdCache's count. createAd itself only returns whatever an
 * earlier load left in ad.
 */
package com.lantavel.ad;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lantavel.common.stats.StatReporter;

public class FacebookInterstitialLoader extends AbstractAdLoader {
    InterstitialAd interstitialAd;

    private Object lock = new Object();

    /**
     * One listener per loader. It serves both the SDK callbacks and the empty-id error path in
     * createAd.
     */
    InterstitialAdListener adListener = new FacebookInterstitialLoaderListener(this);

    public FacebookInterstitialLoader(final Context context, final AdPlacement config) {
        super(context);
        this.config = config;
        // The InterstitialAd is created on the main thread. createAd posts its load to the same
        // handler, so the load runs after this.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                interstitialAd = new InterstitialAd(context, config.placementId);
                interstitialAd.setAdListener(adListener);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // super.destroy runs first; then the SDK ad is destroyed and its listener detached, so no
        // further callbacks reach this loader.
        interstitialAd.destroy();
        interstitialAd.setAdListener(null);
    }

    @Override
    BaseAd createAd() {
        BaseAd ad = null;
        // TextUtils.isEmpty treats null and "" alike, so both take the error path.
        if (TextUtils.isEmpty(config.placementId)) {
            // An empty id goes through onError, so the error stat and the AdCache release
            // happen as for any failed load.
            adListener.onError(null, new AdError(-1, "placement id is empty."));
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Timing starts when the request is issued on the main thread, not when
                    // createAd is called.
                    loadStartTime = System.currentTimeMillis();
                    interstitialAd.loadAd();
                    // Action 1 marks a request sent, matching the listener's 2 for displayed and 3
                    // for clicked.
                    StatReporter.report(true, "cminputbeautify_adsdk",
                            "class", String.valueOf(config.getTypeCode()),
                            "value", String.valueOf(config.getScene()),
                            "action", String.valueOf(1));
                }
            });
            // Returns the ad from an earlier load, if there is one. This request's result arrives
            // later in the listener.
            ad = this.ad;
        }
        return ad;
    }
}
