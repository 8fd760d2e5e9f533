/*
 * Handles the system-dialog-close broadcast for a ThemeDetailBaseActivity. It clears the stored
 * back ad view, then releases AdManager if a dialog is showing. Otherwise it returns to the theme
 * preview if an ad view is still attached.
 */
package cmcm.com.keyboard.themeapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantavel.ad.AdManager;

class CloseDialogReceiver extends BroadcastReceiver {

    final ThemeDetailBaseActivity owner;

    CloseDialogReceiver(ThemeDetailBaseActivity themeDetailBaseActivity) {
        owner = themeDetailBaseActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action leaves the owner untouched.
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            owner.backAdView = null;
            if (owner.dialogShowing) {
                AdManager.getInstance().release();
            } else if (owner.adView != null && owner.adView.getParent() != null) {
                owner.showThemePreview();
            }
        }
    }
}
