/*
 * Robolectric tests of the privacy screen. They cover its title bar, the delete row that opens an
 * opt-out page in a viewer with the package name as both a query parameter and a request header,
 * and the revoke row. The revoke dialog closes only through its buttons, and its negative button
 * clears stored consent and finishes the screen. Each row click is also checked to log an
 * analytics line.
 */
package cmcm.com.keyboard.themeapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Browser;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.base.IdResources;
import cmcm.com.keyboard.themeapk.config.ThemeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentActivityTest {

    private PrivacyConsentActivity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh activity, and setup leaves it resumed so clicks act as they do in
        // use.
        activity = Robolectric.buildActivity(PrivacyConsentActivity.class).setup().get();
    }

    private static String lastStat() {
        // Reads the newest line Robolectric captured for the analytics tag. If nothing was logged
        // it throws, which fails the test.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AnalyticsSdk");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void titleBarShowsAndItsBackFinishes() {
        TextView title = (TextView) activity.findViewById(R.id.k_title_text);
        assertEquals("Privacy", title.getText().toString());
        activity.findViewById(R.id.k_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRowOpensOptOutPageWithHeaderAndReports() {
        activity.findViewById(IdResources.rl_europe_delete).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getPackageName(), intent.getData().getQueryParameter("pkg"));
        // Browser.EXTRA_HEADERS carries extra request headers to the browser, so the page request
        // also sends the package name.
        Bundle headers = intent.getBundleExtra(Browser.EXTRA_HEADERS);
        assertEquals(activity.getPackageName(), headers.getString("X-Request-With"));
        assertTrue(lastStat().contains("action=cminputbeautify_gdpr_click"));
        // Each row logs its own click code as the last part of the line: 4 for delete and 5 for
        // revoke.
        assertTrue(lastStat().endsWith("extra=click=4"));
    }

    @Test
    public void revokeRowShowsDialogThatOnlyItsButtonsClose() {
        activity.findViewById(IdResources.rl_europe_revoke).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(lastStat().endsWith("extra=click=5"));
        // The dialog content is 90% of the screen width, truncated the same way as the code's own
        // cast: 1080 gives 972.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
        assertEquals(width, dialog.findViewById(IdResources.dialog_content).getLayoutParams().width);
        assertEquals(View.GONE, dialog.findViewById(IdResources.header_layout).getVisibility());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        // Both key-down and key-up are sent, so whichever one the dialog handles is covered; the
        // dialog still showing proves the back key is ignored.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        dialog.findViewById(IdResources.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        // The positive button only closes the dialog and leaves both consent and the activity
        // alone.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void revokeClearsConsentAndFinishes() {
        // Consent is set first, so the false read after revoke shows that the negative button
        // cleared it.
        ThemeConfig.setAgreed(true);
        activity.findViewById(IdResources.rl_europe_revoke).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(IdResources.btn_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ThemeConfig.isAgreed());
        assertTrue(activity.isFinishing());
    }
}
