/*
 * Tests how NativeAdAdapter reports impressions and handles clicks for an apx ad set by hand
 * instead of loaded. onImpression binds the view and schedules the impression report, with a guard
 * against repeats. A click either launches an installed app, opens the gp url, or starts a market
 * jump. The adapter reports each jump outcome to /request with the failure code as timeout, and
 * after a success it also stores the preclick and reports the gp url. Failure callbacks are called
 * directly on the adapter to drive each code.
 */
package nativesdk.ad.common.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import nativesdk.ad.common.SdkTestSupport;
import nativesdk.ad.common.storage.AdClickUtils;
import nativesdk.ad.common.storage.AdInfo;
import nativesdk.ad.common.utils.AppConfig;

/** Apx native ad: impression and click paths of NativeAdAdapter. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdClickTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    private String base;
    private NativeAdAdapter adapter;
    private FrameLayout adView;
    /**
     * Counts onStart calls, which here mark each impression report.
     */
    private int starts = 0;
    private final List<NativeAd2> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSingletons();
        server = SdkTestSupport.startServer();
        base = System.getProperty("anative.endpoint");
        SdkTestSupport.writeConfig(app, "", "\"nativeUnits\":[{\"unitId\":\"n1\",\"adType\":\"native\",\"source\":\"apx\"}]");
        adapter = new NativeAdAdapter(app, "p1", AppConfig.getInstance(app).getNativeUnit("n1"));
        // The ad is assigned directly so tests skip any fetch; its urls point at the local server.
        adapter.ad = new AdInfo();
        adapter.ad.campaignId = "c1";
        adapter.ad.packageName = "pkg.c1";
        adapter.ad.clickUrl = "market://details?id=pkg.c1&referrer=r";
        adapter.ad.noticeUrl = base + "/notice?c=c1";
        adapter.ad.impressionUrl = base + "/imp?c=c1";
        adapter.ad.cacheTime = 3600_000;
        adapter.setListener(new AdListener2() {
            public void onStart() { starts++; }
            public void onLoaded(List<NativeAd2> ads) {}
            public void onError(String message) {}
            public void onClicked(NativeAd2 ad) { clicks.add(ad); }
        });
        adView = new FrameLayout(app);
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stopServer(server);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void impressionIsReportedOneSecondLaterAndOncePerTwoSeconds() throws Exception {
        adapter.onImpression(adView);
        // A second call at once must not schedule a second report.
        adapter.onImpression(adView);   // a quick rebind
        idle(999);
        assertEquals(0, starts);
        // The report fires at exactly 1000 ms: nothing at 999, then the last millisecond brings
        // it.
        idle(1);
        assertEquals(1, starts);
        SdkTestSupport.await(() -> server.requests("/imp").size() == 1);
        // The impression url is sent with placement p1 added to its query.
        assertTrue(server.requests("/imp").get(0).query.contains("placement=p1"));

        // Within two seconds of the last report a further impression is ignored.
        adapter.onImpression(adView);
        idle(1000);
        assertEquals(1, starts);
        // Moving the stored time back 2001 ms puts the last report past the 2000 ms guard, so the
        // next impression counts.
        adapter.impressionTime -= 2001;   // the guard reads the wall clock
        adapter.onImpression(adView);
        idle(1000);
        assertEquals(2, starts);
    }

    @Test
    public void clickOnInstalledAppLaunchesIt() {
        ComponentName main = new ComponentName("pkg.c1", "pkg.c1.Main");
        // A launcher activity for pkg.c1 makes the package look installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        adapter.onImpression(adView);
        adView.performClick();
        // The click still reaches the listener even though no jump happens.
        assertEquals(1, clicks.size());
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void jumpSuccessReportsStoresPreclickAndReportsGpUrl() throws Exception {
        adapter.onImpression(adView);
        adView.performClick();
        // The jump's outcome goes to /request, where timeout=0 marks success.
        SdkTestSupport.await(() -> server.requests("/request").size() == 1);
        assertTrue(server.requests("/request").get(0).query.contains("timeout=0"));
        SdkTestSupport.await(() -> AdClickUtils.getPreclickUrl(app, adapter.ad) != null);
        // The preclick saved for this campaign is the click url that succeeded.
        assertEquals(adapter.ad.clickUrl, AdClickUtils.getPreclickUrl(app, adapter.ad));
        SdkTestSupport.await(() -> server.requests("/gp").size() == 1);
        SdkTestSupport.await(() -> server.requests("/notice").size() == 1);

        // A market url of another package reports 4 and stores nothing more.
        adapter.ad.campaignId = "c2";
        // Switching campaign and clearing loadedClickUrl makes the next click jump from scratch.
        adapter.ad.loadedClickUrl = null;
        adapter.ad.clickUrl = "market://details?id=other&referrer=r";
        adView.performClick();
        SdkTestSupport.await(() -> server.requests("/request").size() == 2);
        assertTrue(server.requests("/request").get(1).query.contains("timeout=4"));
        assertNull(AdClickUtils.getPreclickUrl(app, adapter.ad));
    }

    @Test
    public void withoutAFreshPreclickTheGpUrlIsOpened() {
        // A non-market click url plus a gp url, with no saved preclick, opens the gp url at once
        // instead of jumping.
        adapter.ad.clickUrl = base + "/page";
        adapter.ad.gpUrl = "market://details?id=pkg.c1&referrer=gp";
        adapter.onImpression(adView);
        adView.performClick();
        assertEquals(adapter.ad.gpUrl, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void jumpFailuresOpenThePlayPageAndSevenKeepsTheAd() throws Exception {
        adapter.ad.clickUrl = base + "/page";
        adapter.onImpression(adView);
        // Codes 1, 2, 3 and 5 all take the same fallback path.
        int[] codes = {1, 2, 3, 5};
        for (int i = 0; i < codes.length; i++) {
            adView.performClick();
            // Each click adds one child, the progress view, which the failure removes.
            assertEquals(1, adView.getChildCount());   // the progress view
            adapter.onJumpToMarketFail(codes[i], "", 1);
            assertEquals(0, adView.getChildCount());
            // The fallback opens the store page built from the ad's package name.
            assertEquals("https://play.google.com/store/apps/details?id=pkg.c1",
                    shadowOf(app).getNextStartedActivity().getDataString());
            final int sent = i + 1;
            // Reports are sent in the background, one per failure, so the running count is
            // awaited.
            SdkTestSupport.await(() -> server.requests("/request").size() == sent);
            assertTrue(server.requests("/request").get(i).query.contains("timeout=" + codes[i]));
        }

        adView.performClick();
        adapter.onJumpToMarketFail(7, "", 1);
        // Code 7 keeps the ad as pendingAd instead of falling back.
        assertNotNull(adapter.pendingAd);
        Thread.sleep(200);
        // After the 200 ms wait the count is still four, so code 7 sent no report.
        assertEquals(4, server.requests("/request").size());
    }
}
