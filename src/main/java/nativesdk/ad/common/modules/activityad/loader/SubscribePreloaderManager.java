package nativesdk.ad.common.modules.activityad.loader;

import android.content.Context;

import nativesdk.ad.common.nativead.AdLoadCallback;
import nativesdk.ad.common.common.log.Logger;

public class SubscribePreloaderManager implements SubscribePreloader {
    private static SubscribePreloader instance;

    /**
     * Asks the registered factory on every call and keeps the answer as the static instance.
     * Returns null when no factory is registered.
     */
    public static SubscribePreloader getSubscribePreloader(Context context) {
        SubscribeLoaderFactory factory = PreloaderRegistry.getInstance(context).getSubscribeLoaderFactory();
        instance = factory != null ? factory.getSubscribeLoader(context) : null;
        return instance;
    }

    /**
     * Forwards to the preloader that getSubscribePreloader got last. Without one this only logs,
     * and the callback is never invoked.
     */
    @Override
    public void preload(final AdLoadCallback callback, boolean autoLoad, boolean allowReload, final int count) {
        if (instance != null) {
            instance.preload(callback, autoLoad, allowReload, count);
        } else {
            Logger.error("No subscribe preloader");
        }
    }
}
