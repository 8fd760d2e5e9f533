// Stand-in for the MNT ad SDK (com.mnt): a loaded full-screen ad; it reports to the listener of
// the load that gave it.
package com.mnt;

public class MntInterstitial {
    private final IAdListener listener;
    private boolean loaded = true;
    /** The ad whose screen is up, until it is dismissed or destroyed. */
    private static MntInterstitial onScreen;

    MntInterstitial(MntBuild build) {
        listener = build.listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad once and reports it showed.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            onScreen = this;
            listener.onAdShowed();
        }
    }

    /**
     * What a tap on the ad on screen does: reports the click.
     */
    public static void clickShown() {
        MntInterstitial ad = onScreen;
        if (ad != null) {
            ad.listener.onAdClicked();
        }
    }

    /**
     * What closing the ad on screen does: reports it closed.
     */
    public static void dismissShown() {
        MntInterstitial ad = onScreen;
        onScreen = null;
        if (ad != null) {
            ad.listener.onAdClosed();
        }
    }

    public void onDestory() {
        loaded = false;
        if (onScreen == this) {
            onScreen = null;
        }
    }
}
