/*
 * Tests MarketJumper, which turns an ad click url into a store page and reports the outcome to
 * MarketJumpListener as start, success or a numbered failure. A market url opens at once; any
 * other url is loaded into a WebView held by the jumper's activityLauncher. follow does what that
 * WebView would do, fetching each hop from the local AdServer and handing redirects and finished
 * pages to its client. Timers run by idling the main looper, and the failure codes depend on the
 * config's clickLimit 5 and timeoutMs 60000.
 */
package nativesdk.ad.common.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import nativesdk.ad.common.SdkTestSupport;

/** Market jump: MarketJumper with AdJumpHandler, redirects served by the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketJumpTest {
    private static final String PLAY = "https://play.google.com/store/apps/details?id=pkg.a";
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    private String base;
    /**
     * Each listener call appends one entry, and tests compare the whole sequence.
     */
    private final List<String> events = new ArrayList<>();
    private final MarketJumpListener listener = new MarketJumpListener() {
        public void onJumpToMarketStart() { events.add("start"); }
        public void onJumpToMarketFail(int code, String url, int clicks) { events.add("fail " + code); }
        public void onJumpToMarketSuccess(String url, int clicks) { events.add("success " + url); }
    };
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSingletons();
        server = SdkTestSupport.startServer();
        base = System.getProperty("anative.endpoint");
        // clickLimit 5, timeoutMs 60000
        SdkTestSupport.writeConfig(app, "", "\"nativeUnits\":[]");
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.stopServer(server);
    }

    private String redirect(String to) {
        // Builds a server url that answers with a redirect to the encoded target; nesting calls
        // gives a chain with one hop per call.
        return base + "/redirect?to=" + Uri.encode(to);
    }

    private MarketJumper jump(String clickUrl) throws Exception {
        // The notice url, campaign c1 and placement p1 go with every jump, so a success is also
        // reported to /notice.
        MarketJumper jumper = new MarketJumper(app, listener, "jump_to_market", clickUrl, base + "/notice?c=1", "c1", "unknown", "p1");
        jumper.jumpToMarket();
        // The handler's WebView is private and reached by reflection; it may be null, so client is
        // only read when a WebView exists.
        Object handler = field(jumper, "activityLauncher");
        webView = (WebView) field(handler, "webView");
        if (webView != null) client = shadowOf(webView).getWebViewClient();
        return jumper;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** What the WebView does with the url it loads: a redirect goes to the client, a page ends. */
    private void follow(String url) throws Exception {
        client.onPageStarted(webView, url, null);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Automatic redirects are off so each 302 is seen and handed to the client.
        connection.setInstanceFollowRedirects(false);
        if (connection.getResponseCode() == 302) {
            String next = connection.getHeaderField("Location");
            // A false answer means the client let the load go on, so the next hop is followed
            // recursively.
            if (!client.shouldOverrideUrlLoading(webView, next)) follow(next);
        } else {
            // Any answer other than 302 counts as a finished page.
            client.onPageFinished(webView, url);
        }
    }

    @Test
    public void marketUrlOpensThePlayUrlAtOnce() throws Exception {
        String market = "market://details?id=pkg.a&referrer=r";
        jump(market);
        // Success is reported within jumpToMarket itself, before any looper idling.
        assertEquals(List.of("start", "success " + market), events);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(market, opened.getDataString());
        // The notice report goes out in the background and is awaited.
        SdkTestSupport.await(() -> server.requests("/notice").size() == 1);
    }

    @Test
    public void redirectToPlayUrlWithReferrerSucceeds() throws Exception {
        String play = PLAY + "&referrer=r";
        // Two hops lead to a play url with a referrer, which counts as success with that url.
        jump(redirect(redirect(play)));
        follow(shadowOf(webView).getLastLoadedUrl());
        assertEquals(List.of("start", "success " + play), events);
        assertEquals(play, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void redirectToPlayUrlWithoutReferrerFails5() throws Exception {
        // A play url reached without a referrer fails with code 5.
        jump(redirect(PLAY));
        follow(shadowOf(webView).getLastLoadedUrl());
        assertEquals(List.of("start", "fail 5"), events);
    }

    @Test
    public void moreRedirectsThanTheClickLimitFail2() throws Exception {
        String url = base + "/page";
        // Six nested redirects exceed the clickLimit of 5, giving failure 2.
        for (int i = 0; i < 6; i++) url = redirect(url);
        jump(url);
        follow(shadowOf(webView).getLastLoadedUrl());
        assertEquals(List.of("start", "fail 2"), events);
    }

    @Test
    public void pageWithoutMarketUrlFails3AndNoPageFails1() throws Exception {
        jump(base + "/page");
        follow(shadowOf(webView).getLastLoadedUrl());
        // After a finished page with no market url, failure 3 fires 4000 ms later: nothing at
        // 3999, then the last millisecond brings it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3999));
        assertEquals(List.of("start"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("start", "fail 3"), events);

        events.clear();
        jump(base + "/page");
        // Here no page is followed, so the 60000 ms timeout passes and failure 1 is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(List.of("start", "fail 1"), events);
    }

    @Test
    public void cancelStopsAllReports() throws Exception {
        MarketJumper jumper = jump(redirect(PLAY + "&referrer=r"));
        // After cancel, neither the redirect to a valid play url nor the timeout reports anything
        // beyond the start.
        jumper.cancel();
        follow(shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(List.of("start"), events);
    }
}
