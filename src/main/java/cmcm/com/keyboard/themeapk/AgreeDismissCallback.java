/*
 * After the agreement view is dismissed, clears the activity's dialog flag and shows the theme
 * preview.
 */
package cmcm.com.keyboard.themeapk;

import cmcm.com.keyboard.themeapk.base.view.DismissCallback;

class AgreeDismissCallback implements DismissCallback {
    final AgreeCallback owner;

    AgreeDismissCallback(AgreeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismissed() {
        owner.owner.dialogShowing = false;
        owner.owner.showThemePreview();
    }
}
