/*
 * Receives the agree tap from AgreeDialogView, which calls both methods one after the other.
 */
package cmcm.com.keyboard.themeapk.base.view;

/**
 * Told by AgreeDialogView when the user agrees, in this order.
 */
public interface AgreeListener {
    void onAgreeClicked();

    void requestStoragePermission();
}
