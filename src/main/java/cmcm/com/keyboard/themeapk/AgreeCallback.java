/*
 * Handles the agreement view: a click sets up the preview to follow its dismissal, and a
 * permission request ends in ad load 1001 into the activity's ad card.
 */
package cmcm.com.keyboard.themeapk;

import cmcm.com.keyboard.themeapk.base.view.AgreeListener;

import com.lantavel.common.permissions.PermissionChecker;
import com.lantavel.common.permissions.PermissionRequester;
import com.lantavel.common.utils.AppConfig;
import com.lantavel.ad.AdManager;

class AgreeCallback implements AgreeListener {
    final ThemeDetailBaseActivity owner;

    AgreeCallback(ThemeDetailBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAgreeClicked() {
        // Only installs the dismiss callback; the preview comes when the view reports its
        // dismissal.
        owner.agreeDialog.setOnDismissCallback(new AgreeDismissCallback(this));
    }

    @Override
    public void requestStoragePermission() {
        // Debug builds need storage read permission first; if it is missing, the permission
        // callback loads on grant.
        if (AppConfig.debug) {
            if (PermissionChecker.hasPermission(owner.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE")) {
                AdManager.getInstance().load(owner.getApplicationContext(), 1001, owner.adView, owner.adListener);
            } else {
                PermissionRequester.with(owner.getApplicationContext())
                        .request(owner.permissionCallback, null, "android.permission.READ_EXTERNAL_STORAGE");
            }
        } else {
            AdManager.getInstance().load(owner.getApplicationContext(), 1001, owner.adView, owner.adListener);
        }
    }
}
