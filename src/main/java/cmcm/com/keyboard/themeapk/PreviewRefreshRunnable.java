/*
 * Shows the activity's theme preview when run; onPause queues it as a delayed refresh.
 */
package cmcm.com.keyboard.themeapk;

class PreviewRefreshRunnable implements Runnable{
    final ThemeDetailBaseActivity owner;

    PreviewRefreshRunnable(ThemeDetailBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showThemePreview();
    }
}
