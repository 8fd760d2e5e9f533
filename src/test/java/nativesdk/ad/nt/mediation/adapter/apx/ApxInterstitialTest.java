package nativesdk.ad.nt.mediation.adapter.apx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import nativesdk.ad.common.SdkTestSupport;
import nativesdk.ad.common.storage.AdInfo;
import nativesdk.ad.common.storage.SubscribeAdInfo;
import nativesdk.ad.nt.R;

/** The apx interstitial screen with an install ad, a subscribe ad or no ad. */
@RunWith(RobolectricTestRunner.class)
public class ApxInterstitialTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSingletons();
        server = SdkTestSupport.startServer();
        base = System.getProperty("anative.endpoint");
        // No native units are configured: the activity gets its ad only from the intent.
        SdkTestSupport.writeConfig(app, "", "\"nativeUnits\":[]");
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stopServer(server);
    }

    private ApxInterstitialActivity start(String key, java.io.Serializable ad) {
        Intent intent = new Intent(app, ApxInterstitialActivity.class).putExtra("sourceid", "p1");
        // A null key starts the activity with no ad at all.
        if (key != null) intent.putExtra(key, ad);
        // setup() runs create, start and resume, so the layout is filled before the test reads it.
        return Robolectric.buildActivity(ApxInterstitialActivity.class, intent).setup().get();
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) actions.add(intent.getAction());
        return actions;
    }

    private AdInfo installAd(String clickUrl) {
        AdInfo ad = new AdInfo();
        ad.campaignId = "c1";
        ad.packageName = "pkg.c1";
        ad.title = "Title c1";
        ad.description = "Body c1";
        ad.clickUrl = clickUrl;
        ad.noticeUrl = base + "/notice?c=c1";
        return ad;
    }

    @Test
    public void installAdJumpsAndClosesOnSuccess() throws Exception {
        ApxInterstitialActivity activity = start("adinfo", installAd("market://details?id=pkg.c1&referrer=r"));
        assertEquals("Title c1", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The height is the screen width times 0.5225, truncated: a 1080-pixel-wide screen gives
        // 564.
        assertEquals((int) (width * 0.5225f), activity.findViewById(R.id.image).getLayoutParams().height);

        activity.findViewById(R.id.cta).performClick();
        assertEquals(List.of("anative.action.interstitial_clicked", "anative.action.interstitial_closed"), broadcasts());
        assertTrue(activity.isFinishing());
        SdkTestSupport.await(() -> server.requests("/request").size() == 1);
        assertTrue(server.requests("/request").get(0).query.contains("timeout=0"));
        SdkTestSupport.await(() -> server.requests("/gp").size() == 1);
    }

    @Test
    public void withoutAFreshPreclickTheGpUrlIsOpened() {
        AdInfo ad = installAd(base + "/page");
        ad.gpUrl = "market://details?id=pkg.c1&referrer=gp";
        start("adinfo", ad).findViewById(R.id.cta).performClick();
        assertEquals(ad.gpUrl, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void tapsDuringTheJumpAreIgnoredAndFailureOpensThePlayPage() throws Exception {
        ApxInterstitialActivity activity = start("adinfo", installAd(base + "/page"));
        // Following an http click URL does not finish at once, so the progress bar shows and the
        // second tap adds nothing: one clicked broadcast and no closed.
        activity.findViewById(R.id.cta).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        activity.findViewById(R.id.cta).performClick();
        assertEquals(List.of("anative.action.interstitial_clicked"), broadcasts());

        // Calling the failure callback by hand makes the activity open the store web page built
        // from packageName pkg.c1, finish and report.
        activity.onJumpToMarketFail(3, "", 1);
        assertEquals("https://play.google.com/store/apps/details?id=pkg.c1",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(broadcasts().contains("anative.action.interstitial_closed"));
        SdkTestSupport.await(() -> server.requests("/request").size() == 1);
    }

    @Test
    public void subscribeAdOpensItsClickUrlAndReports() throws Exception {
        SubscribeAdInfo ad = new SubscribeAdInfo();
        ad.campaignId = "s1";
        ad.title = "Sub s1";
        ad.clickUrl = base + "/sub";
        ad.noticeUrl = base + "/notice?c=s1";
        // A subscribe ad has no package name; its click opens clickUrl as an activity and the
        // report goes to /notice.
        ApxInterstitialActivity activity = start("subscribeinfo", ad);
        assertEquals("Sub s1", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.cta).performClick();
        assertEquals(ad.clickUrl, shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(List.of("anative.action.interstitial_clicked", "anative.action.interstitial_closed"), broadcasts());
        assertTrue(activity.isFinishing());
        SdkTestSupport.await(() -> server.requests("/notice").size() == 1);
    }

    @Test
    public void noAdClosesAtOnce() {
        // With no ad the activity finishes during setup and only sends the closed broadcast.
        ApxInterstitialActivity activity = start(null, null);
        assertTrue(activity.isFinishing());
        assertEquals(List.of("anative.action.interstitial_closed"), broadcasts());
        assertFalse(broadcasts().contains("anative.action.interstitial_clicked"));
    }
}
