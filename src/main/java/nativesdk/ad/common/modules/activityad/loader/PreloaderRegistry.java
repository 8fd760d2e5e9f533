/*
 * Process-wide holder for three factories set together by register; all access goes through this
 * object's monitor, so a registration on one thread is visible to getters on others.
 */
package nativesdk.ad.common.modules.activityad.loader;

import android.content.Context;

/**
 * Holds the loader factories that the SDK's init registers; each getter returns null before.
 */
public class PreloaderRegistry {
    private static PreloaderRegistry instance;

    private PreloaderFactory preloaderFactory;
    private LoaderProvider loaderProvider;
    private SubscribeLoaderFactory subscribeLoaderFactory;

    /**
     * The context is not used; the single instance is created lazily on the first call.
     */
    public static synchronized PreloaderRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new PreloaderRegistry();
        }
        return instance;
    }

    /**
     * Each call replaces all three at once; passing null for one clears it.
     */
    public synchronized void register(PreloaderFactory preloaderFactory, LoaderProvider loaderProvider,
                                      SubscribeLoaderFactory subscribeLoaderFactory) {
        this.preloaderFactory = preloaderFactory;
        this.loaderProvider = loaderProvider;
        this.subscribeLoaderFactory = subscribeLoaderFactory;
    }

    public synchronized PreloaderFactory getPreloaderFactory() {
        return preloaderFactory;
    }

    public synchronized LoaderProvider getLoaderProvider() {
        return loaderProvider;
    }

    public synchronized SubscribeLoaderFactory getSubscribeLoaderFactory() {
        return subscribeLoaderFactory;
    }
}
