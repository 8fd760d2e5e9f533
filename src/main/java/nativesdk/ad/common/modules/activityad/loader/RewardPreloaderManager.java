/*
 * Holds one process-wide reward preloader obtained from the factory in PreloaderRegistry and
 * forwards both preload overloads to it, logging an error instead when there is none.
 */
package nativesdk.ad.common.modules.activityad.loader;

import android.content.Context;

import nativesdk.ad.common.common.log.Logger;

public class RewardPreloaderManager implements RewardPreloader {
    private static RewardPreloader instance;

    public synchronized static RewardPreloader getInstance(Context context, String placement) {
        // Only a non-null result is cached, so while no factory is registered each call asks the
        // registry again; once an instance is cached, later context and placement arguments are
        // ignored.
        if (instance == null) {
            instance = create(context, placement);
        }
        return instance;
    }

    /**
     * Returns a new preloader, or null when no factory is registered, and leaves the cached
     * instance untouched.
     */
    public static RewardPreloader create(Context context, String placement) {
        PreloaderFactory factory = PreloaderRegistry.getInstance(context).getPreloaderFactory();
        return factory != null ? factory.createRewardPreloader(context, placement) : null;
    }

    @Override
    public void preload(LoadListener listener, boolean autoLoad, boolean allowReload,
                        long id, int count) {
        if (instance != null) {
            instance.preload(listener, autoLoad, allowReload, id, count);
        } else {
            Logger.error("No reward preloader");
        }
    }

    @Override
    public void preload(LoadListener listener, boolean autoLoad, boolean allowReload,
                        String placement, int count) {
        if (instance != null) {
            instance.preload(listener, autoLoad, allowReload, placement, count);
        } else {
            Logger.error("No reward preloader");
        }
    }
}
