/*
 * Fetches subscribe ads through AdNetworkClient and caches them in the subscribe_adinfos table.
 * preload runs an async task that reads the cache unless reload is asked for, fetches only when
 * that gives nothing, and replaces the whole table with a successful fetch; the list or an error
 * then goes to the callback. Unlike Loader there is no freshness time, so a non-empty cache is
 * used however old it is.
 */
package nativesdk.ad.common.modules.activityad.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.common.async.task.BaseAsyncTask;
import nativesdk.ad.common.common.network.AdNetworkClient;
import nativesdk.ad.common.common.network.data.FetchSubscribeAdResult;
import nativesdk.ad.common.nativead.AdLoadCallback;
import nativesdk.ad.common.storage.AdDatabase;
import nativesdk.ad.common.storage.SubscribeAdInfo;

/**
 * Loads subscribe ads from the ad server and keeps the last fetched list in the
 * subscribe_adinfos table. Results reach the callback on the main thread.
 */
public class SubscribeLoader implements SubscribePreloader {

    private final Context context;

    public SubscribeLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Fetches count ads; without reload, a non-empty cache answers instead. autoLoad is not used.
     */
    @Override
    public void preload(final AdLoadCallback<SubscribeAdInfo> callback, boolean autoLoad, final boolean allowReload,
                        final int count) {
        new BaseAsyncTask<Void, Void, List<SubscribeAdInfo>>() {
            @Override
            protected List<SubscribeAdInfo> doInBackground(Void... voids) {
                // With reload the cache is skipped; either way the list is a mutable ArrayList,
                // because fetched ads are appended to it below.
                List<SubscribeAdInfo> ads = allowReload ? new ArrayList<SubscribeAdInfo>() : readCache();
                // Example: allowReload false with 5 cached rows returns those 5 even if count is
                // 10; with 0 cached rows it fetches.
                if (!ads.isEmpty()) {
                    return ads;
                }
                FetchSubscribeAdResult result = AdNetworkClient.fetchSubscribeAds(context, count);
                // Null from the fetch is the failure signal: the table is left as it was and the
                // callback gets onError.
                if (result == null) {
                    return null;
                }
                // A success with no ads stores an empty list, clearing the table, and reports an
                // empty onLoaded.
                if (result.ads != null) {
                    for (FetchSubscribeAdResult.Ad ad : result.ads) {
                        ads.add(new SubscribeAdInfo(ad));
                    }
                }
                store(ads);
                return ads;
            }

            @Override
            protected void onPostExecute(List<SubscribeAdInfo> ads) {
                // Without a callback the work still runs, so a null callback only refreshes the
                // cache.
                if (callback == null) return;
                if (ads == null) {
                    callback.onError("Failed to fetch subscribe ads");
                } else {
                    callback.onLoaded(ads);
                }
            }
        }.execute();
    }

    private List<SubscribeAdInfo> readCache() {
        List<SubscribeAdInfo> ads = new ArrayList<>();
        // Columns are selected by name in a fixed order so the getters below can read by position
        // 0 to 11; changing the SELECT means renumbering them.
        Cursor c = AdDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT campaign_id, title, description, clk_url, impression_url, notice_url, cache_time, countries,"
                        + " image_url, carrier, kpi, incent FROM subscribe_adinfos ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                SubscribeAdInfo ad = new SubscribeAdInfo();
                ad.campaignId = c.getString(0);
                ad.title = c.getString(1);
                ad.description = c.getString(2);
                ad.clickUrl = c.getString(3);
                ad.impressionUrl = c.getString(4);
                ad.noticeUrl = c.getString(5);
                ad.cacheTime = c.getLong(6);
                ad.countries = c.getString(7);
                ad.imageUrl = c.getString(8);
                ad.carrier = c.getString(9);
                ad.kpi = c.getString(10);
                ad.incent = c.getString(11);
                ads.add(ad);
            }
        } finally {
            c.close();
        }
        return ads;
    }

    /**
     * Clears every row and inserts ads in list order inside one transaction; if an exception
     * escapes, endTransaction without setTransactionSuccessful rolls the delete back and the old
     * ads stay.
     */
    private void store(List<SubscribeAdInfo> ads) {
        SQLiteDatabase db = AdDatabase.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("subscribe_adinfos", null, null);
            for (SubscribeAdInfo ad : ads) {
                ContentValues v = new ContentValues();
                v.put("campaign_id", ad.campaignId);
                v.put("title", ad.title);
                v.put("description", ad.description);
                v.put("clk_url", ad.clickUrl);
                v.put("impression_url", ad.impressionUrl);
                v.put("notice_url", ad.noticeUrl);
                v.put("cache_time", ad.cacheTime);
                v.put("countries", ad.countries);
                v.put("image_url", ad.imageUrl);
                v.put("carrier", ad.carrier);
                v.put("kpi", ad.kpi);
                v.put("incent", ad.incent);
                db.insert("subscribe_adinfos", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
