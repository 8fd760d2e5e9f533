// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a full-screen ad. No network:
// a load fills at once, unless the ad unit id starts with "nofill", which gets ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;
    /** The ad whose screen is up, until it is dismissed. */
    private static InterstitialAd onScreen;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper: onAdLoaded, or onAdFailedToLoad for a "nofill" ad unit.
     */
    public void loadAd(AdRequest request) {
        // The request is ignored here; only the ad unit id decides the answer.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId.startsWith("nofill")) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Opens the ad screen (AdActivity) and then reports it opened. A loaded ad shows once.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        onScreen = this;
        context.startActivity(new Intent().setClassName(context.getPackageName(),
                "com.google.android.gms.ads.AdActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
    }

    /**
     * What a tap on the ad on screen does: reports the click (the ad leaves the app).
     */
    public static void clickShown() {
        // AdActivity never calls this. The SDK reports taps itself, but here a click is reported
        // only when other code calls this.
        InterstitialAd ad = onScreen;
        if (ad != null && ad.listener != null) {
            ad.listener.onAdLeftApplication();
        }
    }

    /**
     * What closing the ad on screen does: reports it closed.
     */
    public static void dismissShown() {
        // Closing AdActivity does not call this, so onAdClosed comes only from an explicit call.
        InterstitialAd ad = onScreen;
        onScreen = null;
        if (ad != null && ad.listener != null) {
            ad.listener.onAdClosed();
        }
    }
}
