// Stand-in for the MNT ad SDK (com.mnt): callbacks of one load and of the ad it gives.
package com.mnt;

public interface IAdListener {
    /** ad is the loaded ad, e.g. an MntInterstitial. */
    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdClicked();

    void onAdShowed();

    void onAdClosed();
}
