// Stand-in for the MNT ad SDK (com.mnt): init and load. No network: a load of an interstitial fills
// at once; a placement id starting with "nofill", another ad type or a load before init gets an
// error.
package com.mnt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MntLib {
    private static String appId;

    public static void init(Context context, String appId) {
        MntLib.appId = appId;
    }

    /**
     * Answers build's listener on the main looper: onAdLoadFinish with an MntInterstitial, or
     * onAdError.
     */
    public static void load(final MntBuild build) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null) {
                    build.listener.onAdError(new AdError(1, "not initialised"));
                } else if (build.adType != MntAdType.INTERSTITIAL_320X480.getType()) {
                    build.listener.onAdError(new AdError(2, "unsupported ad type " + build.adType));
                } else if (build.placementId.startsWith("nofill")) {
                    build.listener.onAdError(new AdError(3, "no fill"));
                } else {
                    build.listener.onAdLoadFinish(new MntInterstitial(build));
                }
            }
        });
    }
}
