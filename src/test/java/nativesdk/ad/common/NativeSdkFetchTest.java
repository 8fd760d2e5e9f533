/*
 * Exercises SDK initialisation and the native ad loading path under Robolectric. Each test resets
 * the SDK singletons, starts a local AdServer whose address is published in the anative.endpoint
 * property, and writes an app.config with a native unit n1 and a subscribe unit s1. Tests then
 * init NativeSdk, script the server's answer for one path, and build a NativeAdAdapter from the
 * unit that AppConfig returns. Callbacks arrive through the shared listener into the loaded and
 * errors lists. Fetching runs in the background, so every check of those lists goes through
 * SdkTestSupport.await, which pumps the main looper.
 */
package nativesdk.ad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import nativesdk.ad.common.nativead.AdListener2;
import nativesdk.ad.common.nativead.NativeAd2;
import nativesdk.ad.common.nativead.NativeAdAdapter;
import nativesdk.ad.common.storage.AdDatabase;
import nativesdk.ad.common.storage.AdInfo;
import nativesdk.ad.common.storage.SubscribeAdInfo;
import nativesdk.ad.common.utils.AppConfig;
import nativesdk.ad.common.utils.SdkPreferences;

/** SDK init, and loaders fetching through the registry into AdDatabase. */
@RunWith(RobolectricTestRunner.class)
public class NativeSdkFetchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    /**
     * Filled by onLoaded whenever the adapter delivers, so tests poll it through await instead of
     * reading it right after load.
     */
    private final List<NativeAd2> loaded = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final AdListener2 listener = new AdListener2() {
        public void onStart() {}
        public void onLoaded(List<NativeAd2> ads) { loaded.addAll(ads); }
        public void onError(String message) { errors.add(message); }
        public void onClicked(NativeAd2 ad) {}
    };
    /**
     * Holds "success" or the failure reason from the last init call, and stays null until init
     * answers.
     */
    private String initAnswer;
    private final InitCallback callback = new InitCallback() {
        public void onInitSuccess() { initAnswer = "success"; }
        public void onInitFailed(String reason) { initAnswer = reason; }
    };

    @Before
    public void setUp() throws Exception {
        // Reset before anything else so no singleton keeps state from an earlier test.
        SdkTestSupport.resetSingletons();
        server = SdkTestSupport.startServer();
        // An empty extraParams keeps the helper's default params; n1 is a native unit and s1 a
        // subscribe unit, both with source apx.
        SdkTestSupport.writeConfig(app, "", "\"nativeUnits\":["
                + "{\"unitId\":\"n1\",\"adType\":\"native\",\"style\":1,\"source\":\"apx\"},"
                + "{\"unitId\":\"s1\",\"adType\":\"subscribe\",\"optinRate\":100,\"source\":\"apx\"}]");
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stopServer(server);
    }

    private static String ad(String id) {
        return "{\"campaignID\":\"" + id + "\",\"packageName\":\"pkg." + id + "\",\"title\":\"T" + id
                + "\",\"clickURL\":\"market://details?id=pkg." + id + "\",\"cacheTime\":3600,"
                + "\"extra\":\"clkid=k" + id + "&gpurl=\"}";
    }

    @Test
    public void initStoresAppIdRegistersLoadersAndStartsAlarm() {
        // An empty app id must fail through the callback with that exact reason and leave the SDK
        // uninitialised.
        NativeSdk.init(app, "", callback);
        assertEquals("App id is empty", initAnswer);
        assertFalse(NativeSdk.isInited(app));

        NativeSdk.init(app, "app-1", callback);
        assertEquals("success", initAnswer);
        assertTrue(NativeSdk.isInited(app));
        assertEquals("app-1", SdkPreferences.getAppId(app));
        // A successful init must also have started a service carrying the alarm setup action.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("anative.action.setup.alarm", started.getAction());
    }

    @Test
    public void nativeLoadFetchesCachesAndPicksUniqueAds() throws Exception {
        NativeSdk.init(app, "app-1", callback);
        // Three ads are served but only two are asked for, so c3 stays in the cache for the next
        // load.
        server.answer("/ads", 200, "{\"ads\":[" + ad("c1") + "," + ad("c2") + "," + ad("c3") + "]}");
        NativeAdAdapter adapter = new NativeAdAdapter(app, "p1", AppConfig.getInstance(app).getNativeUnit("n1"));
        adapter.setListener(listener);

        adapter.load(2);
        SdkTestSupport.await(() -> loaded.size() == 2);
        assertEquals("c1", ((AdInfo) loaded.get(0).getExtra()).campaignId);
        assertEquals("c2", ((AdInfo) loaded.get(1).getExtra()).campaignId);
        assertEquals("apx_install", loaded.get(0).getAdType());
        // The one request made so far must ask for native ads.
        assertTrue(server.requests("/ads").get(0).query.contains("type=native"));
        // All three served ads are stored under ad_type native, not just the two delivered.
        assertEquals(3, DatabaseUtils.queryNumEntries(AdDatabase.getInstance(app).getReadableDatabase(),
                "adinfos", "ad_type = ?", new String[]{"native"}));
        // A successful fetch records its time, so the stored value is no longer zero.
        assertTrue(SdkPreferences.getLastGetNativeTaskSuccessTime(app) > 0);

        // The second load is answered from the cache; c3 is new, then history restarts with c1.
        loaded.clear();
        adapter.load(2);
        SdkTestSupport.await(() -> loaded.size() == 2);
        // Still one request to /ads, so the second load never reached the server.
        assertEquals(1, server.requests("/ads").size());
        assertEquals("c3", ((AdInfo) loaded.get(0).getExtra()).campaignId);
        assertEquals("c1", ((AdInfo) loaded.get(1).getExtra()).campaignId);
    }

    @Test
    public void subscribeUnitLoadsSubscribeAds() throws Exception {
        NativeSdk.init(app, "app-1", callback);
        // The subscribe unit fetches from /subscribe, and its ad must come back as a
        // SubscribeAdInfo rather than an AdInfo.
        server.answer("/subscribe", 200, "{\"ads\":[{\"campaignID\":\"s9\",\"title\":\"Sub\"}]}");
        NativeAdAdapter adapter = new NativeAdAdapter(app, "p1", AppConfig.getInstance(app).getNativeUnit("s1"));
        adapter.setListener(listener);

        adapter.load(1);
        SdkTestSupport.await(() -> loaded.size() == 1);
        assertEquals("s9", ((SubscribeAdInfo) loaded.get(0).getExtra()).campaignId);
        assertEquals("apx_content", loaded.get(0).getAdType());
        // Subscribe ads are kept in their own subscribe_adinfos table.
        assertEquals(1, DatabaseUtils.queryNumEntries(AdDatabase.getInstance(app).getReadableDatabase(), "subscribe_adinfos"));
    }

    @Test
    public void failedOrEmptyFetchReachesOnError() throws Exception {
        NativeSdk.init(app, "app-1", callback);
        NativeAdAdapter adapter = new NativeAdAdapter(app, "p1", AppConfig.getInstance(app).getNativeUnit("n1"));
        adapter.setListener(listener);

        // A 500 answer counts as a failed fetch.
        server.answer("/ads", 500, "");
        adapter.load(1);
        SdkTestSupport.await(() -> errors.size() == 1);
        assertEquals("Failed to fetch native ads", errors.get(0));

        // A 200 answer with an empty ads array fails with its own message, distinct from a server
        // error.
        server.answer("/ads", 200, "{\"ads\":[]}");
        adapter.load(1);
        SdkTestSupport.await(() -> errors.size() == 2);
        assertEquals("No valid data", errors.get(1));

        // No endpoint: the request fails without a host.
        System.clearProperty("anative.endpoint");
        // Only the number of errors is checked here, not the message.
        adapter.load(1);
        SdkTestSupport.await(() -> errors.size() == 3);
        // None of the three failing loads delivered an ad.
        assertTrue(loaded.isEmpty());
    }
}
