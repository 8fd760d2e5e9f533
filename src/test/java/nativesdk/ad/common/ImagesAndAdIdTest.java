/*
 * Tests run against a local HttpServer whose /img/WxH path returns a black PNG of that size and
 * counts completed responses in hits. The BasicLazyLoadImageView tests check that the downloaded
 * bitmap is shown, that results for a superseded URL are dropped, and that an empty or null URL
 * shows the default image without any request. Other tests cover AspectImageView measuring,
 * AdvertisingIdTask saving the id and installing the ReportManager tracker, the analytics lines
 * ReportManager logs, and ResourceIds lookups under both settings of SdkFlags.useResourceFinder.
 */
package nativesdk.ad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import nativesdk.ad.common.analytics.AnalyticsTracker;
import nativesdk.ad.common.analytics.ReportManager;
import nativesdk.ad.common.modules.activityad.imageloader.widget.AspectImageView;
import nativesdk.ad.common.modules.activityad.imageloader.widget.BasicLazyLoadImageView;
import nativesdk.ad.common.preload.AdvertisingIdTask;
import nativesdk.ad.common.utils.ResourceIds;
import nativesdk.ad.common.utils.SdkPreferences;

/** Images, advertising id and analytics, and ResourceIds. */
@RunWith(RobolectricTestRunner.class)
public class ImagesAndAdIdTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /img/WxH serves a W x H png.
        server.createContext("/img/", exchange -> {
            // For "/img/8x4", substring(5) gives "8x4", and splitting on "x" gives width 8 and
            // height 4.
            String[] size = exchange.getRequestURI().getPath().substring(5).split("x");
            BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            // The declared length is the exact PNG size; hits is incremented only after the body
            // is written, so it counts completed responses.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
            hits.incrementAndGet();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Limited ad tracking is static state that a test switches on, so it is reset here.
        AdvertisingIdClient.setLimitAdTracking(false);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits up to 200 passes of 20 ms, about 4 s, idling the main looper so image results
        // posted there are applied.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static int shownWidth(BasicLazyLoadImageView view) {
        Drawable d = view.getDrawable();
        // Returns -1 for any non-bitmap drawable, so a placeholder such as a ColorDrawable never
        // counts as a loaded image.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void loadImageShowsTheDownloadedBitmap() throws Exception {
        BasicLazyLoadImageView view = new BasicLazyLoadImageView(context);
        view.loadImage(base + "8x4");
        waitFor(() -> shownWidth(view) == 8);
        assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void resultForAStaleUrlIsDropped() throws Exception {
        BasicLazyLoadImageView view = new BasicLazyLoadImageView(context);
        view.loadImage(base + "8x4");
        // The second call replaces the first URL, so the 8x4 bitmap, even when it arrives after
        // the 6x3 one, must not be shown.
        view.loadImage(base + "6x3");
        waitFor(() -> hits.get() == 2 && shownWidth(view) == 6);
        // Extra time and an idle give a late 8x4 result the chance to land before the width is
        // checked again.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, shownWidth(view));
        // A direct callback for the old URL returns false, so the view rejects results it no
        // longer wants.
        assertFalse(view.onBitmapLoaded(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888), base + "8x4"));
    }

    @Test
    public void emptyUrlShowsTheDefaultImage() throws Exception {
        BasicLazyLoadImageView view = new BasicLazyLoadImageView(context);
        // A null URL with no default resource shows a transparent ColorDrawable.
        view.loadImage(null);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) view.getDrawable()).getColor());
        view.setDefaultResource(android.R.drawable.star_on);
        view.loadImage("");
        assertEquals(android.R.drawable.star_on, shadowOf(view.getDrawable()).getCreatedFromResId());
        Thread.sleep(100);
        // Neither the null nor the empty URL may cause a request to the server.
        assertEquals(0, hits.get());

        // The default image stays when the bitmap of the url before it arrives late.
        view.loadImage(base + "8x4");
        // The empty URL replaces the pending 8x4 request, so the late callback for 8x4 is rejected
        // and the default image stays.
        view.loadImage("");
        assertFalse(view.onBitmapLoaded(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888), base + "8x4"));
        assertEquals(android.R.drawable.star_on, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aspectImageViewSizesTheFreeSide() {
        AspectImageView view = new AspectImageView(context);
        GradientDrawable d = new GradientDrawable();
        // The drawable is 200 by 100, a 2:1 ratio.
        d.setSize(200, 100);
        view.setImageDrawable(d);
        view.setAdjustViewBounds(true);
        // With the height exactly 50 and the width at most 500, the width follows the ratio: 50 ×
        // 2 = 100.
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertEquals(100, view.getMeasuredWidth());
        assertEquals(50, view.getMeasuredHeight());
        // With the width exactly 300, the height becomes 300 / 2 = 150, which fits under the 1000
        // limit.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(150, view.getMeasuredHeight());
    }

    @Test
    public void advertisingIdTaskSavesIdAndInstallsAnalytics() throws Exception {
        new AdvertisingIdTask(context).execute();
        waitFor(() -> !TextUtils.isEmpty(SdkPreferences.getGaid(context)));
        String id = SdkPreferences.getGaid(context);
        // The saved id must equal what AdvertisingIdClient itself reports.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(context).getId(), id);

        // With ad tracking limited the id is empty and the stored one stays.
        AdvertisingIdClient.setLimitAdTracking(true);
        // The tracker is cleared so the next wait can tell when the task has installed it again.
        ReportManager.getInstance().setTracker(null);
        new AdvertisingIdTask(context).execute();
        waitFor(() -> reportManagerHasTracker());
        // The short sleep lets any late write of the id happen before the stored value is
        // compared.
        Thread.sleep(100);
        assertEquals(id, SdkPreferences.getGaid(context));

        ShadowLog.clear();
        // Trace: 1350 − 1000 gives "rt":350; the call with a start of 0 must log nothing, which
        // the check for t2 confirms.
        ReportManager.getInstance().reportResponseTime(context, 1000, 1350, "t1");
        ReportManager.getInstance().reportResponseTime(context, 0, 1350, "t2");
        ReportManager.getInstance().reportAppWallNotice(context, "u", 1, 2, "c", "p", "t3");
        String log = analyticsLog();
        assertTrue(log, log.contains("c2s_api_response_time") && log.contains("\"rt\":350"));
        assertFalse(log, log.contains("t2"));
        assertTrue(log, log.contains("app_wall_report_notice"));
        try {
            // A call with an empty second argument and null details must throw
            // IllegalArgumentException.
            AnalyticsTracker.getInstance(context).sendEventWithDetails("anative", "", null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    private static boolean reportManagerHasTracker() {
        try {
            // The private tracker field is read by reflection; a missing field fails the test as
            // an AssertionError.
            java.lang.reflect.Field f = ReportManager.class.getDeclaredField("tracker");
            f.setAccessible(true);
            return f.get(ReportManager.getInstance()) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String analyticsLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only messages tagged AnalyticsSdk are joined, one per line, so other tags cannot
            // cause false matches.
            if (ANALYTICS_TAG.equals(item.tag)) sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static final String ANALYTICS_TAG = "AnalyticsSdk";

    @Test
    public void resourceIdsFindTheSdkResources() {
        // Both lookup modes must return the same R ids for the progress bar layout and the install
        // string, and 0 for a name that does not exist.
        for (boolean flag : new boolean[] {false, true}) {
            SdkFlags.useResourceFinder = flag;
            assertEquals(cmcm.com.keyboard.themeapk.R.layout.anative_advanced_native_ad_progressbar,
                    ResourceIds.getLayoutId(context, "anative_advanced_native_ad_progressbar", "nativesdk.ad.common"));
            assertEquals(cmcm.com.keyboard.themeapk.R.string.anative_install,
                    ResourceIds.getStringId(context, "anative_install", "nativesdk.ad.common"));
            assertEquals(0, ResourceIds.getLayoutId(context, "no_such_layout", "nativesdk.ad.common"));
        }
        // The flag is static, so it is reset to false for later tests.
        SdkFlags.useResourceFinder = false;
    }
}
