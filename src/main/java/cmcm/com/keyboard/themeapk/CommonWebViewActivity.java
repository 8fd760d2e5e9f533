/*
 * Shows a web page whose address comes from the launching intent, inside a WebView with an
 * optional title bar, a progress bar and an error page with a refresh button. onCreate must build
 * the views first (title, progress bar, WebView with its clients), then read the extras "url",
 * "from_notification" and "check_ssl", and only then load the URL, because loadUrl uses the
 * progress bar and the WebView. Back presses walk the WebView history, may load redirectUrl once,
 * and then close. onResume and onPause time each visible period through startTime, and onDestroy
 * destroys the WebView and clears the static lastUrl.
 */
package cmcm.com.keyboard.themeapk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import cmcm.com.keyboard.themeapk.base.IdResources;
import cmcm.com.keyboard.themeapk.base.LayoutResources;
import cmcm.com.keyboard.themeapk.base.view.BackListener;
import cmcm.com.keyboard.themeapk.base.view.KProgressBar;
import cmcm.com.keyboard.themeapk.base.view.KTitle;
import cmcm.com.keyboard.themeapk.webview.WebChromeHandler;

public class CommonWebViewActivity extends Activity implements BackListener {

	private IntentFilter closeDialogFilter;

	private WebHelper webHelper;
	WebView webView;
	private KTitle titleBar;
	KProgressBar progressBar;
	View errorPage;
	private FrameLayout frameLayout;

	private boolean fromNotification = false;

	/**
	 * Defaults to true when the intent has no "check_ssl" extra, and false for fromNotification
	 * without "from_notification".
	 */
	private boolean checkSsl = true;

	/**
	 * Static, so one value is shared by every instance of this activity; releaseWebView sets it to
	 * null for all of them.
	 */
	private static String lastUrl;

	/**
	 * Starts as an empty string, not null, so the currentUrl.equals call in onBackPressed cannot
	 * throw.
	 */
	String currentUrl = "";

	/**
	 * Zero means no visible period is being timed: onResume starts one only at zero, and
	 * reportElapsedTime ends it by setting it back to zero.
	 */
	long startTime = 0;

	boolean loadError = false;

	@Override
	public void onBackClick() {
		closePage();
	}

	/**
	 * The back listener is attached only when a non-empty "title" extra exists; otherwise the bar
	 * is hidden and only the system back key can leave the page.
	 */
	private void initTitle() {
		titleBar = findViewById(IdResources.k_title);

		String titleText = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(titleText)) {
			titleBar.setTitle(titleText);
			titleBar.setonBackListener(this);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	private void initProgressBar() {
		progressBar = findViewById(IdResources.search_browser_progress);
	}

	/**
	 * Hides the error page and shows the WebView again before reloading, and clears the progress
	 * bar's URL so it starts fresh for the new load.
	 */
	final void reloadPage() {
		errorPage.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		progressBar.setUrl(null);
		webView.reload();
	}

	private void initWebView() {
		frameLayout = findViewById(IdResources.search_frame_layout);
		webView = findViewById(IdResources.search_webview);
		errorPage = findViewById(IdResources.search_webview_error_page);
		// The listener is attached only if the error page layout holds a refresh button; without
		// one, the error page offers no way to reload.
		Button buttonRefresh = errorPage.findViewById(IdResources.refresh_button);
		if (buttonRefresh != null) {
			buttonRefresh.setOnClickListener(new RefreshClickListener(this));
		}

		webView.setDownloadListener(new DownloadListenerImpl(this));

		configureWebSettings();

		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebChromeHandler());
	}

	private void configureWebSettings() {
		// The overlay is set to true and then to false two lines later, so false is the setting
		// that takes effect.
		webView.setHorizontalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDisplayZoomControls(false);
		webView.addJavascriptInterface(new Object(), "AndroidWebview");

		// Below API 19 the database path is set to a "databases" folder under the cache directory.
		if (Build.VERSION.SDK_INT < 19) {
			webSettings.setDatabasePath(getCacheDir() + "/databases");
		}

		// From API 17 upward, pages loaded from file URLs may not read other file URLs or any
		// other origin.
		if (Build.VERSION.SDK_INT > 16) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setGeolocationDatabasePath(getFilesDir().toString());
	}

	private void reportElapsedTime() {
		if (startTime != 0) {
			// Integer division truncates to whole seconds, e.g. 125,900 ms since startTime gives
			// 125.
			int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
			// Reset so the next onResume starts a new period instead of adding to this one.
			startTime = 0;
		}
	}

	/**
	 * Stops any load in progress before finish so that no further page work runs while the
	 * activity closes.
	 */
	private void closePage() {
		finishing = true;
		webView.stopLoading();
		finish();

	}

	private boolean finishing = false;

	private void releaseWebView() {
		if (webView != null) {
			// The WebView is detached from its parent before destroy is called on it.
			frameLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		webHelper = null;

		lastUrl = null;
	}

	private void loadUrl(String url) {
		// A null URL loads nothing and leaves the page blank; otherwise the progress bar gets the
		// URL before the load starts.
		if (url != null) {
			progressBar.setUrl(url);
			webView.loadUrl(url);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Empty and null are treated alike: onBackPressed tests it with TextUtils.isEmpty, and sets it
	 * to null after it has been used.
	 */
	private String redirectUrl = "";

	private boolean redirecting = false;

	// Once history is exhausted, redirectUrl is loaded a single time before the page closes
	@Override
	public void onBackPressed() {
		// Trace: with redirectUrl set and no history left, the first back loads it and sets
		// redirecting; a later back closes the page only once currentUrl equals redirectUrl, and
		// until then it falls through to history navigation.
		if (redirecting && currentUrl.equals(redirectUrl)) {
			redirecting = false;
			redirectUrl = null;
			closePage();
		} else if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else if (!TextUtils.isEmpty(redirectUrl)) {
			webView.loadUrl(redirectUrl);
			redirecting = true;
		} else {
			closePage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.common_webview_activity);
		initTitle();
		initProgressBar();
		initWebView();
		webHelper = new WebHelper(this);

		closeDialogFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        String url = getIntent().getStringExtra("url");
        fromNotification = getIntent().getBooleanExtra("from_notification", false);

		checkSsl = getIntent().getBooleanExtra("check_ssl", true);

		loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is released after the framework's own teardown has run.
		releaseWebView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The visible period is closed before the WebView is paused.
		reportElapsedTime();
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A period already being timed is not restarted, so a resume with no pause before it keeps
		// the earlier start time.
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}

		webView.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
