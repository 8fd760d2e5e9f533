/*
 * When run, checks that the context is still alive and that the SDK reports itself inited. It then
 * builds a UnitNativeAd for the placement, wires it to a NativeAdLoaderListener and requests one
 * ad. The listener reads contextRef, startTime, config and adItem, so these are package-visible.
 */
package com.lantavel.ad;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import com.lantavel.common.stats.StatReporter;
import nativesdk.ad.common.nativead.AdListener2;
import nativesdk.ad.common.NativeSdk;

/**
 * Loads one native ad when run. Results come back through the listener, which sets adItem and
 * reports to AdCache.
 */
class NativeAdLoader implements Runnable {
    /**
     * Weak, so a queued loader does not keep the context alive; if it has been collected, run does
     * nothing and onLoaded drops the results.
     */
    final WeakReference<Context> contextRef;

    private AdListener2 adListener = new NativeAdLoaderListener(this);

    /**
     * Set at construction, so the return time the listener reports includes any time spent queued
     * before run.
     */
    final long startTime;
    final AdPlacement config;
    private nativesdk.ad.nt.UnitNativeAd nativeLoader;

    protected BaseAd adItem;

    public NativeAdLoader(Context context, AdPlacement config) {
        this.config = config;
        contextRef = new WeakReference<>(context);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        Context context = contextRef.get();
        if (context != null) {
            boolean isInited = NativeSdk.isInited(context);
            this.config.log("Avazu {sdk init log : " + AdSdk.getInitStatus() + " , isInited = " + isInited + ".}");
            if (!isInited) {
                // Returns without loading and without calling the listener, so no result event is
                // reported.
                return;
            }
            nativeLoader = new nativesdk.ad.nt.UnitNativeAd(context, config.placementId);
            nativeLoader.setListener(adListener);
            loadAd();
        }
    }

    BaseAd loadAd() {
        BaseAd ad = null;
        config.log("avazu loadAd() ");
        if (TextUtils.isEmpty(config.placementId)) {
            adListener.onError("placement id is empty.");
        } else {
            if (nativeLoader != null) {
                nativeLoader.load(1);
                StatReporter.report(true, "cminputbeautify_adsdk",
                        "class", String.valueOf(config.getTypeCode()),
                        "value", String.valueOf(config.getScene()),
                        "action", String.valueOf(1));
                // Returns whatever adItem holds at this moment; a result delivered later arrives
                // only through the listener, in adItem and AdCache.
                ad = adItem;
            }
        }
        return ad;
    }

    public nativesdk.ad.nt.UnitNativeAd getNativeLoader() {
        return nativeLoader;
    }

    public void log(String line) {
        config.log(line);
    }
}
