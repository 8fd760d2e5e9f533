/*
 * Wraps a NativeAdLoader built from the same placement. createAd yields null, so ads come from
 * getLoader(), and destroy queues a CancelAdTask for that loader on the worker.
 */
package com.lantavel.ad;

import android.content.Context;

public class AdLoaderHolder extends AbstractAdLoader {

  private final NativeAdLoader loader;

  public AdLoaderHolder(Context context, AdPlacement config) {
    super(context);
    this.config = config;
    this.loader = new NativeAdLoader(context, config);
  }

  @Override
  public void destroy() {
    super.destroy();
    AdSdk.postToWorker(new CancelAdTask(loader));
  }

  public NativeAdLoader getLoader() {
    return loader;
  }

  @Override
  BaseAd createAd() {
    return null;
  }
}
