/*
 * Tests two native ad wrappers and AppConfig under Robolectric, sending every listener callback
 * into a Recorder and checking the exact order of events. setUp clears the static singletons by
 * reflection before each test, so a config or database cached during an earlier test cannot leak
 * into the next. Callbacks that FacebookNativeAd posts to the main looper only run when idle()
 * drains it, so its assertions follow that call. The write helpers put an app.config file into the
 * application's files directory, where AppConfig reads it.
 */
package nativesdk.ad.common.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.common.storage.AdDatabase;
import nativesdk.ad.common.utils.AppConfig;
import nativesdk.ad.common.utils.SdkPreferences;

/** The Facebook and VK wrappers, and the app config. */
@RunWith(RobolectricTestRunner.class)
public class SdkNativeAdsTest {
    /**
     * Robolectric builds a new application for each test, and the static singletons would
     * otherwise keep the previous one's state.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what reaches an AdListener2, one string an event. */
    public static class Recorder implements AdListener2 {
        /**
         * Event names in arrival order; tests compare the whole list, so an extra or reordered
         * callback fails them.
         */
        public final List<String> events = new ArrayList<>();
        /**
         * Every ad passed to onLoaded, gathered across calls.
         */
        public final List<NativeAd2> ads = new ArrayList<>();

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onLoaded(List<NativeAd2> list) {
            ads.addAll(list);
            events.add("loaded");
        }

        @Override
        public void onError(String message) {
            // The message follows a space, so a test can match the exact text or only the "error"
            // prefix.
            events.add("error " + message);
        }

        @Override
        public void onClicked(NativeAd2 ad) {
            events.add("clicked");
        }
    }

    /** A valid app.config with the given native units (a JSON array). */
    public static void writeAppConfig(Context context, String nativeUnits) throws Exception {
        // sessionLimit 7 differs from the default 30 that the AppConfig test expects, so a read
        // that silently falls back would be caught.
        String params = "{\"sessionLimit\":7,\"refreshIntervalMs\":1000,\"cacheExpiryMs\":60000,\"timeoutMs\":5000,"
                + "\"appConfigIntervalMs\":1000,\"coreIntervalMs\":1000,\"smartIntervalMs\":1000,\"maxItems\":5,"
                + "\"requestTimeoutMs\":5000,\"tabFilter\":\"Games|News\"}";
        // The version "v9" is what SdkPreferences is expected to hold after a successful read.
        write(context, "{\"config\":{\"params\":" + params + "},\"unitGroup\":{\"nativeUnits\":" + nativeUnits
                + "},\"version\":\"v9\"}");
    }

    static void write(Context context, String text) throws Exception {
        // try-with-resources closes and flushes the writer before anything reads the file;
        // FileWriter overwrites any earlier app.config rather than appending.
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "app.config"))) {
            out.write(text);
        }
    }

    /** Static singletons outlive a test's application: start each test from none. */
    public static void resetSdkSingletons() throws Exception {
        // Fields are looked up by name, so renaming them in AppConfig or AdDatabase makes
        // getDeclaredField throw NoSuchFieldException and every test fail in setUp.
        setStatic(AppConfig.class, "instance", null);
        setStatic(AppConfig.class, "needsReload", true);
        setStatic(AdDatabase.class, "instance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // A null target only works because these fields are static; for an instance field
        // Field.set would throw NullPointerException.
        f.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        resetSdkSingletons();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so callbacks posted there reach the Recorder
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void facebookNativeAdLoadsClicksAndImpresses() {
        Recorder r = new Recorder();
        FacebookNativeAd ad = new FacebookNativeAd(context, "fb_p");
        ad.setListener(r);
        // Counts outside 1 to 100 throw, and they record no event, since the list later holds only
        // "loaded".
        assertThrows(IllegalArgumentException.class, () -> ad.load(0));
        assertThrows(IllegalArgumentException.class, () -> ad.load(101));
        ad.load(3);
        idle();
        assertEquals(List.of("loaded"), r.events);
        // The wrapper hands itself over as the single loaded ad, and its title and call-to-action
        // carry the placement id.
        assertSame(ad, r.ads.get(0));
        assertEquals("title fb_p", ad.getTitle());
        assertEquals("cta fb_p", ad.getCallToAction());
        assertTrue(ad.getCacheTime() > 0);

        View view = new View(context);
        // Registering the impression view makes a later click produce "start" then "clicked" after
        // the earlier "loaded".
        ad.onImpression(view);
        idle();
        view.performClick();
        assertEquals(List.of("loaded", "start", "clicked"), r.events);
        assertTrue(ad.isImpressed());

        Recorder noFill = new Recorder();
        // The placement id "nofill_p" yields an error instead of a load; only the prefix is
        // checked.
        FacebookNativeAd empty = new FacebookNativeAd(context, "nofill_p");
        empty.setListener(noFill);
        empty.load(1);
        idle();
        assertTrue(noFill.events.get(0).startsWith("error"));
    }

    @Test
    public void vkNativeAdChecksSlotIdAndLoads() {
        Recorder r = new Recorder();
        VkNativeAd noSlot = new VkNativeAd(context, null);
        noSlot.setListener(r);
        // The count is checked before the slot id: count 0 throws even with no slot id and records
        // nothing, while count 1 reports "No slot_id" through onError.
        assertThrows(IllegalArgumentException.class, () -> noSlot.load(0));
        noSlot.load(1);
        // A non-numeric slot id is reported as "Wrong slot_id" rather than thrown.
        VkNativeAd wrongSlot = new VkNativeAd(context, "abc");
        wrongSlot.setListener(r);
        wrongSlot.load(1);
        com.my.target.nativeads.NativeAd.noAdReason = "No ad";
        VkNativeAd noAd = new VkNativeAd(context, "7");
        noAd.setListener(r);
        noAd.load(1);
        assertEquals(List.of("error No slot_id", "error Wrong slot_id", "error No ad"), r.events);

        Recorder ok = new Recorder();
        VkNativeAd ad = new VkNativeAd(context, "42");
        ad.setListener(ok);
        // No idle() is needed here: this wrapper delivers onLoaded before load returns.
        ad.load(2);
        assertSame(ad, ok.ads.get(0));
        assertEquals("Title 42", ad.getTitle());
        assertEquals("Description 42", ad.getBody());
        View view = new View(context);
        ad.onImpression(view);
        view.performClick();
        assertEquals(List.of("loaded", "start", "clicked"), ok.events);
    }

    @Test
    public void appConfigReadsAValidFileAndFallsBackOtherwise() throws Exception {
        // Missing file: defaults, and no unit.
        assertEquals(30, AppConfig.getInstance(context).getSessionLimit());
        assertNull(AppConfig.getInstance(context).getNativeUnit("u1"));

        // Invalid files: defaults again.
        write(context, "{not json");
        assertEquals(30, AppConfig.getInstance(context).getSessionLimit());
        write(context, "{\"config\":{\"params\":{\"sessionLimit\":0}}}");
        // JSON that parses but holds only sessionLimit 0 also falls back, so the limit reads 30,
        // not 0.
        assertEquals(30, AppConfig.getInstance(context).getSessionLimit());

        // A valid file is read on the next call, and its version and tab filter are stored.
        writeAppConfig(context, "[{\"unitId\":\"u1\",\"source\":\"vk\",\"sourceId\":\"5\"}]");
        AppConfig config = AppConfig.getInstance(context);
        assertEquals(7, config.getSessionLimit());
        // getNativeUnit matches on unitId and gives null for an unknown id.
        assertEquals("5", config.getNativeUnit("u1").sourceId);
        assertNull(config.getNativeUnit("u2"));
        assertEquals("v9", SdkPreferences.getAppConfigVersion(context));
        assertEquals(List.of("Games", "News"), SdkPreferences.getTabFilter(context));
        // Once a valid file is loaded, later calls return the same instance.
        assertSame(config, AppConfig.getInstance(context));
    }
}
