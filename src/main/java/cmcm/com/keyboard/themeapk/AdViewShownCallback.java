/*
 * On dismissal, clears the activity's dialog flag, then shows the back ad view in the content
 * container if one exists, or else the theme preview; with the launcher uninstalled it also starts
 * ad load 1002.
 */
package cmcm.com.keyboard.themeapk;

import cmcm.com.keyboard.themeapk.base.LauncherStatus;
import cmcm.com.keyboard.themeapk.base.view.DismissCallback;

import com.lantavel.ad.AdManager;

class AdViewShownCallback implements DismissCallback {
    final LoadingAdListener owner;

    AdViewShownCallback(LoadingAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismissed() {
        owner.owner.dialogShowing = false;
        if (owner.owner.backAdView != null) {
            // Cleared first so the back ad is the container's only child.
            owner.owner.contentContainer.removeAllViews();
            owner.owner.contentContainer.addView(owner.owner.backAdView);
        } else {
            // 如果点不开, 就直接走主题.
            owner.owner.showThemePreview();
        }

        if (owner.owner.getLauncherStatus() == LauncherStatus.UnInstall) {
            AdManager.getInstance().load(owner.owner.getApplicationContext(), 1002, null, null);
        }
    }
}
