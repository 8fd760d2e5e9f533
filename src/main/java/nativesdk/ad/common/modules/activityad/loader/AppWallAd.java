/*
 * Builds a new app-wall Loader on each call, with an empty source id, style 0 and no video.
 */
package nativesdk.ad.common.modules.activityad.loader;

import android.content.Context;

/**
 * The loader of app wall ads.
 */
public class AppWallAd {
    public static Loader getInstance(Context context) {
        return new Loader(context, "appwall", "", 0, false);
    }
}
