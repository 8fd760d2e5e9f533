/*
 * Fetches ads of one kind and caches them in SQLite so later requests can skip the network.
 * request and both preload overloads all go through load, whose async task tries the cache,
 * otherwise fetches, replaces the kind's rows and stamps the kind's success time, then reports to
 * whichever of callback or listener was given. Because every kind shares the table, reads and
 * deletes are keyed by ad_type.
 */
package nativesdk.ad.common.modules.activityad.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.common.async.task.BaseAsyncTask;
import nativesdk.ad.common.common.network.AdNetworkClient;
import nativesdk.ad.common.common.network.data.FetchAdResult;
import nativesdk.ad.common.nativead.AdLoadCallback;
import nativesdk.ad.common.storage.AdDatabase;
import nativesdk.ad.common.storage.AdInfo;
import nativesdk.ad.common.utils.AppConfig;
import nativesdk.ad.common.utils.SdkPreferences;

/**
 * Loads ads of one kind ("native", "appwall", "reward" or "smart") from the ad server and keeps
 * the last fetched list in the adinfos table (ad_type = the kind). The cache counts while the
 * kind's last successful fetch is younger than the config's cache expiry. Results reach the
 * callbacks on the main thread.
 */
public class Loader implements AdRequester, RewardPreloader {

    private final Context context;
    private final String kind;
    private final String sourceId;
    private final int style;
    private final boolean videoAllow;

    public Loader(Context context, String kind, String sourceId, int style, boolean videoAllow) {
        // Only the application context is kept, since the async task captures this loader and may
        // outlive the caller.
        this.context = context.getApplicationContext();
        this.kind = kind;
        this.sourceId = sourceId;
        this.style = style;
        this.videoAllow = videoAllow;
    }

    /**
     * Answers from the cache when allowed and it holds count ads (or any, without load-more);
     * else fetches. A non-empty channelid replaces the source id of the fetch.
     */
    @Override
    public void request(AdLoadCallback callback, boolean allowCache, String channelid, boolean allowLoadmore, int count) {
        load(channelid, count, allowCache, allowLoadmore, callback, null);
    }

    @Override
    public void preload(LoadListener listener, boolean autoLoad, boolean allowReload, long id, int count) {
        // The numeric id becomes its decimal string, so an id of 42 behaves exactly like channel
        // id "42".
        preload(listener, autoLoad, allowReload, String.valueOf(id), count);
    }

    /**
     * Fetches count ads unless reload is not allowed and the cache holds them. autoLoad is not
     * used: the background service decides when to preload again.
     */
    @Override
    public void preload(LoadListener listener, boolean autoLoad, boolean allowReload, String channelid, int count) {
        if (listener != null) {
            // onStart runs on the calling thread before any background work is queued.
            listener.onStart();
        }
        // Allowing reload means skipping the cache; load-more is always on here, so a cache with
        // fewer than count ads still leads to a fetch.
        load(channelid, count, !allowReload, true, null, listener);
    }

    /**
     * Either sink may be null: request passes only a callback and preload only a listener.
     */
    private void load(final String channelId, final int count, final boolean useCache, final boolean loadMore,
                      final AdLoadCallback callback, final LoadListener listener) {
        new BaseAsyncTask<Void, Void, List<AdInfo>>() {
            @Override
            protected List<AdInfo> doInBackground(Void... voids) {
                // A stale or disallowed cache counts as empty, so the check below falls through to
                // a fetch.
                List<AdInfo> cached = useCache && isCacheFresh() ? readCache() : new ArrayList<AdInfo>();
                // Example: count 10 with 4 cached ads returns those 4 when loadMore is false but
                // fetches when it is true; count 0 returns even an empty cache without fetching.
                if (cached.size() >= count || (!loadMore && !cached.isEmpty())) {
                    return cached;
                }
                // When the cache is short, the fetched list replaces the cached ads instead of
                // being merged with them.
                FetchAdResult result = AdNetworkClient.fetchAds(context, kind,
                        TextUtils.isEmpty(channelId) ? sourceId : channelId, style, videoAllow, count);
                // Null is the failure signal for onPostExecute; the stored rows and the success
                // time stay unchanged.
                if (result == null) {
                    return null;
                }
                List<AdInfo> ads = new ArrayList<>();
                // A success with no ads still stores an empty list, clearing this kind's rows, and
                // stamps the time.
                if (result.ads != null) {
                    for (FetchAdResult.Ad ad : result.ads) {
                        ads.add(new AdInfo(ad, kind));
                    }
                }
                store(ads);
                // This stamp is keyed by kind while isCacheFresh reads a getter per kind; both
                // must name the same stored time for the cache to count as fresh.
                SdkPreferences.setLastGetTaskSuccessTime(context, kind, System.currentTimeMillis());
                return ads;
            }

            @Override
            protected void onPostExecute(List<AdInfo> ads) {
                // On failure both sinks get the same message; on success the callback gets the
                // list, possibly empty, and the listener only a success signal.
                if (ads == null) {
                    if (callback != null) callback.onError("Failed to fetch " + kind + " ads");
                    if (listener != null) listener.onError(new Error("Failed to fetch " + kind + " ads"));
                } else {
                    if (callback != null) callback.onLoaded(ads);
                    if (listener != null) listener.onSuccess();
                }
            }
        }.execute();
    }

    /**
     * Any kind not named below, "native" included, uses the native success time.
     */
    private boolean isCacheFresh() {
        long last;
        switch (kind) {
            case "appwall":
                last = SdkPreferences.getLastGetAppwallTaskSuccessTime(context);
                break;
            case "reward":
                last = SdkPreferences.getLastGetRewardTaskSuccessTime(context);
                break;
            case "smart":
                last = SdkPreferences.getLastGetSmartTaskSuccessTime(context);
                break;
            default:
                last = SdkPreferences.getLastGetNativeTaskSuccessTime(context);
        }
        // Fresh needs a recorded success (above 0) and less than the expiry since then. Example:
        // with an expiry of 3600000 ms, a success 1000000 ms ago is fresh and one 4000000 ms ago
        // is stale; a clock set back gives a negative difference, which also counts as fresh.
        return last > 0 && System.currentTimeMillis() - last < AppConfig.getInstance(context).getCacheExpiryMs();
    }

    /**
     * Rebuilds AdInfo objects from all of this kind's rows in _id order; returns an empty list
     * when there are none.
     */
    private List<AdInfo> readCache() {
        List<AdInfo> ads = new ArrayList<>();
        Cursor c = AdDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT * FROM adinfos WHERE ad_type = ? ORDER BY _id", new String[]{kind});
        try {
            while (c.moveToNext()) {
                AdInfo ad = new AdInfo();
                ad.campaignId = text(c, "campaign_id");
                ad.payOut = text(c, "pay_out");
                ad.packageName = text(c, "pkg_name");
                ad.title = text(c, "title");
                ad.description = text(c, "description");
                ad.clickUrl = text(c, "clk_url");
                ad.icon = text(c, "icon");
                ad.appCategory = text(c, "category");
                ad.appRating = text(c, "rating");
                ad.appReviewNum = text(c, "reviewnums");
                ad.appInstalls = text(c, "installs");
                ad.loadedClickUrl = text(c, "loaded_click_url");
                ad.impressionUrl = text(c, "impression_url");
                ad.preclickTime = number(c, "preclick_time");
                ad.noticeUrl = text(c, "notice_url");
                ad.clickMode = (int) number(c, "click_mode");
                ad.cacheTime = number(c, "cache_time");
                ad.appSize = text(c, "app_size");
                ad.connectionType = text(c, "connection_type");
                ad.countries = text(c, "countries");
                ad.deviceType = text(c, "device_type");
                ad.clkId = text(c, "clkid");
                ad.gpUrl = text(c, "gpurl");
                ad.imageUrl = text(c, "image_url");
                ad.videoUrl = text(c, "video_url");
                ad.videoSize = text(c, "video_size");
                ad.videoLength = text(c, "video_length");
                ad.videoResolution = text(c, "video_resolution");
                ad.videoExpire = number(c, "video_expire");
                ad.adType = text(c, "ad_type");
                ad.isDisplay = (int) number(c, "is_display");
                ads.add(ad);
            }
        } finally {
            c.close();
        }
        return ads;
    }

    private static String text(Cursor c, String column) {
        // A column missing from the table throws IllegalArgumentException instead of reading index
        // -1.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static long number(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    /**
     * Replaces the kind's rows with ads.
     */
    private void store(List<AdInfo> ads) {
        // Delete and inserts share one transaction: if an exception escapes, endTransaction
        // without setTransactionSuccessful rolls the delete back and the old rows stay.
        SQLiteDatabase db = AdDatabase.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("adinfos", "ad_type = ?", new String[]{kind});
            for (AdInfo ad : ads) {
                ContentValues v = new ContentValues();
                v.put("campaign_id", ad.campaignId);
                v.put("pay_out", ad.payOut);
                v.put("pkg_name", ad.packageName);
                v.put("title", ad.title);
                v.put("description", ad.description);
                v.put("clk_url", ad.clickUrl);
                v.put("icon", ad.icon);
                v.put("category", ad.appCategory);
                v.put("rating", ad.appRating);
                v.put("reviewnums", ad.appReviewNum);
                v.put("installs", ad.appInstalls);
                v.put("impression_url", ad.impressionUrl);
                v.put("preclick_time", ad.preclickTime);
                v.put("notice_url", ad.noticeUrl);
                v.put("click_mode", ad.clickMode);
                v.put("cache_time", ad.cacheTime);
                v.put("app_size", ad.appSize);
                v.put("connection_type", ad.connectionType);
                v.put("countries", ad.countries);
                v.put("device_type", ad.deviceType);
                v.put("clkid", ad.clkId);
                v.put("gpurl", ad.gpUrl);
                v.put("image_url", ad.imageUrl);
                v.put("video_url", ad.videoUrl);
                v.put("video_size", ad.videoSize);
                v.put("video_length", ad.videoLength);
                v.put("video_resolution", ad.videoResolution);
                v.put("video_expire", ad.videoExpire);
                // The delete above and readCache select on ad_type equal to kind, so a row whose
                // adType differs is neither read back nor replaced by this loader.
                v.put("ad_type", ad.adType);
                v.put("is_display", ad.isDisplay);
                db.insert("adinfos", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
