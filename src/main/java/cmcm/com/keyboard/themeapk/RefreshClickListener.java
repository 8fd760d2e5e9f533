/*
 * Sends every tap on the error page's refresh button to CommonWebViewActivity.reloadPage;
 * WebPageClient then decides whether the error page stays.
 */
package cmcm.com.keyboard.themeapk;

import android.view.View;

/**
 * The error page's refresh button: reloads the page.
 */
public class RefreshClickListener implements View.OnClickListener {

    private final CommonWebViewActivity activity;

    public RefreshClickListener(CommonWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reloadPage();
    }
}
