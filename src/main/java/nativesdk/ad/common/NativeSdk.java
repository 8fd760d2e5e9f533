/*
 * Initialises the ad SDK in one pass: it checks and saves the app id, registers three factories
 * with PreloaderRegistry, starts the advertising id task and asks AdPreloadService to set up its
 * alarm. The registry's factories are what other code later uses to build reward, smart and
 * subscribe loaders. isInited reads the same registry.
 */
package nativesdk.ad.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import nativesdk.ad.common.modules.activityad.loader.LoaderProvider;
import nativesdk.ad.common.modules.activityad.loader.Loader;
import nativesdk.ad.common.modules.activityad.loader.PreloaderFactory;
import nativesdk.ad.common.modules.activityad.loader.PreloaderRegistry;
import nativesdk.ad.common.modules.activityad.loader.RewardPreloader;
import nativesdk.ad.common.modules.activityad.loader.SubscribeLoader;
import nativesdk.ad.common.modules.activityad.loader.SubscribeLoaderFactory;
import nativesdk.ad.common.modules.activityad.loader.SubscribePreloader;
import nativesdk.ad.common.preload.AdvertisingIdTask;
import nativesdk.ad.common.service.AdPreloadService;
import nativesdk.ad.common.utils.SdkPreferences;

/**
 * The SDK's entry: init(app, appId, callback) initialises it, isInited(context) tells whether it is.
 */
public class NativeSdk {

    /**
     * Stores the app id, registers the loaders, starts the advertising id task and the preload
     * service's alarm, then answers the callback. An empty app id fails.
     */
    public static void init(Application app, String appId, InitCallback callback) {
        // An empty or null app id fails before anything is stored or started, so isInited keeps
        // answering false.
        if (TextUtils.isEmpty(appId)) {
            callback.onInitFailed("App id is empty");
            return;
        }
        SdkPreferences.setAppId(app, appId);
        PreloaderRegistry.getInstance(app).register(
                new PreloaderFactory() {
                    @Override
                    public RewardPreloader createRewardPreloader(Context context, String placement) {
                        // Every reward preloader is a "reward" Loader for the placement it was
                        // asked for.
                        return new Loader(context, "reward", placement, 0, false);
                    }
                },
                new LoaderProvider() {
                    @Override
                    public Loader createLoader(Context context) {
                        // The smart source id is read from SdkPreferences each time a loader is
                        // made, not once at init, so a later change to it is picked up.
                        return new Loader(context, "smart", SdkPreferences.getSmartSourceId(context), 0, false);
                    }
                },
                new SubscribeLoaderFactory() {
                    @Override
                    public SubscribePreloader getSubscribeLoader(Context context) {
                        return new SubscribeLoader(context);
                    }
                });
        new AdvertisingIdTask(app).execute();
        app.startService(new Intent(app, AdPreloadService.class).setAction("anative.action.setup.alarm"));
        // Success is reported as soon as the task and the service have been started, not when they
        // finish.
        callback.onInitSuccess();
    }

    /**
     * Inited once init has registered the loaders in this process.
     */
    public static boolean isInited(Context context) {
        return PreloaderRegistry.getInstance(context).getPreloaderFactory() != null;
    }
}
