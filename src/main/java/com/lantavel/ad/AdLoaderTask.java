/*
 * Builds one loader per configured entry of a placement and runs a single timed load round on the
 * calling thread. run reads and parses the ad config, picks the entries under placementIndex, and
 * passes them to loadAdapters. loadAdapters starts every loader and blocks on lock until
 * wakeWaiter or the timeout, then tryShowAd takes one ad from AdCache. Results reach the listener
 * only through posts to the handler built in the constructor. released and the lock-guarded woken
 * flag are the state other threads share with the waiting one.
 */
package com.lantavel.ad;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.facebook.ads.AdSettings;
import com.lantavel.common.stats.StatReporter;
import com.lantavel.common.utils.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads the ad config and starts every configured loader for one placement. It then waits up to
 * five seconds and delivers whatever AdCache has cached. Context, host and listener are held
 * weakly, so the task does not keep them alive.
 */
class AdLoaderTask implements Runnable {

    /**
     * Monitor shared by wakeWaiter and the wait in loadAdapters; woken is only read and written
     * while holding it.
     */
    private Object lock = new Object();
    /** Set by wakeWaiter, so a wake that comes before the wait still ends it. */
    private boolean woken;
    /** Set by release: the task no longer takes from AdCache's shared queue. */
    private volatile boolean released;

    /**
     * Read again at delivery time, so the listener may already be gone and be null.
     */
    final WeakReference<AdEventListener> adListenerRef;
    final WeakReference<NativeAdView> hostRef;
    /**
     * Loaders started for this placement; release destroys them and empties the list.
     */
    private List<AbstractAdLoader> adapters;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructed the
     * task, which must have one.
     */
    private Handler handler;
    /**
     * Holds an ad obtained while no listener was alive, for a caller to fetch through
     * getPendingAd.
     */
    private BaseAd pendingAd;
    /**
     * Key into the SparseArray returned by parsePlacements.
     */
    private final int placementIndex;
    private final WeakReference<Context> contextRef;

    public AdLoaderTask(Context context, NativeAdView host,
                        AdEventListener adListener, int adPlacementId) {
        this.contextRef = new WeakReference<Context>(context);
        this.hostRef = new WeakReference<NativeAdView>(host);
        this.adListenerRef = new WeakReference<AdEventListener>(adListener);
        adapters = new ArrayList<AbstractAdLoader>();
        handler = new Handler();
        placementIndex = adPlacementId;
    }

    @Override
    public void run() {

        // A collected context ends the run silently: no failure is posted.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // Debug builds read the config from outside the app; others read the bundled asset.
        String adConfig = null;
        if (AppConfig.debug) {
            adConfig = AdConfigParser.readExternalConfig();
        } else {
            adConfig = AdConfigParser.readAssetConfig(context);
        }
        if (TextUtils.isEmpty(adConfig)) {
            notifyLoadFailed();
            return;
        }

        SparseArray<List<AdPlacement>> placements = null;
        JSONObject json = null;
        // Any parse error is printed and swallowed, leaving placements null so the check below
        // reports a failure. A non-empty deviceId registers a test device with the Facebook SDK.
        try {
            json = new JSONObject(adConfig);
            placements = AdConfigParser.parsePlacements(json);
            String testId = json.optString("deviceId", null);
            if (!TextUtils.isEmpty(testId)) {
                AdSettings.addTestDevice(testId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (placements == null || placements.size() <= 0) {
            notifyLoadFailed();
            return;
        }

        // SparseArray.get returns null for a key with no entry, which is treated like an empty
        // list.
        List<AdPlacement> list_placements = placements.get(placementIndex);
        if (list_placements == null || list_placements.isEmpty()) {
            notifyLoadFailed();
            return;
        }
        loadAdapters(context, placementIndex, list_placements);
    }

    /**
     * Ends the wait in loadAdapters early. woken is never reset, so a wake before the wait skips
     * it entirely.
     */
    public void wakeWaiter() {
        synchronized (lock) {
            woken = true;
            lock.notifyAll();
        }
    }

    public BaseAd getPendingAd() {
        return pendingAd;
    }

    /**
     * Drops callbacks already posted but not yet run, so no late delivery or failure reaches the
     * listener. It does not wake a waiting run, which goes on until its timeout.
     */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        clearPendingAd();
        destroyAdapters();
        adapters.clear();
    }

    public void clearPendingAd() {
        pendingAd = null;
    }

    public void destroyAdapters() {
        for (AbstractAdLoader p : adapters) {
            p.destroy();
        }
    }

    private void loadAdapters(Context context, int placement, List<AdPlacement> list_placements) {
        long startTime = System.currentTimeMillis();
        for (AdPlacement config : list_placements) {
            AbstractAdLoader adLoader = null;
            String adType = config.adType;
            // Entries with an empty placementId or an unrecognised adType start no loader and are
            // left out of the count.
            if (config != null && !TextUtils.isEmpty(config.placementId)) {
                if ("admob_interstitial".equals(adType)) {
                    adLoader = new AdmobInterstitialAdapter(context, config);
                } else if ("fb_interstitial".equals(adType)) {
                    adLoader = new FacebookInterstitialLoader(context, config);
                } else if ("fb_native_h".equals(adType)) {
                    adLoader = new FacebookNativeAd(context, config);
                } else if ("avazu_native_advanced".equals(adType)) {
                    adLoader = new AdLoaderHolder(context, config);
                } else if ("mnt_interstitial".equals(adType)) {
                    adLoader = new MntInterstitialLoader(context, config);
                }
            }

            if (adLoader != null) {
                adapters.add(adLoader);
            }
        }

        // Counts only the loaders actually started. For example, three entries where one has an
        // unknown type give 2. The loads start after the count is set, so no answer comes first.
        AdCache.setRefCount(adapters.size());
        for (AbstractAdLoader adLoader : adapters) {
            // The wrapped loader is handed to AdSdk.runWhenInited before loadAd is called.
            if (adLoader instanceof AdLoaderHolder) {
                AdSdk.runWhenInited(((AdLoaderHolder) adLoader).getLoader());
            }
            adLoader.loadAd();
        }

        // Wait up to five seconds for an adapter to deliver an ad.
        try {
            // woken is checked under the lock, so a wake between loading and waiting is not lost.
            // An interrupt is printed and the task goes straight on to tryShowAd.
            synchronized (lock) {
                if (!woken) {
                    lock.wait(5000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tryShowAd(placement, startTime);
    }

    /**
     * Reports result 1 when no ad was obtained and 2 when one was.
     */
    private void tryShowAd(int placement, long startTime) {
        AdEventListener listener = adListenerRef.get();
        BaseAd ad = null;
        // A released task leaves the queue, now the next load's, alone and reports a failure.
        ad = released ? null : AdCache.obtainAd();
        if (ad == null) {
            reportLoadResult(1, placement, startTime);
            notifyLoadFailed();
        } else {
            // With the listener gone, the ad is kept in pendingAd and still counted as a success.
            if (listener == null) {
                pendingAd = ad;
            } else {
                deliverAd(ad);
            }
            reportLoadResult(2, placement, startTime);
        }
    }

    /**
     * Elapsed time runs from the start of loadAdapters; a start at 1000 ms ending at 6000 ms
     * reports "5000".
     */
    private void reportLoadResult(int result, int placement, long startTime) {
        long expandTime = System.currentTimeMillis() - startTime;
        if (AppConfig.debug) {
            Log.w("ADDEUG", "Stop timeout, expand time :" + expandTime);
        }

        StatReporter.report(true, "cminputbeautify_loading", "loadtime", String.valueOf(expandTime), "value",
                String.valueOf(placement), "result", String.valueOf(result));
    }

    /**
     * A null ad becomes a failure. Otherwise the show runs on the handler, with host and listener
     * read only then, so either may be null.
     */
    public void deliverAd(final BaseAd ad) {
        if (ad == null) {
            notifyLoadFailed();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showAndStopLoad(ad, hostRef.get(), adListenerRef.get());
            }
        });
    }

    /**
     * Posted so onAdFailed runs on the handler's thread; nothing happens if the listener has been
     * collected.
     */
    private void notifyLoadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdEventListener adListener = adListenerRef.get();
                if (adListener != null) {
                    adListener.onAdFailed();
                }
            }
        });
    }

}
