/*
 * Robolectric tests of the in-app browser activity, which is started with a url extra and an
 * optional title extra. The tests call the WebView's client and download listener directly through
 * ShadowWebView, because no page is really fetched. They check the progress bar, the title bar,
 * the error page and its refresh, the hand-off of downloads and non-web schemes to another app,
 * and the back key, which walks history before closing.
 */
package cmcm.com.keyboard.themeapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.base.IdResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    /**
     * Port 1 on the local host, so no real server is involved; the client callbacks are called by
     * hand instead.
     */
    private static final String URL = "http://127.0.0.1:1/page.html";

    private static CommonWebViewActivity start(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("url", URL);
        // A null title leaves the extra out entirely, which is the case that hides the title bar.
        if (title != null) {
            intent.putExtra("title", title);
        }
        // setup runs create, start and resume, so by the time this returns the WebView has already
        // been asked to load the url.
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(CommonWebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(IdResources.search_webview));
    }

    @Test
    public void loadsUrlWithProgressAndTitleWhoseBackCloses() {
        CommonWebViewActivity activity = start("Help");
        assertEquals(URL, web(activity).getLastLoadedUrl());
        View progress = activity.findViewById(IdResources.search_browser_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The bar is indeterminate, so it shows only whether a load is running, not how far it has
        // got.
        assertTrue(((ProgressBar) activity.findViewById(R.id.kprogress)).isIndeterminate());
        assertEquals("Help", ((TextView) activity.findViewById(R.id.k_title_text)).getText().toString());

        WebView webView = activity.findViewById(IdResources.search_webview);
        web(activity).getWebViewClient().onPageStarted(webView, URL, null);
        // currentUrl is read straight from the activity's field, which onPageStarted sets.
        assertEquals(URL, activity.currentUrl);
        web(activity).getWebViewClient().onPageFinished(webView, URL);
        // The progress bar hides on onPageFinished.
        assertEquals(View.GONE, progress.getVisibility());

        activity.findViewById(R.id.k_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTitleTheBarIsHidden() {
        CommonWebViewActivity activity = start(null);
        assertEquals(View.GONE, activity.findViewById(IdResources.k_title).getVisibility());
    }

    @Test
    public void pageErrorShowsErrorPageAndRefreshReloads() {
        CommonWebViewActivity activity = start("Help");
        WebView webView = activity.findViewById(IdResources.search_webview);
        View errorPage = activity.findViewById(IdResources.search_webview_error_page);
        assertEquals(View.GONE, errorPage.getVisibility());

        // This is the older four-argument onReceivedError overload, so the activity must override
        // that overload for these checks to pass.
        web(activity).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        assertTrue(activity.loadError);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        activity.findViewById(IdResources.refresh_button).performClick();
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // Refresh reloads the current page rather than loading the url again, and exactly one
        // reload is recorded.
        assertEquals(1, web(activity).getReloadInvocations());
    }

    @Test
    public void aPageThatLoadsAfterAnErrorClearsTheErrorPage() {
        CommonWebViewActivity activity = start("Help");
        WebView webView = activity.findViewById(IdResources.search_webview);
        View errorPage = activity.findViewById(IdResources.search_webview_error_page);
        WebViewClient client = web(activity).getWebViewClient();
        client.onPageStarted(webView, URL, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        // A finish that follows an error keeps the error page up; onPageFinished alone does not
        // clear the error state.
        client.onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // A new onPageStarted clears the error, so the finish that follows shows the WebView
        // again.
        client.onPageStarted(webView, "http://127.0.0.1:1/next.html", null);
        client.onPageFinished(webView, "http://127.0.0.1:1/next.html");
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void downloadsAndNonWebUrlsGoToAViewer() {
        CommonWebViewActivity activity = start("Help");
        WebView webView = activity.findViewById(IdResources.search_webview);
        // The download is handed to a viewer intent instead of being fetched inside the WebView.
        web(activity).getDownloadListener().onDownloadStart("http://127.0.0.1:1/file.apk", "ua", "", "application/octet-stream", 10);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:1/file.apk", intent.getDataString());

        WebViewClient client = web(activity).getWebViewClient();
        // false lets the WebView load the https page itself, and no activity starts. true for the
        // market scheme means the activity took that url and started a viewer for it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://127.0.0.1:1/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=a.b"));
        assertEquals("market://details?id=a.b", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backWalksHistoryThenCloses() {
        CommonWebViewActivity activity = start(null);
        // setCanGoBack fakes history, so back calls goBack and the activity stays open.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
