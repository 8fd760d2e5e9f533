/*
 * Builds a new native Loader per call; the source id is read from SdkPreferences at build time,
 * not per request.
 */
package nativesdk.ad.common.modules.activityad.loader;

import android.content.Context;

import nativesdk.ad.common.utils.SdkPreferences;

/**
 * The loader of native ads, for the native source id; style and videoAllow go with its requests.
 */
public class NativeAd {
    public static Loader getInstance(Context context, int style, boolean videoAllow) {
        return new Loader(context, "native", SdkPreferences.getNativeSourceId(context), style, videoAllow);
    }
}
