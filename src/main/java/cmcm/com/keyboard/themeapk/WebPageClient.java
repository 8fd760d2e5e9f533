/*
 * Drives the web page screen from WebView callbacks by writing currentUrl and loadError on
 * CommonWebViewActivity and toggling its progressBar, errorPage and webView. The steps run in a
 * set order. onPageStarted clears loadError, onReceivedError may set it during the load, and
 * onPageFinished reads it to decide whether the WebView comes back.
 */
package cmcm.com.keyboard.themeapk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the screen's current url, progress bar and error page in step with the WebView. Urls that
 * are not http or https go to a viewer instead of the WebView.
 */
public class WebPageClient extends WebViewClient {

    private final CommonWebViewActivity activity;

    public WebPageClient(CommonWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load web urls itself; other schemes, such as tel: or
        // market:, fall through to the intent below.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no viewer for this url
        }
        // Returns true even when no app could open the url, so the WebView does not try to load
        // the scheme itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.currentUrl = url;
        activity.loadError = false;
        activity.progressBar.setUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setUrl(null);
        // If an error arrived during this load, the error page stays visible and the WebView stays
        // hidden.
        if (!activity.loadError) {
            activity.errorPage.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
        }
    }

    /** Called for the main page only: shows the error page in place of the WebView. */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.loadError = true;
        activity.errorPage.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
    }
}
