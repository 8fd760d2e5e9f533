// Stand-in for the client of the device advertising-id service (com.google.android.gms.ads.identifier).
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps one random id per install (in the app's preferences); with ad tracking limited the id is
 * empty.
 */
public class AdvertisingIdClient {
    private static boolean limitAdTracking = false;

    /** A test sets this to ask for an empty id. */
    public static void setLimitAdTracking(boolean limit) {
        limitAdTracking = limit;
    }

    /**
     * Declares no exceptions and runs on any thread, unlike the SDK call, which throws checked
     * exceptions and must not run on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        if (limitAdTracking) {
            return new Info("");
        }
        SharedPreferences prefs = context.getSharedPreferences("advertising_id_service", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
