/*
 * Singleton wrapper around the Play services AdvertisingIdClient that keeps the application
 * context and asks for the id on every call.
 */
package nativesdk.ad.common.preload;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the device's advertising id from the advertising-id service. Call it off the main thread.
 */
public class AdIdProvider {
    private static AdIdProvider instance;

    private final Context context;

    private AdIdProvider(Context context) {
        this.context = context;
    }

    public static synchronized AdIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AdIdProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The id, or "" while the user limits ad tracking.
     */
    public String getAdvertisingId() {
        // Nothing is cached: each call makes a blocking call to the service.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
