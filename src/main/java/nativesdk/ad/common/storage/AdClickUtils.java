/*
 * Reads and writes preclick data on adinfos rows keyed by campaign id, the same table Loader
 * caches ads in. Both readers look only at rows whose loaded_click_url is set and take the first
 * row SQLite returns.
 */
package nativesdk.ad.common.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The preclick of an ad, by campaign id in the adinfos table: the url a click last ended on
 * (loaded_click_url) and when that was (preclick_time).
 */
public class AdClickUtils {

    /**
     * Returns null when the campaign has no stored preclick.
     */
    public static String getPreclickUrl(Context context, AdInfo ad) {
        Cursor cursor = AdDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT loaded_click_url FROM adinfos WHERE campaign_id = ? AND loaded_click_url IS NOT NULL LIMIT 1",
                new String[]{ad.campaignId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns 0 when the campaign has no stored preclick.
     */
    public static long getPreclickTime(Context context, AdInfo ad) {
        Cursor cursor = AdDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT preclick_time FROM adinfos WHERE campaign_id = ? AND loaded_click_url IS NOT NULL LIMIT 1",
                new String[]{ad.campaignId});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the ad's loadedClickUrl and preclickTime on its campaign's rows, or in a new row
     * when the campaign has none.
     */
    public static void savePreclick(Context context, AdInfo ad) {
        SQLiteDatabase db = AdDatabase.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("loaded_click_url", ad.loadedClickUrl);
        values.put("preclick_time", ad.preclickTime);
        // update returns the number of rows changed; every row of the campaign, whatever its
        // ad_type, gets both values. A row is inserted only when none exist, holding just the
        // campaign id and these two columns.
        if (db.update("adinfos", values, "campaign_id = ?", new String[]{ad.campaignId}) == 0) {
            values.put("campaign_id", ad.campaignId);
            // That row has no ad_type, so Loader's per-kind reads and deletes never touch it.
            db.insert("adinfos", null, values);
        }
    }
}
