// Stand-in for the Audience Network SDK (com.facebook.ads): a full-screen ad. No network: a load
// fills at once, unless the placement id starts with "nofill", which gets a no-fill error.
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;
    /** The ad whose screen is up, until it is dismissed or destroyed. */
    private static InterstitialAd onScreen;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper: onAdLoaded, or onError for a "nofill" placement.
     */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId.startsWith("nofill")) {
                    if (listener != null) {
                        listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Opens the ad screen (AudienceNetworkActivity) and then reports it displayed. A loaded ad
     * shows once.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        onScreen = this;
        context.startActivity(new Intent().setClassName(context.getPackageName(),
                "com.facebook.ads.AudienceNetworkActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                    listener.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    /**
     * What a tap on the ad on screen does: reports the click.
     */
    public static void clickShown() {
        // AudienceNetworkActivity never calls this. The SDK reports taps itself, but here a click
        // reaches the listener only when other code calls this.
        InterstitialAd ad = onScreen;
        if (ad != null && ad.listener != null) {
            ad.listener.onAdClicked(ad);
        }
    }

    /**
     * What closing the ad on screen does: reports it closed.
     */
    public static void dismissShown() {
        // Closing AudienceNetworkActivity does not call this, so onInterstitialDismissed comes
        // only from an explicit call, unlike the SDK.
        InterstitialAd ad = onScreen;
        onScreen = null;
        if (ad != null && ad.listener != null) {
            ad.listener.onInterstitialDismissed(ad);
        }
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        if (onScreen == this) {
            onScreen = null;
        }
    }
}
