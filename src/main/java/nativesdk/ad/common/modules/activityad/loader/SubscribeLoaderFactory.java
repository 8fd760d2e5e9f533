/*
 * Supplies subscribe loaders; PreloaderRegistry holds the implementation that init registers.
 */
package nativesdk.ad.common.modules.activityad.loader;

import android.content.Context;

/**
 * Hands out the subscribe ad loader.
 */
public interface SubscribeLoaderFactory {
    SubscribePreloader getSubscribeLoader(Context context);
}
