/*
 * Helpers shared by the SDK tests, meant to be called in a fixed order: resetSingletons and
 * startServer in setUp, writeConfig before anything reads AppConfig, await while background work
 * runs, and stopServer in tearDown. The anative.endpoint system property is the only link between
 * the AdServer and the SDK, so it is set on start and cleared on stop. resetSingletons clears each
 * listed class's static instance field by reflection, so the next getInstance call builds a new
 * instance.
 */
package nativesdk.ad.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Shared setup of the SDK tests: the ad server stand-in as the endpoint, an app.config, fresh
 * SDK singletons (Robolectric gives every test a new application), and waiting for background
 * work.
 */
public class SdkTestSupport {

    /**
     * Starts the stand-in and points the SDK's endpoint at it.
     */
    public static AdServer startServer() throws Exception {
        AdServer server = new AdServer();
        // start() returns the server's base address, which tests also read back from the property
        // as their base.
        System.setProperty("anative.endpoint", server.start());
        return server;
    }

    /**
     * Stops the stand-in and leaves no endpoint or SDK instance to the next test.
     */
    public static void stopServer(AdServer server) throws Exception {
        server.stop();
        // Cleared so no later test reaches this stopped server through a leftover property.
        System.clearProperty("anative.endpoint");
        // Reset again on the way out, so even a test class that skips the reset in setUp starts
        // fresh.
        resetSingletons();
    }

    /**
     * Writes a valid app.config with these units (a JSON unit group body) and extra params
     * ("key": value pairs, each followed by a comma).
     */
    public static void writeConfig(Context context, String extraParams, String unitGroup) throws Exception {
        // extraParams is placed right after the opening brace, ahead of the fixed params, which is
        // why each pair must end with a comma; for example "\"a\":1," yields
        // {"a":1,"tabFilter":"Tools",...}.
        String params = "{" + extraParams + "\"tabFilter\":\"Tools\",\"sessionLimit\":30,"
                + "\"refreshIntervalMs\":1800000,\"cacheExpiryMs\":10800000,\"timeoutMs\":60000,"
                + "\"appConfigIntervalMs\":43200000,\"retryCount\":3,\"batchSize\":3,\"coreIntervalMs\":86400000,"
                + "\"smartIntervalMs\":86400000,\"maxItems\":20,\"requestTimeoutMs\":5000,\"preloadEnabled\":true,"
                + "\"clickLimit\":5,\"gpReportEnabled\":true,\"wifiEnabled\":true,\"mobileEnabled\":true,"
                + "\"noticeEnabled\":true,\"wifiIntervalMs\":3600000,\"mobileIntervalMs\":21600000,"
                + "\"noticeExpiryMs\":86400000,\"gpExpiryMs\":86400000,\"noticeMaxRetry\":3,\"gpMaxRetry\":3}";
        // The file goes into the app's files dir; try-with-resources closes the writer, so the
        // content is flushed before the SDK reads it.
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "app.config"))) {
            // params sit under config and the unit text under unitGroup, so unitGroup must be a
            // bare JSON body without its own braces.
            out.write("{\"config\":{\"params\":" + params + "},\"unitGroup\":{" + unitGroup + "},\"version\":\"1\"}");
        }
    }

    /**
     * Drops the SDK's process-wide instances, which would still hold an earlier test's files.
     */
    public static void resetSingletons() throws Exception {
        // Every listed class must declare a static field named instance, or getDeclaredField
        // throws and the test fails in setUp.
        String[] classes = {
                "nativesdk.ad.common.storage.AdDatabase",
                "nativesdk.ad.common.prefs.GpUrlPreferenceManager",
                "nativesdk.ad.common.prefs.NoticeCache",
                "nativesdk.ad.common.preload.AdIdProvider",
                "nativesdk.ad.common.service.AdPreloadWrapper",
                "nativesdk.ad.common.utils.AppConfig",
                "nativesdk.ad.common.modules.activityad.loader.PreloaderRegistry",
                "nativesdk.ad.common.modules.activityad.loader.RewardPreloaderManager",
                "nativesdk.ad.common.modules.activityad.loader.SmartPreloader"};
        for (String name : classes) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            // The receiver is null because the field is static.
            field.set(null, null);
        }
    }

    /**
     * Runs the main looper until the condition holds (at most 5 s).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of an idle plus a 10 ms sleep give the bound of roughly 5 s; the loop stops
        // early as soon as the condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Idling runs what was posted to the main looper, so results handed to the main thread
            // reach the listeners.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails with this message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
