/*
 * Runs the startup that follows consent. Its only step is AdManager.getInstance, and the
 * application argument is not used.
 */
package cmcm.com.keyboard.themeapk.config;

import android.app.Application;

import com.lantavel.ad.AdManager;

/**
 * What starts once the user has agreed.
 */
public final class AppInitializer {

    /**
     * Creates the AdManager, whose constructor starts the ad SDKs and the native SDK's init.
     */
    public static void init(Application application) {
        AdManager.getInstance();
    }
}
