/*
 * Set through AgreeDialogView.setOnDismissCallback; only the callback set last is called when the
 * panel goes.
 */
package cmcm.com.keyboard.themeapk.base.view;

/**
 * Called when AgreeDialogView has removed itself.
 */
public interface DismissCallback {
    void onDismissed();
}
