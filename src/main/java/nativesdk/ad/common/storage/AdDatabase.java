/*
 * SQLite store for cached ads in two tables: adinfos for regular ads and subscribe_adinfos for
 * subscription ads. Both are created on first open and rebuilt empty on every version upgrade.
 * getInstance hands out one process-wide helper bound to the application context. The table
 * schemas are written twice, in onCreate and onUpgrade, and the two copies must match so fresh and
 * upgraded installs see the same columns.
 */
package nativesdk.ad.common.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "com_av_adsdk.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs at the next
     * open, which here wipes all stored ads.
     */
    private static final int VERSION = 11;

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static AdDatabase instance;

    /**
     * Package-private, so code outside this package goes through getInstance.
     */
    AdDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Synchronized so two threads opening the database at once cannot create two helpers for the
     * same file.
     */
    public static synchronized AdDatabase getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the long-lived singleton
            // does not hold on to an Activity.
            instance = new AdDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper calls this only when the database has no version yet; IF NOT EXISTS makes a
     * repeated run harmless.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Most columns are TEXT, including numeric-looking ones such as rating and installs; only
        // times, modes and flags are INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS adinfos ( _id INTEGER PRIMARY KEY," +
                " campaign_id TEXT ," +
                "pay_out TEXT ," +
                "pkg_name TEXT ," +
                "title TEXT ," +
                "description TEXT ," +
                "clk_url TEXT ," +
                "icon TEXT ," +
                "category TEXT ," +
                "rating TEXT ," +
                "reviewnums TEXT ," +
                "installs TEXT ," +
                "loaded_click_url TEXT, " +
                "impression_url TEXT ," +
                "preclick_time INTEGER ," +
                "notice_url TEXT ," +
                "click_mode INTEGER ," +
                "cache_time INTEGER ," +
                "app_size TEXT ," +
                "connection_type TEXT ," +
                "countries TEXT ," +
                "device_type TEXT ," +
                "clkid TEXT ," +
                "gpurl TEXT ," +
                "image_url TEXT ," +
                "video_url TEXT ," +
                "video_size TEXT ," +
                "video_length TEXT ," +
                "video_resolution TEXT ," +
                "video_expire INTEGER ," +
                "ad_type TEXT ," +
                "is_display INTEGER );");

        // 订阅广告
        db.execSQL("CREATE TABLE IF NOT EXISTS subscribe_adinfos ( _id INTEGER PRIMARY KEY," +
                " campaign_id TEXT ," +
                "title TEXT ," +
                "description TEXT ," +
                "clk_url TEXT ," +
                "impression_url TEXT ," +
                "notice_url TEXT ," +
                "cache_time INTEGER ," +
                "countries TEXT ," +
                "image_url TEXT ," +
                "carrier TEXT ," +
                "kpi TEXT ," +
                "incent TEXT );"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVer) {
        // Every upgrade, from any old version, discards stored ads instead of migrating them;
        // dropping first lets the CREATE below apply the current column list.
        db.execSQL("DROP TABLE IF EXISTS adinfos");
        db.execSQL("CREATE TABLE IF NOT EXISTS adinfos ( _id INTEGER PRIMARY KEY," +
                " campaign_id TEXT ," +
                "pay_out TEXT ," +
                "pkg_name TEXT ," +
                "title TEXT ," +
                "description TEXT ," +
                "clk_url TEXT ," +
                "icon TEXT ," +
                "category TEXT ," +
                "rating TEXT ," +
                "reviewnums TEXT ," +
                "installs TEXT ," +
                "loaded_click_url TEXT, " +
                "impression_url TEXT ," +
                "preclick_time INTEGER ," +
                "notice_url TEXT ," +
                "click_mode INTEGER ," +
                "cache_time INTEGER ," +
                "app_size TEXT ," +
                "connection_type TEXT ," +
                "countries TEXT ," +
                "device_type TEXT ," +
                "clkid TEXT ," +
                "gpurl TEXT ," +
                "image_url TEXT ," +
                "video_url TEXT ," +
                "video_size TEXT ," +
                "video_length TEXT ," +
                "video_resolution TEXT ," +
                "video_expire INTEGER ," +
                "ad_type TEXT ," +
                "is_display INTEGER );");

        // The subscription table is reset the same way, so both caches start empty after an
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS subscribe_adinfos");
        db.execSQL("CREATE TABLE IF NOT EXISTS subscribe_adinfos ( _id INTEGER PRIMARY KEY," +
                " campaign_id TEXT ," +
                "title TEXT ," +
                "description TEXT ," +
                "clk_url TEXT ," +
                "impression_url TEXT ," +
                "notice_url TEXT ," +
                "cache_time INTEGER ," +
                "countries TEXT ," +
                "image_url TEXT ," +
                "carrier TEXT ," +
                "kpi TEXT ," +
                "incent TEXT );");
    }
}
