/*
 * When the dialog closes, clears the activity's dialog flag and shows the theme preview; if the
 * launcher is uninstalled it also starts ad load 1002 with no view or listener.
 */
package cmcm.com.keyboard.themeapk;

import cmcm.com.keyboard.themeapk.base.LauncherStatus;
import cmcm.com.keyboard.themeapk.base.view.DismissCallback;

import com.lantavel.ad.AdManager;

class AdPanelShownCallback implements DismissCallback{
    final LoadingAdListener owner;

    AdPanelShownCallback(LoadingAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismissed() {
        owner.owner.dialogShowing = false;
        // ad具体显示在onLoaded. 如果点不开,就直接走主题.
        owner.owner.showThemePreview();

        if (owner.owner.getLauncherStatus() == LauncherStatus.UnInstall) {
            AdManager.getInstance().load(owner.owner.getApplicationContext(), 1002, null, null);
        }
    }
}
