/*
 * Loads native install ads or subscribe content ads for one placement and then reports impressions
 * and clicks for each shown ad. load(int) picks the mode through AdTypeResolver.isSubscribeType
 * and asks either a SubscribePreloader or an AdRequester for ads. The callback filters the results
 * and removes repeats against this instance's history lists before handing wrappers to the
 * listener. On a shown wrapper, onImpression throttles repeats, posts a delayed impression report
 * on the main thread and installs a click handler. Outside subscribe mode a click runs
 * startJumpToMarket, whose MarketJumper calls back the onJumpToMarket methods; those share
 * pendingAd, clickTime and the progress overlay to report the outcome.
 */
package nativesdk.ad.common.nativead;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nativesdk.ad.common.common.network.data.FetchAppConfigResult;
import nativesdk.ad.common.common.util.AdTypeResolver;
import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.market.MarketJumpListener;
import nativesdk.ad.common.market.MarketJumper;
import nativesdk.ad.common.market.MarketSettings;
import nativesdk.ad.common.modules.activityad.loader.NativeLoaderProvider;
import nativesdk.ad.common.modules.activityad.loader.AdRequester;
import nativesdk.ad.common.modules.activityad.loader.SubscribePreloader;
import nativesdk.ad.common.modules.activityad.loader.SubscribePreloaderManager;
import nativesdk.ad.common.preload.ReportGpUrlTask;
import nativesdk.ad.common.preload.RequestTask;
import nativesdk.ad.common.storage.AdClickUtils;
import nativesdk.ad.common.storage.AdInfo;
import nativesdk.ad.common.storage.SubscribeAdInfo;
import nativesdk.ad.common.utils.AppConfig;
import nativesdk.ad.common.utils.ResourceIds;
import nativesdk.ad.common.utils.SdkPreferences;
import nativesdk.ad.common.utils.UrlUtils;

/**
 * Wraps one loaded ad, read from subscribeAd when subscribeMode is set and from ad otherwise. load(int)
 * builds a fresh adapter for each picked ad and passes those to the listener, while this instance
 * keeps the history lists used to avoid repeats.
 */
public class NativeAdAdapter extends AbstractNativeAd implements MarketJumpListener, NativeAdLoader {

    Context context;
    FetchAppConfigResult.NativeUnit unit;
    /**
     * Each wrapper gets a copy of this reference at load time, so a later setListener on this
     * instance does not reach wrappers already handed out.
     */
    AdListener2 listener;

    AdInfo ad;
    SubscribeAdInfo subscribeAd;
    /**
     * The ad whose market jump is in flight. startJumpToMarket sets it, and the success and fail
     * callbacks clear it after reporting.
     */
    AdInfo pendingAd;

    /**
     * clickTime is taken when a jump starts and jumpTime when it ends; their difference in
     * milliseconds goes into each RequestTask.
     */
    private long clickTime = 0;
    private long jumpTime = 0;

    /**
     * Holds at most one MarketJumper. Starting a jump with a non-empty URL cancels the previous
     * one first.
     */
    private MarketJumper jumpTask;
    /**
     * Inflated once in the constructor with no parent. addProgressView lays it over adView, and
     * removeProgressView takes it off again.
     */
    private View progressView;
    /**
     * Changed only inside synchronized blocks in add/removeProgressView. The click handler reads
     * it to ignore clicks while a jump is showing progress.
     */
    boolean progressShown = false;
    private View adView;

    /**
     * True when the last jump used gpUrl instead of a click URL. A successful jump then does not
     * store the final URL as a preclick.
     */
    private boolean preclicked = false;

    /**
     * History of ads already handed out in each mode. pickUniqueAds skips these entries and clears
     * the list when too few new ads remain.
     */
    List<AdInfo> adList = new ArrayList();
    List<SubscribeAdInfo> subscribeAdList = new ArrayList();
    /**
     * Maximum number of ads picked per load, set by load(int) to a value from 1 to 100.
     */
    private int adCount = 1;
    /**
     * Set to true here and only read by add/removeProgressView.
     */
    private boolean progressEnabled = true;
    boolean subscribeMode = false;
    /**
     * Bound to the main looper, so the delayed impression report runs on the UI thread whatever
     * thread calls onImpression.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    long impressionTime = 0;
    /**
     * The campaign key and time of the last accepted impression. Both start empty and zero, so the
     * first impression always passes the 2000 ms check.
     */
    String lastImpressionKey = "";

    public NativeAdAdapter(Context context, String placementId, FetchAppConfigResult.NativeUnit unit) {
        this.context = context;
        this.placementId = placementId;
        this.unit = unit;
        progressView = LayoutInflater.from(this.context).inflate(ResourceIds.getLayoutId(context, "anative_advanced_native_ad_progressbar", "nativesdk.ad.common"), null);
    }

    @Override
    public void load() {
        this.listener = null;
        this.adView = null;
    }

    @Override
    public void load(int num) {
        // Checks the range inclusively before touching any state, e.g. 0 or 101 throws and adCount
        // keeps its old value.
        if(num < 1 || num > 100) {
            throw new IllegalArgumentException("Wrong ad num: " + num + ", should be in [1, 100]");
        }
        this.adCount = num;
        // The mode is decided again on every call from the unit's adType and optinRate, so
        // subscribeMode follows the most recent load.
        if(AdTypeResolver.isSubscribeType(this.context, this.unit.adType, this.unit.optinRate)) {
            this.subscribeMode = true;
            this.loadSubscribeAd();
        } else {
            this.subscribeMode = false;
            this.loadNativeAd();
        }
    }

    private void loadSubscribeAd() {
        Logger.debug("loadSubscribeAd");
        SubscribePreloader preloader = SubscribePreloaderManager.getSubscribePreloader(this.context);

        // If no preloader is returned, nothing is requested and the listener gets no callback at
        // all.
        if(preloader != null) {

            preloader.preload(new AdLoadCallback<SubscribeAdInfo>() {
                @Override
                public void onError(String message) {
                    if (NativeAdAdapter.this.listener != null) {
                        NativeAdAdapter.this.listener.onError(message);
                    }

                }

                @Override
                public void onLoaded(List<SubscribeAdInfo> ads) {
                    // Removes repeats against subscribeAdList and caps the result at adCount. An
                    // empty pick is reported as "No valid data".
                    List picked = NativeAdAdapter.this.pickUniqueAds(ads, NativeAdAdapter.this.subscribeAdList);
                    if (picked == null || picked.size() == 0) {
                        if (NativeAdAdapter.this.listener != null) {
                            NativeAdAdapter.this.listener.onError("No valid data");
                        }

                        return;
                    }

                    // This instance also keeps the first pick and the cache time, so its own
                    // getters work after a load.
                    NativeAdAdapter.this.subscribeAd = (SubscribeAdInfo)picked.get(0);
                    NativeAdAdapter.this.cacheTime = System.currentTimeMillis();
                    if (NativeAdAdapter.this.listener != null) {
                        // Wrappers are built and history is recorded only when a listener is set.
                        // Without one, the picked ads are not added to subscribeAdList.
                        ArrayList wrappers = new ArrayList();
                        Iterator iterator = picked.iterator();

                        while(iterator.hasNext()) {
                            SubscribeAdInfo item = (SubscribeAdInfo)iterator.next();
                            // Each wrapper is a new adapter with its own progress view and empty
                            // history, sharing this instance's cacheTime and listener.
                            NativeAdAdapter wrapper = new NativeAdAdapter(NativeAdAdapter.this.context, NativeAdAdapter.this.placementId, NativeAdAdapter.this.unit);
                            wrapper.subscribeAd = item;
                            wrapper.cacheTime = NativeAdAdapter.this.cacheTime;
                            wrapper.listener = NativeAdAdapter.this.listener;
                            wrapper.subscribeMode = true;
                            wrappers.add(wrapper);
                            // Recording the pick makes the next load skip this ad until
                            // pickUniqueAds resets the history.
                            NativeAdAdapter.this.subscribeAdList.add(item);
                        }

                        NativeAdAdapter.this.listener.onLoaded(wrappers);
                    }

                }
            }, true, true, this.adCount);
        }
    }

    private void loadNativeAd() {
        Logger.debug("loadNativeAd");
        AdRequester requester = NativeLoaderProvider.getAdRequester(this.context, this.unit.style, this.unit.videoAllow);
        // As in subscribe mode, a null requester means no request and no callback.
        if(requester != null) {

            requester.request(new AdLoadCallback<AdInfo>() {
                @Override
                public void onError(String message) {
                    if(listener != null) {
                        listener.onError(message);
                    }
                }

                @Override
                public void onLoaded(List<AdInfo> ads) {
                    // Filtering runs before repeat removal, so ads dropped for lacking an image do
                    // not count toward adCount.
                    List<AdInfo> filteredAds = filterAds(ads);
                    List<AdInfo> realAdds = pickUniqueAds(filteredAds, adList);
                    if(realAdds != null && realAdds.size() != 0) {
                        ad = realAdds.get(0);
                        cacheTime = System.currentTimeMillis();
                        if(listener != null) {
                            List<NativeAd2> list = new ArrayList();
                            Iterator iterator = realAdds.iterator();

                            while(iterator.hasNext()) {
                                // This local ad hides the field of the same name, which already
                                // holds the first pick.
                                AdInfo ad = (AdInfo)iterator.next();
                                NativeAdAdapter wrapper = new NativeAdAdapter(context, placementId, unit);
                                wrapper.ad = ad;
                                wrapper.cacheTime = cacheTime;
                                wrapper.listener = listener;
                                wrapper.subscribeMode = false;
                                list.add(wrapper);
                                adList.add(ad);
                            }

                            listener.onLoaded(list);
                        }
                    } else if(listener != null) {
                        listener.onError("No valid data");
                    }

                }
            }, true, "", true, this.adCount);
        }
    }

    // For style 3, drops ads without an image and strips the video when videos are not allowed.
    private List<AdInfo> filterAds(List<AdInfo> ads) {
        // Null or empty input returns this new empty list; other styles return the input list
        // itself unchanged.
        List<AdInfo> filteredAds = new ArrayList();
        if (ads != null && ads.size() != 0) {
            if (this.unit.style == 3) {
                Iterator iterator = ads.iterator();

                while(iterator.hasNext()) {
                    AdInfo ad = (AdInfo)iterator.next();
                    if (TextUtils.isEmpty(ad.imageUrl)) {
                        continue;
                    }
                    if (!this.unit.videoAllow) {
                        // Copies the ad before clearing videoUrl, so the AdInfo from the requester
                        // keeps its video URL.
                        AdInfo copyAd = new AdInfo(ad);
                        copyAd.videoUrl = "";
                        filteredAds.add(copyAd);
                    } else {
                        filteredAds.add(ad);
                    }
                }

                return filteredAds;
            } else {
                return ads;
            }
        } else {
            return filteredAds;
        }
    }

    // Picks up to adCount ads not shown before; when too few are left, the history is reset.
    private <T> List<T> pickUniqueAds(List<T> sources, List<T> history) {
        // Worked example: sources [A,B,C], history [A,B], adCount 2. The first pass picks C; since
        // 1 < 2 the history is cleared and the second pass adds A, giving [C,A]. Null sources give
        // an empty list and leave history alone. An empty list clears history, because 0 <
        // adCount.
        List realAdds = new ArrayList();
        if(sources != null) {
            Iterator iterator = sources.iterator();

            Object ad;
            while(iterator.hasNext()) {
                ad = iterator.next();
                // The cap is checked before each add, so the result never exceeds adCount.
                if(realAdds.size() >= this.adCount) {
                    break;
                }

                // Membership is tested with AdTypeResolver.containsItem, both against the history
                // and against ads already picked in this pass.
                if(!AdTypeResolver.containsItem(history, ad) && !AdTypeResolver.containsItem(realAdds, ad)) {
                    realAdds.add(ad);
                }
            }

            if(realAdds.size() < this.adCount) {
                // Clears the caller's own history list in place (adList or subscribeAdList), so
                // all earlier ads become eligible again.
                history.clear();
                iterator = sources.iterator();

                while(iterator.hasNext()) {
                    ad = iterator.next();
                    if(realAdds.size() >= this.adCount) {
                        break;
                    }

                    // The second pass ignores history and skips only ads already picked, filling
                    // up to adCount from the start of sources.
                    if(!AdTypeResolver.containsItem(realAdds, ad)) {
                        realAdds.add(ad);
                    }
                }
            }
        }

        return realAdds;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    private void startJumpToMarket(AdInfo ad) {
        if(ad != null) {
            // pendingAd and clickTime are set before the installed-app check. Opening an installed
            // app directly starts no MarketJumper, so no jump callback follows.
            this.pendingAd = ad;
            this.clickTime = System.currentTimeMillis();
            Intent intent = AdTypeResolver.getLaunchIntent(this.context, ad.packageName);
            if(intent != null) {
                Logger.info("App is already installed.");
                this.context.startActivity(intent);
            } else {
                String url = ad.clickUrl;
                // A stored preclick URL for this ad replaces loadedClickUrl and brings its
                // recorded time along.
                String preclickUrl = AdClickUtils.getPreclickUrl(this.context, ad);
                if(!TextUtils.isEmpty(preclickUrl)) {
                    ad.loadedClickUrl = preclickUrl;
                    ad.preclickTime = AdClickUtils.getPreclickTime(this.context, ad);
                }

                if(!TextUtils.isEmpty(ad.loadedClickUrl)) {
                    long now = System.currentTimeMillis();
                    // A loaded URL is reused only while it is younger than ad.cacheTime in
                    // milliseconds. E.g. recorded 10000 ms ago with cacheTime 60000 it is used;
                    // otherwise it is cleared, and the gpUrl fallback below can apply.
                    if(ad.preclickTime > 0L && now - ad.preclickTime < ad.cacheTime) {
                        url = ad.loadedClickUrl;
                    } else {
                        Logger.info("Preclick out of date");
                        ad.loadedClickUrl = null;
                    }
                }

                if(!TextUtils.isEmpty(url)) {
                    if(this.jumpTask != null) {
                        this.jumpTask.cancel();
                    }

                    // With no loaded click URL and a gpUrl present, the jump goes to gpUrl and
                    // preclicked is set so the result is not saved as a preclick.
                    if(TextUtils.isEmpty(ad.loadedClickUrl) && !TextUtils.isEmpty(ad.gpUrl)) {
                        url = ad.gpUrl;
                        this.preclicked = true;
                    } else {
                        this.preclicked = false;
                    }
                }

                // The notice URL is extended with preclick=0, the referrer built from the ad, and
                // the placement as replace_src.
                String reportUrl = ad.noticeUrl + "&preclick=" + 0 + "&rf=" + AdTypeResolver.buildReferrer(ad) + "&replace_src=" + this.placementId;
                // Passing this as the listener routes the start, success and fail callbacks back
                // to this adapter, which reads pendingAd and clickTime there.
                this.jumpTask = new MarketJumper(this.context, this, "jump_to_market", url, reportUrl, ad.campaignId, "unknown", this.placementId);
                this.jumpTask.jumpToMarket();
            }
        }
    }

    @Override
    public String getAdType() {
        // Getters like this read subscribeAd or ad without a null check, so call them only on a
        // wrapper that holds an ad.
        return this.subscribeMode?"apx_content":"apx_install";
    }

    @Override
    public String getBody() {
        return this.subscribeMode?this.subscribeAd.description:this.ad.description;
    }

    @Override
    public void onJumpToMarketStart() {
        // Shows the overlay, which also makes the click handler ignore further clicks until a
        // success or fail callback removes it.
        this.addProgressView(this.adView);
    }

    @Override
    public void onJumpToMarketSuccess(String clickUrl, int clickCount) {
        Logger.info("ApxNativeAdapter: ", "onJumpToMarketSuccess");
        this.removeProgressView(this.adView);
        this.jumpTime = System.currentTimeMillis();
        if(this.pendingAd != null) {
            int resultCode;
            // Result code 0 when the final URL is a valid referrer URL whose id parameter equals
            // the ad's package, 4 otherwise.
            if(UrlUtils.isValidReferrerUrl(clickUrl) && UrlUtils.parseQueryParams(clickUrl).get("id").equals(this.pendingAd.packageName)) {
                resultCode = 0;
            } else {
                resultCode = 4;
                Logger.info("ApxNativeAdapter: ", "Warning: final package mismatch with original package!");
            }

            RequestTask requestTask = new RequestTask(this.context, this.placementId, this.pendingAd.campaignId, this.pendingAd.countries, 0, resultCode, clickCount, this.jumpTime - this.clickTime);
            requestTask.execute(new Void[0]);
            String finalPkg = UrlUtils.parseQueryParams(clickUrl).get("id");
            Logger.info("final pkg: " + finalPkg + ", org pkg: " + this.pendingAd.packageName);
            // The final URL is saved as a preclick only if none was loaded, the package matches
            // and the jump did not use gpUrl. A later click within cacheTime can then reuse it.
            if(TextUtils.isEmpty(this.pendingAd.loadedClickUrl) && finalPkg != null && finalPkg.equals(this.pendingAd.packageName) && !this.preclicked) {
                Logger.info("update loadedclickurl and preclicktime");
                this.pendingAd.loadedClickUrl = clickUrl;
                this.pendingAd.preclickTime = System.currentTimeMillis();
                // pendingAd is cleared below, so the thread gets its own reference
                final AdInfo clickedAd = this.pendingAd;
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AdClickUtils.savePreclick(NativeAdAdapter.this.context, clickedAd);
                    }
                })).start();
                // When GP reporting is enabled and the stored URL is a valid referrer URL, it is
                // also reported with the saved GP URL from SdkPreferences.
                if(AppConfig.getInstance(this.context).isGpReportEnabled() && UrlUtils.isValidReferrerUrl(this.pendingAd.loadedClickUrl)) {
                    ReportGpUrlTask task = new ReportGpUrlTask(this.context, this.pendingAd, SdkPreferences.getGpUrl(this.context), -1L);
                    task.execute(new Void[0]);
                }
            }

            // Cleared so a late or repeated callback cannot report this ad again.
            this.pendingAd = null;
        }

    }

    @Override
    public void onJumpToMarketFail(int errorCode, String url, int clickCount) {
        Logger.debug("ApxNativeAdapter: ", "onJumpToMarketFail");
        // The overlay is removed before any early return, so clicks work again even for error code
        // 7.
        this.removeProgressView(this.adView);
        if(MarketSettings.debugEnabled) {
            Toast.makeText(this.context, "DEBUG: jump error code: " + errorCode, Toast.LENGTH_SHORT).show();
        }

        if(this.pendingAd != null) {
            // Codes 1, 2, 3 and 5 fall back to opening the package's Play Store page and are still
            // reported. Code 7 returns at once, sending no report and leaving pendingAd set. Other
            // codes are only reported.
            switch(errorCode) {
                case 1:
                case 2:
                case 3:
                case 5:
                    UrlUtils.openInPlayStore(this.context, UrlUtils.buildPlayStoreUrl(this.pendingAd.packageName));
                    break;
                case 7:
                    return;
            }

            this.jumpTime = System.currentTimeMillis();
            // The error code is sent as the result code, with the time from click to failure.
            RequestTask task = new RequestTask(this.context, this.placementId, this.pendingAd.campaignId, this.pendingAd.countries, 0, errorCode, clickCount, this.jumpTime - this.clickTime);
            task.execute(new Void[0]);
            this.pendingAd = null;
        }

    }

    @Override
    public void onImpression(View view) {
        // The key is the current ad's campaignId, or stays empty when the needed ad object is
        // null.
        String key = "";
        if(this.subscribeMode) {
            if(this.subscribeAd != null) {
                key = this.subscribeAd.campaignId;
            }
        } else if(this.ad != null) {
            key = this.ad.campaignId;
        }

        // Repeats of the same campaign within 2000 ms are dropped. The key and time are recorded
        // here, and again by the delayed task when it reports.
        if(!key.equals(this.lastImpressionKey) || System.currentTimeMillis() - this.impressionTime > 2000L) {
            this.lastImpressionKey = key;
            this.impressionTime = System.currentTimeMillis();
            super.onImpression(view);
            // Reports after 1000 ms through the main-thread handler. The task reads subscribeMode
            // and the ad fields when it runs, not when it was posted.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(NativeAdAdapter.this.subscribeMode) {
                        if(NativeAdAdapter.this.subscribeAd != null) {
                            NativeAdAdapter.this.lastImpressionKey = NativeAdAdapter.this.subscribeAd.campaignId;
                            NativeAdAdapter.this.impressionTime = System.currentTimeMillis();
                            ArrayList ads = new ArrayList();
                            ads.add(NativeAdAdapter.this.subscribeAd);
                            if(NativeAdAdapter.this.listener != null) {
                                NativeAdAdapter.this.listener.onStart();
                            }

                            // Sends a single-item list with the viewability check built from this
                            // view by AdTypeResolver.getViewabilityCheck.
                            AdTypeResolver.reportImpression(NativeAdAdapter.this.context, ads, AdTypeResolver.getViewabilityCheck(view, true, 50), NativeAdAdapter.this.placementId);
                        }
                    } else if(NativeAdAdapter.this.ad != null) {
                        NativeAdAdapter.this.lastImpressionKey = NativeAdAdapter.this.ad.campaignId;
                        NativeAdAdapter.this.impressionTime = System.currentTimeMillis();
                        ArrayList ads = new ArrayList();
                        ads.add(NativeAdAdapter.this.ad);
                        if(NativeAdAdapter.this.listener != null) {
                            NativeAdAdapter.this.listener.onStart();
                        }

                        AdTypeResolver.reportImpression(NativeAdAdapter.this.context, ads, AdTypeResolver.getViewabilityCheck(view, true, 50), NativeAdAdapter.this.placementId);
                    }

                }
            }, 1000L);
            // Only an accepted impression stores the view and replaces its click listener; a
            // throttled repeat leaves both as they were.
            this.adView = view;
            this.adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("ApxNativeAdapter: ", "onClick");
                    if(listener != null) {
                        listener.onClicked(NativeAdAdapter.this);
                    }
                    // In subscribe mode a click is only reported. Otherwise clicks are ignored while
                    // the progress view is shown.
                    if(subscribeMode) {
                        AdTypeResolver.reportClick(context, subscribeAd, placementId);
                    } else if (!progressShown) {
                        startJumpToMarket(ad);
                    }
                }
            });
        } else {
            Logger.debug("ApxNativeAdapter: ", "Report imp twice in short time");
        }

    }

    private void addProgressView(View adView) {
        // The progress view is used only outside subscribe mode and only when the ad view is a
        // ViewGroup.
        if(this.progressEnabled && !this.subscribeMode && adView != null && adView instanceof ViewGroup) {
            synchronized(this) {
                if(!this.progressShown) {
                    ((ViewGroup)adView).addView(this.progressView, new ViewGroup.LayoutParams(adView.getWidth(), adView.getHeight()));
                    this.progressShown = true;
                }
            }
        }

    }

    /**
     * Uses the same conditions and lock as addProgressView, so a remove matches only an overlay
     * that was actually added.
     */
    private void removeProgressView(View adView) {
        if(this.progressEnabled && !this.subscribeMode && adView != null && adView instanceof ViewGroup) {
            synchronized(this) {
                if(this.progressShown) {
                    ((ViewGroup)adView).removeView(this.progressView);
                    this.progressShown = false;
                }
            }
        }

    }

    @Override
    public String getIconUrl() {
        // Subscribe ads have no icon, so an empty string is returned in that mode.
        return this.subscribeMode?"":this.ad.icon;
    }

    @Override
    public String getImageUrl() {
        return this.subscribeMode?this.subscribeAd.imageUrl:this.ad.imageUrl;
    }

    @Override
    public String getTitle() {
        return this.subscribeMode?this.subscribeAd.title:this.ad.title;
    }

    @Override
    public String getCallToAction() {
        // Subscribe mode uses the literal "Visit"; install ads use the localized anative_install
        // string looked up by name.
        return this.subscribeMode?"Visit":this.context.getResources().getString(ResourceIds.getStringId(this.context, "anative_install", "nativesdk.ad.common"));
    }

    @Override
    public Object getExtra() {
        // Returns the underlying SubscribeAdInfo or AdInfo, or null when the wrapper holds no ad
        // for its mode.
        return this.subscribeMode?this.subscribeAd:this.ad;
    }
}
