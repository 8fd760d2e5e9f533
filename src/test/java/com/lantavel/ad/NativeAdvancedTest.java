/*
 * Tests load placement 1001 through AdManager with one native advanced entry whose parameter is an
 * SDK unit id, against a local AdServer. setUp points the SDK at that server through the
 * anative.endpoint system property, resets the SDK singletons, clears AdManager's static instance
 * and writes the four UNITS as the SDK's app config. Each load rewrites ad.json, clears the shared
 * listener and waits for its first event. The host card then holds one InterstitialAdTemplateView,
 * whose media view type shows which source served the ad. Further tests call UnitNativeAd and
 * AdLoaderHolder directly to check error messages and cancellation.
 */
package com.lantavel.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.facebook.ads.MediaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import nativesdk.ad.common.modules.activityad.imageloader.widget.BasicLazyLoadImageView;
import nativesdk.ad.common.nativead.SdkNativeAdsTest;
import nativesdk.ad.common.nativead.SdkNativeAdsTest.Recorder;
import nativesdk.ad.nt.mediation.adapter.apx.NativeVideoView;
import nativesdk.ad.nt.UnitNativeAd;

/** A native advanced placement loaded as the app loads it, through the SDK's unit ad. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdvancedTest {
    /**
     * unit_apx is a native apx unit, unit_sub an apx subscribe unit, unit_fb a facebook unit with
     * sourceId fb_place, and unit_vk a vk unit; unit_missing, used below, is left out on purpose.
     */
    private static final String UNITS = "[{\"unitId\":\"unit_apx\",\"source\":\"apx\",\"adType\":\"native\",\"style\":1},"
            + "{\"unitId\":\"unit_sub\",\"source\":\"apx\",\"adType\":\"subscribe\",\"optinRate\":100},"
            + "{\"unitId\":\"unit_fb\",\"source\":\"facebook\",\"sourceId\":\"fb_place\"},"
            + "{\"unitId\":\"unit_vk\",\"source\":\"vk\",\"sourceId\":\"77\"}]";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A single listener is shared by every load in a test; load clears it first.
     */
    private final AdManagerTest.Recorder listener = new AdManagerTest.Recorder();
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        // The endpoint is set before the SDK singletons are reset, so anything rebuilt afterwards
        // sees this test's server.
        System.setProperty("anative.endpoint", server.start());
        SdkNativeAdsTest.resetSdkSingletons();
        // Start from a fresh AdManager, not one another test class left with its loads.
        java.lang.reflect.Field manager = AdManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a new manager.
        manager.set(null, null);
        SdkNativeAdsTest.writeAppConfig(app, UNITS);
        // A debug build reads ad.json from external storage, where each test writes its entry.
        com.lantavel.common.utils.AppConfig.debug = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        AdManager.getInstance().release();
        com.lantavel.common.utils.AppConfig.debug = false;
        System.clearProperty("anative.endpoint");
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits up to 500 passes of 20 ms, about 10 s, idling the main looper each time so answers
        // posted there are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Loads placement 1001 with one avazu_native_advanced entry for unitId into a new host. */
    private NativeAdView load(String unitId) throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        // Overwrites ad.json on every call; the entry's parameter is the unit id under test, with
        // priority 1.
        try (FileWriter out = new FileWriter(new File(dir, "ad.json"))) {
            out.write("{\"poslist\":[{\"placeid\":1001,\"info\":[{\"name\":\"avazu_native_advanced\",\"parameter\":\""
                    + unitId + "\",\"priority\":1}]}]}");
        }
        NativeAdView host = new FacebookAdCardView(app);
        // The list is cleared before the load so the wait sees only this load's event.
        listener.events.clear();
        AdManager.getInstance().load(app, 1001, host, listener);
        waitFor(() -> !listener.events.isEmpty());
        return host;
    }

    private static InterstitialAdTemplateView template(NativeAdView host) {
        // Exactly one child is expected, the template the ad was bound into.
        assertEquals(1, host.getChildCount());
        return (InterstitialAdTemplateView) host.getChildAt(0);
    }

    @Test
    public void loadedAdIsBoundWithTheTemplateOfItsSource() throws Exception {
        // The /ads answer carries one ad; the /subscribe answer is used by unit_sub.
        server.answer("/ads", 200, "{\"ads\":[{\"campaignID\":\"c1\",\"packageName\":\"com.example.one\","
                + "\"title\":\"Apx title\",\"description\":\"Apx body\",\"clickURL\":\"http://127.0.0.1/c\","
                + "\"imageUrl\":\"http://127.0.0.1/i.png\",\"noticeUrl\":\"http://127.0.0.1/n\",\"cacheTime\":3600}]}");
        server.answer("/subscribe", 200, "{\"ads\":[{\"campaignID\":\"s1\",\"title\":\"Sub title\","
                + "\"description\":\"Sub body\",\"imageUrl\":\"http://127.0.0.1/s.png\"}]}");

        InterstitialAdTemplateView apx = template(load("unit_apx"));
        // List.of compares equal to the recorder's list by contents, so this requires exactly one
        // "loaded" event.
        assertEquals(List.of("loaded"), listener.events);
        assertTrue(AdSdk.isInited());
        // The apx source puts a NativeVideoView in the media slot and takes its install text from
        // the SDK's anative_install string.
        assertTrue(apx.getMediaView() instanceof NativeVideoView);
        assertEquals("Apx title", apx.getTitleView().getText().toString());
        assertEquals("Apx body", apx.getBodyView().getText().toString());
        assertEquals(app.getString(cmcm.com.keyboard.themeapk.R.string.anative_install), apx.getInstallView().getText().toString());
        // The first /ads request must ask for type=native.
        assertTrue(server.requests("/ads").get(0).query.contains("type=native"));

        InterstitialAdTemplateView content = template(load("unit_sub"));
        assertEquals(List.of("loaded"), listener.events);
        // The subscribe unit shows a lazy-loading image instead of video, and its install button
        // reads "Visit".
        assertTrue(content.getMediaView() instanceof BasicLazyLoadImageView);
        assertEquals("Sub title", content.getTitleView().getText().toString());
        assertEquals("Visit", content.getInstallView().getText().toString());

        InterstitialAdTemplateView facebook = template(load("unit_fb"));
        assertEquals(List.of("loaded"), listener.events);
        assertTrue(facebook.getMediaView() instanceof MediaView);
        // The facebook unit's title carries its sourceId fb_place, not the unit id.
        assertEquals("title fb_place", facebook.getTitleView().getText().toString());
    }

    @Test
    public void theNextLoadReachesTheSdkWhenTheReleasedLoadsCancelRunsAfterIt() throws Exception {
        // The first load leaves a released loader whose cancel is posted to the SDK worker when
        // the next load replaces it.
        load("unit_fb");
        // The worker stays busy until the next load waits, so the next loader is queued behind the
        // released loader's cancel.
        AdSdk.postToWorker(AdManagerTest::awaitWaitingLoadTask);
        InterstitialAdTemplateView next = template(load("unit_fb"));
        assertEquals(List.of("loaded"), listener.events);
        assertEquals("title fb_place", next.getTitleView().getText().toString());
    }

    @Test
    public void noUnitNoAdsOrAFailedFetchReachOnError2AndTheLoadFails() throws Exception {
        // An empty ads list makes unit_apx fail, while unit_missing fails because it is not among
        // UNITS.
        server.answer("/ads", 200, "{\"ads\":[]}");
        load("unit_missing");
        assertEquals(List.of("failed"), listener.events);
        load("unit_apx");
        assertEquals(List.of("failed"), listener.events);

        // The same three failures are checked one level lower, on UnitNativeAd, by the error texts
        // its listener collects.
        Recorder r = new Recorder();
        UnitNativeAd missing = new UnitNativeAd(app, "unit_missing");
        missing.setListener(r);
        missing.load(1);
        UnitNativeAd empty = new UnitNativeAd(app, "unit_apx");
        empty.setListener(r);
        empty.load(1);
        waitFor(() -> r.events.size() == 2);
        // The third load runs after a reset of the SDK singletons, with /ads now answering 500,
        // and must report the fetch failure.
        server.answer("/ads", 500, "");
        SdkNativeAdsTest.resetSdkSingletons();
        empty.load(1);
        waitFor(() -> r.events.size() == 3);
        assertEquals(List.of("error No unit: unit_missing", "error No valid data", "error Failed to fetch native ads"), r.events);

        // The vk unit loads through the VK wrapper.
        UnitNativeAd vk = new UnitNativeAd(app, "unit_vk");
        Recorder vr = new Recorder();
        vk.setListener(vr);
        vk.load();
        // No waitFor is used, so the vk ad must already be in the list when load() returns.
        assertEquals("vk", vr.ads.get(0).getAdType());
    }

    @Test
    public void destroyCancelsTheSdkLoad() throws Exception {
        // Calling getInstance starts the SDK's initialization, which the next line waits for.
        AdManager.getInstance();
        waitFor(AdSdk::isInited);
        AdPlacement placement = new AdPlacement();
        placement.placementId = "unit_fb";
        placement.adType = "avazu_native_advanced";
        placement.scene = 1001;

        // Both holders run a loader for the same placement; only the second is destroyed.
        AdLoaderHolder kept = new AdLoaderHolder(app, placement);
        kept.getLoader().run();
        AdLoaderHolder destroyed = new AdLoaderHolder(app, placement);
        destroyed.getLoader().run();
        destroyed.destroy();
        // The cancel runs on the SDK's worker thread; the stand-in answers on the main looper.
        Thread.sleep(500);
        waitFor(() -> kept.getLoader().adItem != null);
        // The destroyed holder's loader must never receive an item, even though the kept one did.
        assertNull(destroyed.getLoader().adItem);

        // Cancelled before its answer, a unit ad tells its listener nothing.
        Recorder r = new Recorder();
        UnitNativeAd ad = new UnitNativeAd(app, "unit_fb");
        ad.setListener(r);
        ad.load(1);
        // Cancelling right after load, before the main looper is idled, is what makes the answer
        // arrive after the cancel.
        ad.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(r.events.isEmpty());
        // Destroying one holder must not clear the native loader of another holder with the same
        // placement.
        assertNotNull(kept.getLoader().getNativeLoader());
    }
}
