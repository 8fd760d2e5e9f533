/*
 * Receives the storage permission result: on grant it starts ad load 1001 into the activity's ad
 * card with the loading listener, and in debug builds logs the outcome either way.
 */
package cmcm.com.keyboard.themeapk;

import android.util.Log;

import com.lantavel.ad.AdManager;
import com.lantavel.common.permissions.PermissionResultListener;
import com.lantavel.common.utils.AppConfig;

class PermissionResultCallback implements PermissionResultListener {
    final ThemeDetailBaseActivity owner;

    PermissionResultCallback(ThemeDetailBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            AdManager.getInstance().load(owner.getApplicationContext(), 1001, owner.adView, owner.adListener);
            if (AppConfig.debug) {
                Log.e("ADDEUG", "READ_EXTERNAL_STORAGE permission get success.");
            }
        } else {
            // On denial no ad load is started.
            if (AppConfig.debug) {
                Log.e("ADDEUG", "READ_EXTERNAL_STORAGE permission get failure.");
            }
        }
    }
}
