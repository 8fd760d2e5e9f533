/*
 * Holds loaded ads in a shared AdQueue and counts the loads still outstanding. The count is set
 * with setRefCount before loading starts, and each finished load lowers it through cacheAd or
 * recycleAd. Reaching zero or below tells AdManager to stop loading. obtainAd pauses the queue and
 * takes the next ad from it.
 */
package com.lantavel.ad;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * refCount holds the loads still expected. Each cacheAd or recycleAd takes one off, and reaching
 * zero stops loading.
 */
public class AdCache {
    private static AdQueue cache = new AdQueue();

    private static AtomicInteger refCount = new AtomicInteger(0);

    public static synchronized BaseAd obtainAd() {
        cache.pause();
        return cache.poll();
    }

    /**
     * The ad is not used. This only counts one finished load.
     */
    public static synchronized void recycleAd(BaseAd ad) {
        release();
    }

    public static synchronized void clear() {
        cache.reset();
        refCount.set(0);
    }

    /**
     * Stops loading once every expected load has returned
     */
    public static synchronized void release() {
        int count = refCount.decrementAndGet();
        // The <= check also covers releases that come after clear() has reset the count to 0.
        if (count <= 0) {
            AdManager.getInstance().stopLoad();
        }
    }

    /**
     * Call this before loads start. For example, with 3 the results take the count to 2, 1 and
     * then 0, and the third result stops loading.
     */
    public static void setRefCount(int ref) {
        refCount.set(ref);
    }

    public static synchronized void cacheAd(BaseAd ad) {
        cache.add(ad);
        release();
    }
}
