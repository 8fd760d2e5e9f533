/*
 * Common state of a loaded ad: its context, placement config, creation time, listener and consumed
 * flag. Subclasses render through bindView. Callers use isExpired, isConsumed and getPriority to
 * decide whether to show an ad and in which order.
 */
package com.lantavel.ad;

import android.content.Context;

public abstract class BaseAd {
    protected Context context;
    protected AdPlacement config = new AdPlacement();

    /**
     * 广告加载时间
     */
    public long loadTime;
    private boolean consumed;

    protected AdEventListener listener;

    public BaseAd(Context context) {
        this.context = context;
        loadTime = System.currentTimeMillis();
    }

    /**
     * 广告是否已过期
     */
    public boolean isExpired() {
        // Expires one hour (3,600,000 ms) after construction; an ad built at t counts as expired
        // from t + 3,600,001 ms.
        return System.currentTimeMillis() - loadTime > 1000 * 60 * 60;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void markConsumed() {
        this.consumed = true;
    }

    public int getPriority() {
        // Falls back to 100 when config is null or priority is Integer.MIN_VALUE.
        return config != null && config.priority != Integer.MIN_VALUE ? config.priority : 100;
    }

    public AdEventListener getListener() {
        return listener;
    }

    public abstract void bindView(NativeAdView adView);

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
