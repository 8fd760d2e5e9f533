/*
 * Loads one native ad for a placement through the Facebook Audience Network SDK. Runnables posted
 * to mainHandler create the NativeAd and start each load. The listener's callbacks then log,
 * report stats and update the shared ad field: a success wraps the result in a
 * FacebookNativeAdView and caches it, and an error recycles the current ad. Clicks are forwarded
 * to the ad's AdEventListener.
 */
package com.lantavel.ad;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.lantavel.common.stats.StatReporter;

public class FacebookNativeAd extends AbstractAdLoader {

  // Entry point to Facebook Audience Network SDK - required to get an ad
  NativeAd nativeAd;

  public FacebookNativeAd(Context context, AdPlacement placement) {
    super(context);
    config = placement;
    // Creation is deferred to mainHandler, so nativeAd stays null until this runnable runs. The
    // load runnable from createAd is queued on the same handler after it.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        nativeAd = new NativeAd(context, placement.placementId);
        nativeAd.setAdListener(adListener);
      }
    });
  }

  @Override
  public void destroy() {
    super.destroy();
    // The listener is detached before destroy, so later SDK callbacks no longer update ad or
    // AdCache.
    nativeAd.setAdListener(null);
    nativeAd.destroy();
  }

  @Override
  protected BaseAd createAd() {
    // An empty placement id skips the request and goes straight to onError with a -1 AdError. That
    // logs it, reports result 2 and recycles the current ad.
    if (TextUtils.isEmpty(config.placementId)) {
      adListener.onError(null, new AdError(-1, "placement id is empty."));
    } else {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          // Set inside the runnable so that returntime measures from the actual request. For
          // example, a start at 1000 and onAdLoaded at 1800 report 800.
          loadStartTime = System.currentTimeMillis();
          // Request an ad from Facebook - the ad will be passed to
          // adListener.onAdLoaded if it loads successfully
          // or adListener.onError if it fails
          nativeAd.loadAd();
          StatReporter.report(true, "cminputbeautify_adsdk", "class",
              String.valueOf(config.getTypeCode()), "value", String.valueOf(config.getScene())
              , "action", String.valueOf(1));
        }
      });
      // The load finishes later, so this returns the ad held before the request.
      return ad;
    }
    return null;
  }

  private Object lock = new Object();

  AdListener adListener = new AdListener() {
    @Override
    public void onError(Ad ad, AdError error) {
      long nowTime = System.currentTimeMillis();
      config.log("onError: msg:" + error.getErrorMessage() + ",errorCode:" + error.getErrorCode() +
          ",loadTime:" + (nowTime - loadStartTime));
      StatReporter
          .report(true, "cminputbeautify_adsdk_returnad", "class", String.valueOf(config.getTypeCode())
              , "value", String.valueOf(config.getScene()), "returntime", String.valueOf(nowTime - loadStartTime), "result", String.valueOf(2));
      AdCache.recycleAd(FacebookNativeAd.this.ad);
    }

    @Override public void onLoggingImpression(Ad ad) {
      config.log("onLoggingImpression");
      StatReporter.report(true, "cminputbeautify_adsdk", "class",
          String.valueOf(config.getTypeCode()), "value", String.valueOf(config.getScene()), "action", String.valueOf(2));
    }

    @Override public void onAdClicked(Ad ad) {
      config.log("onAdClicked");
      StatReporter.report(true, "cminputbeautify_adsdk", "class",
          String.valueOf(config.getTypeCode()), "value", String.valueOf(config.getScene()), "action", String.valueOf(3));
      if (FacebookNativeAd.this.ad != null) {
        AdEventListener listener = FacebookNativeAd.this.ad.getListener();
        if (null != listener) {
          listener.onAdLeftApplication();
        }
      }
    }

    // When an ad is loaded and ready to be displayed, onAdLoaded is called; the native ad
    // is wrapped in a view-backed ad and cached.
    @Override public void onAdLoaded(Ad ad) {
      long currtime = System.currentTimeMillis();
      config.log("onAdLoaded,loadTime:" + (currtime - loadStartTime));
      StatReporter
          .report(true, "cminputbeautify_adsdk_returnad", "class", String.valueOf(config.getTypeCode())
              , "value", String.valueOf(config.getScene()), "returntime", String.valueOf(currtime - loadStartTime), "result", String.valueOf(1));
      FacebookNativeAdView adView = new FacebookNativeAdView(context);
      adView.config = config;
      adView.setNativeAd(nativeAd);
      // A load that finishes after cancellation is still cached, but it is marked consumed.
      if (cancelled) {
        adView.markConsumed();
      }
      FacebookNativeAd.this.ad = adView;
      AdCache.cacheAd(FacebookNativeAd.this.ad);
    }
  };

}
