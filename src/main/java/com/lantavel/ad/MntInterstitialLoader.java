/*
 * Loads an MNT interstitial for a placement and wraps it as an MntInterstitialAd. createAd posts
 * the MntLib request to mainHandler. The adListener then caches the wrapped ad on success or
 * recycles the current ad on failure, reports stats in both cases, and forwards clicks and closes
 * to the ad's AdEventListener. destroy releases the interstitial and drops any request still
 * queued.
 */
package com.lantavel.ad;

import android.content.Context;
import android.text.TextUtils;

import com.lantavel.common.stats.StatReporter;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntInterstitial;
import com.mnt.MntLib;

public class MntInterstitialLoader extends AbstractAdLoader {

  MntInterstitial interstitial;

  public MntInterstitialLoader(Context context, AdPlacement config) {
    super(context);
    this.config = config;
  }

  @Override public void destroy() {
    super.destroy();
    if (interstitial != null) {
      interstitial.onDestory();
    }
    // Removing all pending callbacks drops a load runnable that createAd posted but that has not
    // yet run.
    mainHandler.removeCallbacksAndMessages(null);
  }

  IAdListener adListener = new IAdListener() {
    @Override public void onAdLoadFinish(Object result) {
      // A null result goes through onAdError with a null AdError, which that method never reads.
      if (result == null) {
        onAdError(null);
        return;
      }

      // Results of any other type are ignored: nothing is logged, reported, cached or recycled.
      if (result instanceof MntInterstitial) {
        interstitial = (MntInterstitial) result;
        long cost = System.currentTimeMillis() - loadStartTime;
        config.log("onAdLoaded,loadTime:" + cost);
        StatReporter.report(true,
          "cminputbeautify_adsdk_returnad", "class",
          String.valueOf(config.getTypeCode()), "value",
          String.valueOf(config.getScene()), "returntime",
          String.valueOf(cost), "result", String.valueOf(1));
        MntInterstitialAd mntAd = new MntInterstitialAd(context);
        mntAd.config = config;
        mntAd.interstitial = interstitial;
        if (cancelled) {
          mntAd.markConsumed();
        }
        ad = mntAd;
        AdCache.cacheAd(ad);
        // This only writes a log line. A load slower than 5000 ms, such as 6200, is still cached
        // but logged as a timeout.
        config.log(
                "Mnt Loaded, " + (cost > 5000L ? "but Timeout occur!" :
                        "no timeout."));
      }
    }

    @Override public void onAdError(AdError adError) {
      long cost = System.currentTimeMillis() - loadStartTime;
      config.log("onAdFailedToLoad: loadTime:" + cost);
      StatReporter.report(true,
              "cminputbeautify_adsdk_returnad", "class",
              String.valueOf(config.getTypeCode()), "value",
              String.valueOf(config.getScene()), "returntime",
              String.valueOf(cost), "result", String.valueOf(2));
      // Recycles whatever ad the field holds at this point.
      AdCache.recycleAd(ad);
    }

    @Override public void onAdClicked() {
      if (ad != null) {
        AdEventListener listener = ad.getListener();
        if (null != listener) {
          listener.onAdLeftApplication();
        }
      }
    }

    @Override public void onAdShowed() {
      StatReporter.report(true,
              "cminputbeautify_adsdk", "class",
              String.valueOf(config.getTypeCode()), "value",
              String.valueOf(config.getScene()), "action", String.valueOf(2));
    }

    @Override public void onAdClosed() {
      if (ad != null && ad.getListener() != null) {
        // Closing the interstitial reaches the app as a dismissal.
        ad.getListener().onAdDismissed();
      }
    }
  };

  @Override BaseAd createAd() {
    if (TextUtils.isEmpty(config.placementId)) {
      // An empty placement id is handled as an immediate load error, without contacting MntLib.
      adListener.onAdError(null);
    } else {
      mainHandler.post(new Runnable() {
        @Override public void run() {
          loadStartTime = System.currentTimeMillis();
          MntLib.load(
                  new MntBuild.Builder(context.getApplicationContext(),
                          config.placementId,
                          MntAdType.INTERSTITIAL_320X480.getType(), adListener)
                          .build());
          StatReporter.report(true, "cminputbeautify_adsdk", "class",
              String.valueOf(config.getTypeCode()), "value", String.valueOf(config.getScene())
              , "action", String.valueOf(1));
        }
      });
      // Returns the ad held before this request; the new one is set later in onAdLoadFinish.
      return ad;
    }
    return null;
  }

}
