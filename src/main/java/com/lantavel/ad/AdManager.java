/*
 * Singleton entry point for loading and showing ads. The first getInstance() initializes AdSdk and
 * MntLib, load() runs one AdLoaderTask on TaskExecutor, and the other methods act on that task's
 * pending ad. Each load() first releases the previous task, so only the latest one keeps running.
 */
package com.lantavel.ad;

import android.content.Context;

import com.lantavel.common.utils.AppContext;
import com.lantavel.common.utils.TaskExecutor;
import com.mnt.MntLib;

import java.util.concurrent.Future;

public class AdManager {

  private static AdManager instance;

  private Future loadTask;
  private AdLoaderTask loader;

  private AdManager() {
    AdSdk.init(AppContext.getInstance().getApplication());
    MntLib.init(AppContext.getInstance().getContext(), "YOUR_MNT_APP_ID");
  }

  public static AdManager getInstance() {
    if (instance == null) {
      instance = new AdManager();
    }
    return instance;
  }

  /**
   * Releases the task, cancels its future with interruption, then empties AdCache. Before the
   * first load() both fields are null, so only the cache is cleared.
   */
  public void release() {
    if (loader != null) {
      loader.release();
    }
    if (loadTask != null) {
      loadTask.cancel(true);
    }
    AdCache.clear();
  }

  public void showAd(BaseAd ad, NativeAdView adView, AdEventListener listener) {
    // A missing or expired ad goes straight to onAdFailed. With a null adView the listener is set
    // but nothing is bound.
    if (ad == null || ad.isExpired()) {
      if (listener != null) {
        listener.onAdFailed();
      }
    } else {
      ad.setListener(listener);
      if (adView != null) {
        ad.bindView(adView);
      }
    }
  }

  public synchronized void stopLoad() {
    if (loader != null) {
      loader.wakeWaiter();
    }
  }

  public BaseAd getLoadedAd() {
    // Null only before the first load().
    return loader != null ? loader.getPendingAd() : null;
  }
  
  /**
   * load ad loader
   */
  public void load(Context context, int scene, NativeAdView adView, AdEventListener listener) {
    release();
    loader = new AdLoaderTask(context, adView, listener, scene);
    loadTask = TaskExecutor.getInstance().submit(loader);
  }


  public void showAndStopLoad(BaseAd ad, NativeAdView adView, AdEventListener listener) {
    // Acts only after a load(): it clears the pending ad and refreshes the view, then binds the
    // given ad to it.
    if (loader != null) {
      loader.clearPendingAd();
      adView.refresh();
      showAd(ad, adView, listener);
    }
  }
}
