/*
 * Robolectric tests of the application's startup and of its handling of ad activities. Without
 * stored consent, onCreate starts nothing until the delegate's onAppStart runs; after that,
 * AdManager exists and the two keep-alive services start exactly 3 s later. Starts of the two SDK
 * ad activities are redirected to the app's own ad activities, which finish 0.5 s after a pause or
 * at once on ACTION_CLOSE_SYSTEM_DIALOGS. finishAllActivities closes activities newest first.
 * setUp clears the AdManager singleton by reflection before each test.
 */
package cmcm.com.keyboard.themeapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cmcm.com.keyboard.themeapk.alive.KeepAliveRemoteService;
import cmcm.com.keyboard.themeapk.alive.KeepAliveService;
import cmcm.com.keyboard.themeapk.config.ThemeConfig;

import com.lantavel.ad.AdManager;
import com.lantavel.ad.AdmobAdActivity;
import com.lantavel.ad.FbAudienceAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App start and consent gate, keep-alive, the ad-activity redirect.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockApplicationTest {

    private AdBlockApplication app;

    @Before
    public void setUp() throws Exception {
        app = (AdBlockApplication) RuntimeEnvironment.getApplication();
        // AdManager is a process-wide singleton: forget the one an earlier test made.
        adManagerField().set(null, null);
    }

    private static Field adManagerField() throws Exception {
        // Reflection on the private static field is the only way to reset the singleton. A wrong
        // name throws NoSuchFieldException and fails every test.
        Field field = AdManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        return field;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs every task that falls due within that span, so
        // delayed posts are reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            // Every started service intent is taken to be explicit; an implicit one would have no
            // component and would throw here.
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /** AppInitializer has run; the keep-alive services start 3 s later. */
    private void assertStartedWithKeepAlive() throws Exception {
        assertNotNull(adManagerField().get(null));
        // The check at 2999 ms and the second at 3000 ms pin the delay to exactly 3 s: an earlier
        // start fails the first check and a later one fails the second.
        idle(2999);
        assertFalse(startedServices().contains(KeepAliveService.class.getName()));
        idle(1);
        assertTrue(startedServices().containsAll(Arrays.asList(
                KeepAliveService.class.getName(), KeepAliveRemoteService.class.getName())));
    }

    @Test
    public void withoutConsentNothingStartsUntilOnAppStart() throws Exception {
        app.onCreate();
        // 5 s is past the 3 s keep-alive delay, so an empty list means nothing was scheduled at
        // all, not merely that it has not run yet.
        idle(5000);
        assertNull(adManagerField().get(null));
        assertTrue(startedServices().isEmpty());

        // Calling onAppStart directly is enough to run the startup that was held back.
        AppDelegateProxy.getInstance().onAppStart();
        assertStartedWithKeepAlive();
    }

    @Test
    public void withConsentStoredOnCreateStartsAll() throws Exception {
        // With consent stored before onCreate, startup runs at once and needs no onAppStart call.
        ThemeConfig.setAgreed(true);
        app.onCreate();
        assertStartedWithKeepAlive();
    }

    @Test
    public void adActivityIntentsAreRedirected() {
        // Unresolvable intents now fail to start, so the redirect targets must be declared.
        shadowOf(app).checkActivities(true);
        // The app's startActivity swaps the intent for one naming its own activity and adds
        // FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity context needs.
        app.startActivity(new Intent().setClassName(app, "com.google.android.gms.ads.AdActivity"));
        Intent admob = shadowOf(app).getNextStartedActivity();
        assertEquals(AdmobAdActivity.class.getName(), admob.getComponent().getClassName());
        assertTrue((admob.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        app.startActivity(new Intent().setClassName(app, "com.facebook.ads.AudienceNetworkActivity"));
        Intent audience = shadowOf(app).getNextStartedActivity();
        assertEquals(FbAudienceAdActivity.class.getName(), audience.getComponent().getClassName());
        assertTrue((audience.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An intent for any other class passes through unchanged.
        Intent other = new Intent(app, PrivacyConsentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(other);
        assertEquals(PrivacyConsentActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A failing start is swallowed.
        app.startActivity(new Intent().setClassName(app, "com.example.Missing").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // No intent is recorded for the missing class, and the test reaching this line shows no
        // exception got back to the caller.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void admobActivityFinishesHalfASecondAfterHandingOff() {
        // setup drives create, start and resume. A pause made before anything has been handed off
        // must not finish the activity.
        ActivityController<AdmobAdActivity> controller = Robolectric.buildActivity(AdmobAdActivity.class).setup();
        controller.pause();
        // A full second with no finish shows that this first pause scheduled nothing.
        idle(1000);
        assertFalse(controller.get().isFinishing());

        controller.resume();
        // Starting another activity, here a store view, is the hand-off that arms the finish on
        // the next pause.
        controller.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x")));
        controller.pause();
        // Checking at 499 ms and then at 500 ms pins the finish delay to exactly 500 ms after the
        // pause.
        idle(499);
        assertFalse(controller.get().isFinishing());
        idle(1);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void audienceActivityFinishesHalfASecondAfterEveryPause() {
        ActivityController<FbAudienceAdActivity> controller = Robolectric.buildActivity(FbAudienceAdActivity.class).setup();
        // Unlike the AdMob activity, this one needs no hand-off: its first pause already schedules
        // the finish.
        controller.pause();
        idle(499);
        assertFalse(controller.get().isFinishing());
        idle(1);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void adActivitiesFinishOnCloseSystemDialogs() {
        Activity admob = Robolectric.buildActivity(AdmobAdActivity.class).setup().get();
        Activity audience = Robolectric.buildActivity(FbAudienceAdActivity.class).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // idle(0) delivers the pending broadcast without moving the clock, which shows the finish
        // is immediate rather than delayed.
        idle(0);
        assertTrue(admob.isFinishing());
        assertTrue(audience.isFinishing());
    }

    /** Records the order in which its instances are finished. */
    public static class RecordingActivity extends Activity {
        /**
         * The list is static so it collects finishes from every instance. The test that reads it
         * clears it first.
         */
        static final List<Activity> finished = new ArrayList<>();

        @Override
        public void finish() {
            // The entry is added before calling through, so the list records the order in which
            // finish was called.
            finished.add(this);
            super.finish();
        }
    }

    @Test
    public void finishAllActivitiesFinishesNewestFirst() {
        RecordingActivity.finished.clear();
        // Only create is run, yet the proxy finishes both activities, so it must know them from
        // their creation on. second was created later, so it is expected to finish first.
        Activity first = Robolectric.buildActivity(RecordingActivity.class).create().get();
        Activity second = Robolectric.buildActivity(RecordingActivity.class).create().get();
        AppDelegateProxy.getInstance().finishAllActivities();
        assertEquals(Arrays.asList(second, first), RecordingActivity.finished);
    }
}
