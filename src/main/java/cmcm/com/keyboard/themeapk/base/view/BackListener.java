/*
 * A one-method callback that KTitle.setonBackListener wraps in a click listener.
 */
package cmcm.com.keyboard.themeapk.base.view;

/**
 * Called when the back control of a {@link KTitle} is tapped.
 */
public interface BackListener {
    void onBackClick();
}
