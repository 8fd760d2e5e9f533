/*
 * Robolectric tests of the launcher screen, whose content container holds one view at a time: the
 * agreement panel, the native ad view or the theme preview. They follow consent and the panel's 6
 * s time, after which a loaded ad or the preview replaces the panel. They also cover debug builds,
 * which load only after a storage permission, and the preview's install-or-apply button. The back
 * key is followed from the ad to the preview, to a second kept ad and then to a quit dialog. Ad
 * loads run as a background task inside AdManager, so the tests poll that task while idling the
 * main looper.
 */
package cmcm.com.keyboard.themeapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.base.IdResources;
import cmcm.com.keyboard.themeapk.base.view.AgreeDialogView;
import cmcm.com.keyboard.themeapk.base.view.ThemeDetail;
import cmcm.com.keyboard.themeapk.config.ThemeConfig;

import com.lantavel.ad.AdManager;
import com.lantavel.ad.AdManagerTest;
import com.lantavel.ad.AdSdk;
import com.lantavel.common.permissions.PermissionRequestActivity;
import com.lantavel.common.utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

/**
 * The theme screen from the launcher: preview, agreement panel with ad, back and quit dialog.
 * The ad loads read the app's assets/ad.json and are answered by the ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // AppConfig.debug and the AdManager singleton are static, so both are reset here;
        // otherwise the next test would start in debug mode with the old ad still kept.
        AppConfig.debug = false;
        AdManager.getInstance().release();
    }

    /**
     * Each call builds a new controller, so a test that calls start twice works only with the
     * newest screen.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the running placement load (a background task) has answered. */
    private static void awaitLoad() throws Exception {
        // loadTask is read by reflection on each call, so this waits on whichever load is running
        // at that moment; if no load was ever started the field is null and the code below throws.
        Field field = AdManager.class.getDeclaredField("loadTask");
        field.setAccessible(true);
        Future<?> task = (Future<?>) field.get(AdManager.getInstance());
        long end = System.currentTimeMillis() + 10000;
        // Idling inside the loop lets main-looper work that the load may depend on run. The 10 s
        // cap turns a hung load into a failed assert instead of a stuck test.
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(task.isDone());
        // A last idle delivers anything the task posted to the main thread just before it
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View content() {
        // The screen's current view is read as the container's first child.
        return activity.contentContainer.getChildAt(0);
    }

    private static void installKeyboard() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName launcher = new ComponentName("com.example.keyboard", "com.example.keyboard.Settings");
        // Adds a launchable activity for the keyboard package. This turns the preview button from
        // install into apply and, as the tests below rely on, skips the 1002 load.
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /** With consent given: the 1001 ad loads at once and shows when the panel's time ends. */
    private void startUntilAdShown() throws Exception {
        ThemeConfig.setAgreed(true);
        start();
        awaitLoad();
        // 6 s covers the agreement panel's time, after which the loaded 1001 ad takes the
        // container.
        idle(6000);
        assertSame(activity.adView, content());
    }

    @Test
    public void firstStartAgreeLoadsAdShownWhenPanelEnds() throws Exception {
        start();
        AgreeDialogView panel = (AgreeDialogView) content();
        // The panel's title and icon come from the app's own name and launcher icon.
        assertEquals(app.getString(R.string.app_name),
                ((TextView) panel.findViewById(IdResources.agree_title)).getText().toString());
        Drawable icon = ((ImageView) panel.findViewById(IdResources.agree_icon)).getDrawable();
        assertEquals(R.mipmap.ic_launcher, shadowOf(icon).getCreatedFromResId());

        panel.findViewById(IdResources.agree_button).performClick();
        assertTrue(ThemeConfig.isAgreed());
        // The agree click stores consent and starts the 1001 load.
        awaitLoad();
        assertEquals("title fb_native_1001",
                ((TextView) activity.adView.findViewById(R.id.native_ad_title)).getText().toString());
        // Checking at 5999 ms and then at 6000 ms pins the switch to exactly 6 s after start, even
        // though the ad was ready earlier.
        idle(5999);
        assertSame(panel, content());
        idle(1);
        assertSame(activity.adView, content());
        assertFalse(activity.dialogShowing);
        // onAppStart started the keep-alive services by now.
        assertTrue(shadowOf(app).getAllStartedServices().size() >= 2);

        // UnInstall: the 1002 load keeps its ad for the back key; onDestroy releases it.
        awaitLoad();
        assertNotNull(AdManager.getInstance().getLoadedAd());
        controller.pause().stop().destroy();
        // Destroying the activity releases the kept 1002 ad, so that ad does not outlive the
        // screen.
        assertNull(AdManager.getInstance().getLoadedAd());
    }

    @Test
    public void consentGivenLoadsAtOnceWithoutAgreeButton() throws Exception {
        ThemeConfig.setAgreed(true);
        start();
        // With consent already stored, the panel still shows for its time but hides its agree
        // button.
        assertEquals(View.GONE, content().findViewById(IdResources.agree_button).getVisibility());
        awaitLoad();
        idle(6000);
        assertSame(activity.adView, content());
    }

    @Test
    public void debugBuildLoadsOnlyWhenStoragePermissionGranted() throws Exception {
        AppConfig.debug = true;
        ThemeConfig.setAgreed(true);
        start();
        // In debug mode the screen first asks for storage access, and PermissionRequestActivity is
        // started through the app context.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted in the shadow before the result arrives, so a permission check
        // made inside the callback agrees with the result array.
        Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get()
                .onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                        new int[] {PackageManager.PERMISSION_GRANTED});
        // A debug load reads ad.json from external storage; there is none, so it fails and the
        // preview follows the panel.
        awaitLoad();
        idle(6000);
        assertTrue(content() instanceof ThemeDetail);
    }

    @Test
    public void debugBuildDeniedLoadsNothing() {
        AppConfig.debug = true;
        ThemeConfig.setAgreed(true);
        start();
        Intent request = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get()
                .onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                        new int[] {PackageManager.PERMISSION_DENIED});
        idle(6000);
        // With the permission denied no load runs, and the container ends empty: neither an ad nor
        // the preview appears.
        assertEquals(0, activity.contentContainer.getChildCount());
    }

    @Test
    public void themeReadyShowsPreviewAndButtonActsByLauncherStatus() {
        // A theme already marked ready skips the panel and shows the preview at once.
        ThemeConfig.setThemeReady(true);
        start();
        ViewGroup keyboard = (ViewGroup) ((ThemeDetail) content()).findViewById(IdResources.keyboard_container);
        Drawable preview = ((ImageView) keyboard.getChildAt(0)).getDrawable();
        assertEquals(R.drawable.keyboard_theme_preview, shadowOf(preview).getCreatedFromResId());
        Button button = (Button) activity.findViewById(IdResources.theme_button);
        assertEquals(app.getString(R.string.theme_install), button.getText().toString());
        button.performClick();
        // Without the keyboard app installed, the button opens its store page.
        assertEquals("market://details?id=com.example.keyboard",
                shadowOf(activity).getNextStartedActivity().getDataString());

        installKeyboard();
        // A second start after the install picks up the new launcher state, and the button now
        // reads apply and launches the keyboard package.
        start();
        button = (Button) activity.findViewById(IdResources.theme_button);
        assertEquals(app.getString(R.string.theme_apply), button.getText().toString());
        button.performClick();
        assertEquals("com.example.keyboard", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        activity.onBackPressed();
        // From the preview with nothing else queued, back simply finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithPanelUpKillsProcess() {
        start();
        activity.onBackPressed();
        // Back while the panel is up kills the process instead of finishing the activity;
        // ShadowProcess only records the kill, so the test run goes on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backReturnsToPreviewThenShowsCachedAdThenQuitDialog() throws Exception {
        startUntilAdShown();
        awaitLoad(); // the 1002 load of UnInstall
        // The back order is ad to preview, preview to the kept 1002 ad, ad to preview, then
        // preview to the quit dialog.
        activity.onBackPressed();
        assertTrue(content() instanceof ThemeDetail);

        activity.onBackPressed();
        assertSame(activity.adView, content());
        assertEquals("title fb_native_1002",
                ((TextView) activity.adView.findViewById(R.id.native_ad_title)).getText().toString());

        activity.onBackPressed();
        assertTrue(content() instanceof ThemeDetail);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View header = dialog.findViewById(IdResources.header_layout);
        // The header keeps the image's aspect ratio at 90% of the screen width: a 972 px width
        // with a 600 x 300 image gives a height of 972 x 300 / 600 = 486.
        Drawable image = app.getResources().getDrawable(R.drawable.theme_quit_dialog_img);
        int width = (int) (app.getResources().getDisplayMetrics().widthPixels * 0.90f);
        assertEquals(width, header.getLayoutParams().width);
        assertEquals(width * image.getIntrinsicHeight() / image.getIntrinsicWidth(), header.getLayoutParams().height);

        // The negative button both closes the dialog and finishes the activity.
        dialog.findViewById(IdResources.btn_negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitDialogPositiveOpensThemeListAndBackKeyFinishes() throws Exception {
        installKeyboard(); // no 1002 load, so the second back goes to the quit dialog
        startUntilAdShown();
        activity.onBackPressed();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(IdResources.btn_positive).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The positive button opens a theme list page in a viewer and then finishes.
        assertTrue(page.getDataString().contains("themelist"));
        assertTrue(activity.isFinishing());

        // Once more for the back key; the preview shown above marked the theme ready.
        ThemeConfig.setThemeReady(false);
        // The panel-to-ad flow is run again so the quit dialog can be reached a second time for
        // the key check.
        start();
        awaitLoad();
        idle(6000);
        activity.onBackPressed();
        activity.onBackPressed();
        // Only key-down is sent, and it is enough to finish the activity.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeWhileThePanelsLoadWaitsShowsThePreviewWhenThePanelEnds() {
        installKeyboard(); // no 1002 load after the panel
        ThemeConfig.setAgreed(true);
        AdManager.getInstance();
        // Spins until building AdManager has finished initialising the SDK, so runWhenInited below
        // queues its task at once instead of waiting for init.
        while (!AdSdk.isInited()) {
            Thread.yield();
        }
        // The SDK's worker is kept busy, so the native advanced loader does not answer and the
        // 1001 load waits.
        CountDownLatch busy = new CountDownLatch(1);
        // This task blocks the SDK's worker on the latch until the test counts it down.
        AdSdk.runWhenInited(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
            }
        });
        start();
        // Returns the load's thread once it is waiting on the blocked worker.
        Thread load = AdManagerTest.awaitWaitingLoadTask();
        idle(0);
        // ACTION_CLOSE_SYSTEM_DIALOGS plays the home key here and releases the waiting load.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(0);
        // The released load's interrupted wait reports the failure.
        AdManagerTest.awaitLeft(load);
        // The worker is freed only after the load has left, so its late answer cannot reach the
        // screen.
        busy.countDown();
        // When the panel's 6 s end, the failed load leaves the preview in place and no quit dialog
        // is shown.
        idle(6000);
        assertTrue(content() instanceof ThemeDetail);
        assertFalse(activity.dialogShowing);
    }

    @Test
    public void homeAndPauseWithAdShownReturnToPreview() throws Exception {
        startUntilAdShown();
        controller.pause();
        // Checking at 999 ms and then at 1000 ms pins the pause-to-preview switch to exactly 1 s.
        idle(999);
        assertSame(activity.adView, content());
        idle(1);
        assertTrue(content() instanceof ThemeDetail);

        controller.resume();
        awaitLoad(); // the 1002 ad, shown by back
        activity.onBackPressed();
        assertSame(activity.adView, content());
        // The home broadcast swaps the ad for the preview on the next looper turn, with no delay.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(0);
        assertTrue(content() instanceof ThemeDetail);
    }
}
