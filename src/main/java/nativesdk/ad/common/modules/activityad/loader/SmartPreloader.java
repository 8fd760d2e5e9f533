/*
 * Singleton that builds a Loader once, from the LoaderProvider registered in PreloaderRegistry,
 * and forwards every preload call to it, logging an error when no loader could be made.
 */
package nativesdk.ad.common.modules.activityad.loader;

import android.content.Context;

import nativesdk.ad.common.common.log.Logger;

public class SmartPreloader implements Preloader {
    private static SmartPreloader instance;
    private Loader loader;

    private SmartPreloader(Context context) {
        // Any Throwable from the registry or the provider is printed and swallowed, which leaves
        // loader null so later preload calls only log.
        try {
            LoaderProvider loaderProvider = PreloaderRegistry.getInstance(context).getLoaderProvider();
            if (loaderProvider != null) loader = loaderProvider.createLoader(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static synchronized Preloader getInstance(Context context) {
        // Uses the application context so the singleton keeps no activity alive; contexts passed
        // after the first call are ignored.
        if (instance == null) instance = new SmartPreloader(context.getApplicationContext());
        return instance;
    }

    @Override
    public void preload(LoadListener listener, boolean autoLoad, boolean allowReload,
                        long id, int count) {
        if (loader != null) {
            loader.preload(listener, autoLoad, allowReload, id, count);
        } else {
            Logger.error("No smart preloader");
        }
    }

    @Override
    public void preload(LoadListener listener, boolean autoLoad, boolean allowReload,
                        String placement, int count) {
        if (loader != null) {
            loader.preload(listener, autoLoad, allowReload, placement, count);
        } else {
            Logger.error("No smart preloader");
        }
    }
}
