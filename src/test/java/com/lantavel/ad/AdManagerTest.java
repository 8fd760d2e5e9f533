/*
 * Tests drive AdManager.getInstance().load for placement 1001 end to end and check three outputs:
 * the events a Recorder listener collects, the texts and images bound into a FacebookAdCardView,
 * and the log lines tagged AnalyticsSdk. setUp gives each test a new card and turns the debug flag
 * off, so no external ad.json is read unless a test calls useConfig. The load helper blocks the
 * test thread by pumping the main looper until the first listener event arrives. tearDown releases
 * the shared AdManager singleton. One test reaches into AdManager.loader and AdLoaderTask.lock by
 * reflection to force two loads to interleave in a fixed order.
 */
package com.lantavel.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.lantavel.common.stats.StatReporter;
import com.lantavel.common.utils.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * AdManager.load as the theme screen calls it, with the stand-in ad networks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** Records what reaches the app's listener. */
    static class Recorder implements AdEventListener {
        /**
         * Listener callbacks write this list while awaitEvent polls isEmpty in its loop, so a
         * copy-on-write list gives the polling reads a consistent view without any locking.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Holds the adView of the last onAdLoaded call; it stays null when the loaded ad is an
         * interstitial, which several tests assert.
         */
        NativeAdView view;

        @Override
        public void onAdLoaded(NativeAdView adView) {
            // The view is stored before the event is added, so once awaitEvent sees "loaded" the
            // view field is already set.
            view = adView;
            events.add("loaded");
        }

        @Override
        public void onAdFailed() {
            events.add("failed");
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onAdLeftApplication() {
            events.add("left");
        }
    }

    private Application app;
    private FacebookAdCardView card;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        card = new FacebookAdCardView(app);
        // The flag is static and outlives a test, so each test starts with it off and must switch
        // it on through useConfig.
        AppConfig.debug = false;
    }

    @After
    public void tearDown() {
        // AdManager is a process-wide singleton, so a load still pending at the end of one test
        // would otherwise carry over into the next test's recorder.
        AdManager.getInstance().release();
        // Resets the static flag that useConfig may have set, so the next test class does not
        // inherit debug mode.
        AppConfig.debug = false;
    }

    /** Debug build: ad.json comes from external storage; null removes it. */
    private void useConfig(String json) throws IOException {
        AppConfig.debug = true;
        // Marks the Robolectric external storage as mounted, so the debug path sees a usable
        // directory for ad.json.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "ad.json");
        // The file is deleted first so that a null argument really leaves no config behind; when
        // json is given, FileWriter would overwrite it anyway.
        file.delete();
        if (json != null) {
            // The storage directory may not exist yet in a fresh Robolectric environment, and
            // FileWriter does not create parent directories.
            file.getParentFile().mkdirs();
            try (FileWriter out = new FileWriter(file)) {
                out.write(json);
            }
        }
    }

    /** Placement 1001 with entries "name:parameter:priority". */
    private static String config(String... entries) {
        StringBuilder info = new StringBuilder();
        for (String entry : entries) {
            // The -1 limit keeps trailing empty fields, so an entry with two colons always yields
            // three parts; "fb_native_h::1" gives name fb_native_h, parameter "" and priority 1.
            String[] p = entry.split(":", -1);
            // The priority is written unquoted, so it must be number text; config("a:b:2")
            // produces
            // {"poslist":[{"placeid":1001,"info":[{"name":"a","parameter":"b","priority":2}]}]},
            // with commas only between entries.
            info.append(info.length() > 0 ? "," : "").append("{\"name\":\"").append(p[0])
                    .append("\",\"parameter\":\"").append(p[1]).append("\",\"priority\":").append(p[2]).append('}');
        }
        return "{\"poslist\":[{\"placeid\":1001,\"info\":[" + info + "]}]}";
    }

    private Recorder load(int placement) {
        Recorder recorder = new Recorder();
        AdManager.getInstance().load(app, placement, card, recorder);
        // The 8000 ms wait returns silently on timeout; the callers then fail on their own
        // assertions, for example get(0) on an empty list.
        awaitEvent(recorder, 8000);
        return recorder;
    }

    /** Runs the main looper while the load's worker thread waits, until an event or the timeout. */
    private static void awaitEvent(Recorder recorder, long timeoutMs) {
        // The timeout uses wall-clock time because the loop also sleeps, and the worker thread
        // runs in real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (recorder.events.isEmpty() && System.currentTimeMillis() < end) {
            // Each pass runs whatever the worker or the networks have posted to the main looper,
            // so callbacks delivered there can reach the recorder.
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(5);
        }
        // One more idle after the first event lets any callbacks posted together with it run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether an event reached the analytics stand-in with pairs in its extra. */
    private static boolean statSent(String event, String pairs) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsSdk")) {
            // The trailing space after the event name stops "cminputbeautify_adsdk" from also
            // matching lines for "cminputbeautify_adsdk_returnad". The pairs argument is a
            // substring test, so a prefix such as "returntime=" matches any value.
            if (item.msg.contains("action=" + event + " ") && item.msg.contains(pairs)) {
                return true;
            }
        }
        return false;
    }

    private static void touchDown(android.view.View view) {
        // Sends only an ACTION_DOWN at (0, 0) with zero times and meta state; the cancel check
        // below expects the dismissal to follow from the down alone, with no up event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void releaseBuildFillsFacebookCardFromAssetConfig() {
        Recorder recorder = load(1001);

        assertEquals("loaded", recorder.events.get(0));
        assertSame(card, recorder.view);
        // The expected texts embed fb_native_1001, so these checks also pin which id the native ad
        // was bound with.
        assertEquals("title fb_native_1001", ((TextView) card.findViewById(NativeAdIds.native_ad_title)).getText().toString());
        assertEquals("body fb_native_1001", ((TextView) card.findViewById(NativeAdIds.native_ad_body)).getText().toString());
        assertEquals("cta fb_native_1001", ((TextView) card.findViewById(NativeAdIds.native_ad_install)).getText().toString());
        FrameLayout icon = card.findViewById(NativeAdIds.native_ad_icon_placeholder);
        // The icon and media placeholders are FrameLayouts whose first child carries the image; a
        // non-null drawable shows the image was actually bound.
        assertNotNull(((ImageView) icon.getChildAt(0)).getDrawable());
        MediaView media = (MediaView) ((FrameLayout) card.findViewById(NativeAdIds.native_ad_media_placeholder)).getChildAt(0);
        assertNotNull(((ImageView) media.getChildAt(0)).getDrawable());

        // Request, return, impression and the load result reach the analytics stand-in.
        assertTrue(statSent("cminputbeautify_adsdk", "extra=class=1&value=1001&action=1"));
        // Only the returntime key is checked here, because its value varies from run to run.
        assertTrue(statSent("cminputbeautify_adsdk_returnad", "extra=class=1&value=1001&returntime="));
        assertTrue(statSent("cminputbeautify_adsdk", "extra=class=1&value=1001&action=2"));
        // result=2 marks this successful load; the failure test expects result=1 for the same
        // event.
        assertTrue(statSent("cminputbeautify_loading", "&value=1001&result=2"));

        // A click on the title must produce "left", and then a down on the cancel view must
        // produce "dismissed"; toString checks the exact order of the three events.
        card.findViewById(NativeAdIds.native_ad_title).performClick();
        touchDown(card.findViewById(NativeAdIds.native_ad_cancel));
        assertEquals("[loaded, left, dismissed]", recorder.events.toString());
        // The action=3 stat is checked only after the click.
        assertTrue(statSent("cminputbeautify_adsdk", "extra=class=1&value=1001&action=3"));
    }

    @Test
    public void eachInterstitialIsShownAndReportsClickAndClose() throws Exception {
        // Each row pairs a config name with the class code its stats must carry: fb_interstitial
        // 2, admob_interstitial 3, mnt_interstitial 5.
        String[][] types = {{"fb_interstitial", "2"}, {"admob_interstitial", "3"}, {"mnt_interstitial", "5"}};
        for (String[] type : types) {
            // Every pass rewrites ad.json with that single entry, and the manager is not released
            // between passes, so the same singleton serves all three loads.
            useConfig(config(type[0] + ":" + type[0] + "_x:1"));
            Recorder recorder = load(1001);

            assertEquals(type[0], "loaded", recorder.events.get(0));
            // Interstitials report onAdLoaded without a view to bind, so the recorder's view stays
            // null.
            assertNull(recorder.view);
            assertTrue(type[0], statSent("cminputbeautify_adsdk", "extra=class=" + type[1] + "&value=1001&action=2"));
            clickShown(type[0]);
            dismissShown(type[0]);
            // Runs the callbacks that the dismissal posted to the main looper, so "dismissed" is
            // recorded before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(type[0], "[loaded, left, dismissed]", recorder.events.toString());
        }
        // The networks' own ad screens are sent to the app's ad activities.
        List<String> started = new ArrayList<>();
        Intent intent;
        // Drains every activity start recorded across all three passes; the mnt type is not
        // checked here, only the fb and admob activities.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(FbAudienceAdActivity.class.getName()));
        assertTrue(started.toString(), started.contains(AdmobAdActivity.class.getName()));
    }

    private static void clickShown(String type) {
        if (type.startsWith("fb")) {
            com.facebook.ads.InterstitialAd.clickShown();
        } else if (type.startsWith("admob")) {
            com.google.android.gms.ads.InterstitialAd.clickShown();
        } else {
            com.mnt.MntInterstitial.clickShown();
        }
    }

    private static void dismissShown(String type) {
        if (type.startsWith("fb")) {
            com.facebook.ads.InterstitialAd.dismissShown();
        } else if (type.startsWith("admob")) {
            com.google.android.gms.ads.InterstitialAd.dismissShown();
        } else {
            com.mnt.MntInterstitial.dismissShown();
        }
    }

    @Test
    public void lowerPriorityValueWinsAndWaitEndsWhenAllHaveAnswered() throws Exception {
        // The native entry has priority 2 and the interstitial has priority 1, so the interstitial
        // must win.
        useConfig(config("fb_native_h:native_x:2", "fb_interstitial:inter_x:1"));
        long start = System.currentTimeMillis();
        Recorder recorder = load(1001);

        // Staying under 3000 ms shows the wait ended as soon as both entries had answered, not at
        // the end of a full timeout.
        assertTrue(System.currentTimeMillis() - start < 3000);
        assertEquals("[loaded]", recorder.events.toString());
        assertNull(recorder.view);
        // The empty title shows the losing native ad was never bound to the card.
        assertEquals("", ((TextView) card.findViewById(NativeAdIds.native_ad_title)).getText().toString());
        assertTrue(statSent("cminputbeautify_adsdk", "extra=class=2&value=1001&action=2"));
    }

    @Test
    public void missingBadUnknownEmptyOrUnfilledConfigFails() throws Exception {
        // All four network types get parameters starting with nofill, so every entry answers
        // without an ad.
        String fourNoFills = config("fb_native_h:nofill_a:1", "fb_interstitial:nofill_b:2",
                "admob_interstitial:nofill_c:3", "mnt_interstitial:nofill_d:4");
        // The cases are, in order: no file, text that is not JSON, entries only under placeid
        // 1003, four unfilled entries, and an empty parameter. Each must produce exactly one
        // "failed" on its own.
        String[] configs = {null, "not json", config("fb_native_h:x:1").replace("1001", "1003"),
                fourNoFills, config("fb_native_h::1")};
        for (String json : configs) {
            useConfig(json);
            // String.valueOf turns the null case into "null" in the assertion message.
            assertEquals(String.valueOf(json), "[failed]", load(1001).events.toString());
        }
        // After the four no-fill entries, a return stat still appears for class 5, the
        // mnt_interstitial code from the table above.
        assertTrue(statSent("cminputbeautify_adsdk_returnad", "extra=class=5&value=1001&returntime="));
        assertTrue(statSent("cminputbeautify_loading", "&value=1001&result=1"));
    }

    @Test
    public void consumedOrExpiredAdIsUnavailable() {
        Recorder recorder = new Recorder();
        FacebookNativeAdView consumed = new FacebookNativeAdView(app);
        consumed.setNativeAd(new NativeAd(app, "x"));
        // A consumed ad keeps a real NativeAd, so only the consumed mark can make showAd reject
        // it.
        consumed.markConsumed();
        AdManager.getInstance().showAd(consumed, card, recorder);
        FacebookNativeAdView expired = new FacebookNativeAdView(app);
        // Moves the load time back 7,200,000 ms (two hours) so the ad counts as expired.
        expired.loadTime -= 2 * 60 * 60 * 1000;
        AdManager.getInstance().showAd(expired, card, recorder);

        assertEquals("[failed, failed]", recorder.events.toString());
        // Without a listener an expired ad is dropped quietly.
        AdManager.getInstance().showAd(expired, card, null);
        // The other ad types get the same stale load time and are bound to the card; the test only
        // requires that none of these calls throws.
        for (BaseAd ad : new BaseAd[] {new FacebookInterstitialAd(app), new MntInterstitialAd(app), new MultiNativeAdView(app)}) {
            ad.loadTime = expired.loadTime;
            ad.bindView(card);
        }
    }

    private static boolean inLoadTask(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            // An exact class-name match, so frames from inner or lambda classes of AdLoaderTask,
            // whose names carry a "$" suffix, do not count.
            if (frame.getClassName().equals(AdLoaderTask.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Polls until a thread waits inside a placement load's task, and returns that thread. */
    public static Thread awaitWaitingLoadTask() {
        // Scans all threads again after each Thread.yield for up to 10 s. TIMED_WAITING with an
        // AdLoaderTask frame on the stack picks out a task blocked in a timed wait rather than one
        // still running. The method is public so NativeAdvancedTest can block the SDK's worker on
        // it.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.yield()) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (thread.getKey().getState() == Thread.State.TIMED_WAITING && inLoadTask(thread.getValue())) {
                    return thread.getKey();
                }
            }
        }
        throw new AssertionError("no load task waits");
    }

    /** Polls until the thread has left the placement load's task. */
    public static void awaitLeft(Thread thread) {
        // The loop ends once no AdLoaderTask frame remains; a thread that has terminated reports
        // an empty stack, which also ends it.
        for (long end = System.currentTimeMillis() + 10000; inLoadTask(thread.getStackTrace()); Thread.yield()) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }

    @Test
    public void aLoadThatReplacesAWaitingOneGetsItsOwnAdAndTheFirstFails() throws Exception {
        // Neither entry has a priority, so both get the parser's default of 0, as parserRules
        // shows.
        useConfig("{\"poslist\":[{\"placeid\":1001,\"info\":[{\"name\":\"mnt_interstitial\",\"parameter\":\"m\"}]},"
                + "{\"placeid\":1002,\"info\":[{\"name\":\"fb_native_h\",\"parameter\":\"fb_native_1002\"}]}]}");
        Recorder first = new Recorder();
        // The main looper, where the network answers, is not run: the first load waits.
        AdManager.getInstance().load(app, 1001, card, first);
        Thread firstThread = awaitWaitingLoadTask();
        // Private fields read by reflection: the manager's current loader task and the object that
        // task synchronizes on.
        Field loader = AdManager.class.getDeclaredField("loader");
        Field lock = AdLoaderTask.class.getDeclaredField("lock");
        loader.setAccessible(true);
        lock.setAccessible(true);
        Recorder second = new Recorder();
        FacebookAdCardView secondCard = new FacebookAdCardView(app);
        // The first task leaves its wait only after the release has emptied the shared queue.
        synchronized (lock.get(loader.get(AdManager.getInstance()))) {
            AdManager.getInstance().load(app, 1002, secondCard, second);
        }
        // The order matters: the first thread must leave its task before the second load gets up
        // to 8 s and the first listener gets 1 s to collect its event.
        awaitLeft(firstThread);
        awaitEvent(second, 8000);
        awaitEvent(first, 1000);

        assertEquals("[failed]", first.events.toString());
        assertEquals("[loaded]", second.events.toString());
        assertEquals("title fb_native_1002", ((TextView) secondCard.findViewById(NativeAdIds.native_ad_title)).getText().toString());
    }

    @Test
    public void parserRules() throws Exception {
        // A null root gives null, while a root without poslist gives an empty map.
        assertNull(AdConfigParser.parsePlacements(null));
        assertEquals(0, AdConfigParser.parsePlacements(new JSONObject("{}")).size());
        JSONObject root = new JSONObject("{\"poslist\":["
                + "{\"placeid\":3,\"info\":[{\"name\":\"a\",\"parameter\":\"p\"}]},"
                + "{\"placeid\":3,\"info\":[7,{\"name\":\"fb_native_h\",\"parameter\":\"q\"}]}]}");
        // The second placeid-3 entry mixes a non-object 7 with a valid entry. Whether "a" is
        // dropped as an unknown name or the second placeid 3 replaces the first, only the q entry
        // remains.
        List<AdPlacement> list = AdConfigParser.parsePlacements(root).get(3);
        assertEquals(1, list.size());
        assertEquals("q", list.get(0).placementId);
        // fb_native_h maps to type code 1, and a missing priority becomes 0.
        assertEquals(1, list.get(0).getTypeCode());
        assertEquals(0, list.get(0).priority);
        try {
            // An entry without a parameter must throw; any Exception type is accepted.
            AdConfigParser.parsePlacements(new JSONObject("{\"poslist\":[{\"placeid\":1,\"info\":[{\"name\":\"a\"}]}]}"));
            fail("an entry without parameter is rejected");
        } catch (Exception expected) {
        }
    }

    @Test
    public void queuePollsLowerPriorityThenOlderAndDropsAddsWhilePaused() {
        AdQueue queue = new AdQueue();
        // Trace: early (1, 100) comes before late (1, 200) because the older load wins on equal
        // priority, then low (2), and Integer.MIN_VALUE comes last, so an unset priority does not
        // sort as the smallest number.
        BaseAd late = ad(1, 200), early = ad(1, 100), low = ad(2, 50), unset = ad(Integer.MIN_VALUE, 0);
        queue.add(unset);
        queue.add(low);
        queue.add(late);
        queue.add(early);
        assertSame(early, queue.poll());
        assertSame(late, queue.poll());
        assertSame(low, queue.poll());
        assertSame(unset, queue.poll());
        // While paused, add discards the ad, so poll returns null; after reset, adds are queued
        // again.
        queue.pause();
        queue.add(low);
        assertNull(queue.poll());
        queue.reset();
        queue.add(low);
        assertSame(low, queue.poll());
    }

    private BaseAd ad(int priority, long loadTime) {
        // An anonymous subclass with an empty bindView, so only priority and loadTime affect the
        // queue's order.
        BaseAd ad = new BaseAd(app) {
            @Override
            public void bindView(NativeAdView adView) {
            }
        };
        ad.config.priority = priority;
        ad.loadTime = loadTime;
        return ad;
    }

    @Test
    public void statReporterSendsEventWithItsPairs() {
        // The trailing arguments are alternating keys and values, which the log shows joined as
        // a=1&b=2.
        StatReporter.report(true, "some_event", "a", "1", "b", "2");
        assertTrue(statSent("some_event", "extra=a=1&b=2"));
    }
}
