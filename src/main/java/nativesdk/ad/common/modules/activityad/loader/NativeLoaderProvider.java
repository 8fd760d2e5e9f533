/*
 * Returns a fresh native Loader typed as AdRequester, so callers depend only on request and the
 * preload methods.
 */
package nativesdk.ad.common.modules.activityad.loader;

import android.content.Context;

/**
 * Hands out the native ad loader that NativeAdAdapter requests ads from.
 */
public class NativeLoaderProvider {
    public static AdRequester getAdRequester(Context context, int style, boolean videoAllow) {
        return NativeAd.getInstance(context, style, videoAllow);
    }
}
