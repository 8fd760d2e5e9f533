/*
 * Resolves an ad click to an app-store page. onAdClick opens market links directly, and loads any
 * other link in a WebView whose client follows each redirect, counting it in clickCount. This
 * continues until a market URL appears, an error or a 4-second idle timeout occurs, or the
 * redirect limits are hit. Each outcome reaches the MarketJumpListener once, and callback is then
 * set to null so later events stay silent. Downloads that the page triggers go to the system
 * DownloadManager, and cancel stops further loading and destroys the WebView.
 */
package nativesdk.ad.common.modules.activityad.webjump;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.market.MarketJumpListener;
import nativesdk.ad.common.utils.UrlUtils;

public class AdJumpHandler {

  /**
   * Soft references to every WebView that createWebView builds, shared by all instances.
   */
  private static Set<SoftReference<WebView>> webViewRefs = new HashSet();
  /**
   * Counts the initial click plus every redirect that shouldOverrideUrlLoading sees, and is passed
   * along with each reported outcome.
   */
  int clickCount = 0;
  /**
   * Count at which failure code 2 is reported once, guarded by limitReached, while loading still
   * continues up to clickLimit.
   */
  int clickThreshold;
  int clickLimit = 40;
  boolean limitReached = false;
  boolean cancelled = false;
  private WebView webView;
  private WebView loadWebView;
  private DownloadListener downloadListener = new DownloadListener() {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
        String mimetype, long contentLength) {
      startDownload(url);
    }
  };
  private WebViewClient webViewClient = new WebViewClient() {

    // Posts to the main looper, so the timeout runs on the main thread.
    private Handler handler = new Handler(Looper.getMainLooper());
    // Set only after a successful market jump, so later page finishes schedule no timeout.
    private boolean finished = false;
    // Fires when no new page, redirect or error follows a finished page within 4000 ms, and
    // reports failure code 3.
    private Runnable timeoutTask = new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          Logger.debug("ad_jump", "page finished no result");
          callback.onJumpToMarketFail(3, "", clickCount);
          callback = null;
        }
      }
    };

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      Logger.debug("ad_jump", "onPageFinished:" + url);
      handler.removeCallbacks(timeoutTask);
      if (!finished) {
        // Every onPageStarted, redirect or error cancels this pending task, so it fires only after
        // the chain has gone quiet.
        handler.postDelayed(timeoutTask, 4000);
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      handler.removeCallbacks(timeoutTask);
      Logger.debug("ad_jump", "onPageStarted:" + url);
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
      Logger.error("ad_jump",
          "onReceivedError:" + failingUrl + " " + errorCode + " " + description);
      handler.removeCallbacks(timeoutTask);
      int errType;
      // Timeouts and unlisted errors map to code 3, a missing file to 6.
      switch (errorCode) {
        case WebViewClient.ERROR_TIMEOUT:
          errType = 3;
          break;
        case WebViewClient.ERROR_FILE_NOT_FOUND:
          errType = 6;
          break;
        default:
          errType = 3;
      }
      if (callback != null) {
        callback.onJumpToMarketFail(errType, failingUrl, clickCount);
        callback = null;
      }
      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Logger.debug("ad_jump", "shouldOverrideUrlLoading:" + url);
      handler.removeCallbacks(timeoutTask);
      clickCount++;
      boolean ret;
      // Market links are never loaded in the WebView because true is returned. They count as
      // success only if the referrer check passes, and otherwise fail with code 5.
      if (AdJumpHandler.isMarketUrl(url)) {
        if (UrlUtils.isValidReferrerUrl(url)) {
          openInMarket(url);
          if (callback != null) {
            callback.onJumpToMarketSuccess(url, clickCount);
            finished = true;
            callback = null;
          }
        } else {
          if (callback != null) {
            callback.onJumpToMarketFail(5, url, clickCount);
            callback = null;
          }
        }
        ret = true;
      } else {

        // Example with clickThreshold 5: onAdClick counts 1, the fourth redirect reaches 5 and
        // reports code 2. Redirects keep loading until clickCount reaches 40 or cancel is called,
        // after which navigation is blocked.
        if (!limitReached && (clickCount >= clickThreshold)) {
          limitReached = true;
          if (callback != null) {
            callback.onJumpToMarketFail(2, url, clickCount);
            callback = null;
          }
        }
        if (clickCount < clickLimit && !cancelled) {
          ret = super.shouldOverrideUrlLoading(view, url);
        } else {
          ret = true;
        }
      }
      return ret;

    }

  };
  private Context context;
  private MarketJumpListener callback;

  public AdJumpHandler(Context context, MarketJumpListener listener, int clickThreshold) {
    this.context = context.getApplicationContext();
    this.callback = listener;
    this.clickThreshold = clickThreshold;
  }

  /**
   * Uses the Google Play activity when it resolves the intent, and otherwise leaves the choice to
   * the system. NEW_TASK is required because context is the application context. A failed start
   * reports code 7.
   */
  final void openInMarket(String uri) {

    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    PackageManager mPackageManager = context.getPackageManager();
    List mAllApps = mPackageManager.queryIntentActivities(intent, 0);
    // 优先用 Google Play 打开
    for (Object object : mAllApps) {
      ResolveInfo resolveinfo = (ResolveInfo) object;
      if ("com.android.vending".equals(resolveinfo.activityInfo.packageName)) {
        intent.setClassName(resolveinfo.activityInfo.packageName, resolveinfo.activityInfo.name);
        break;
      }
    }

    try {
      context.startActivity(intent);
    } catch (Exception ex) {
      if (callback != null) {
        callback.onJumpToMarketFail(7, "", clickCount);
        callback = null;
      }
    }
  }

  /**
   * If construction throws, loadWebView keeps its previous value, null on first use, which
   * onAdClick checks before loading.
   */
  private void createWebView() {
    try {
      loadWebView = new WebView(context);
      webViewRefs.add(new SoftReference<WebView>(loadWebView));
      webView = loadWebView;
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings()
          .setBlockNetworkImage(true); // 不加载网络图片
      webView.setDownloadListener(downloadListener);
      webView.setWebViewClient(webViewClient);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  static boolean isMarketUrl(String url) {
    boolean ret = false;
    if (!TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();
      String host = uri.getHost();
      if ("play.google.com".equals(host) || "market.android.com".equals(host) || "market"
          .equals(scheme)) {
        ret = true;
      }
    }
    return ret;
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  final void startDownload(String url) {
    if (!TextUtils.isEmpty(url)) {
      try {
        DownloadManager downloadManager = (DownloadManager) context
            .getSystemService(Context.DOWNLOAD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
          DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            request
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
          } else {
            request.setShowRunningNotification(true);
          }
          downloadManager.enqueue(request);
        }
      } catch (Throwable e) {
        Logger.error(e);
      }
    }
  }

  public static AdJumpHandler create(Context context, MarketJumpListener listener,
      int clickThreshold) {
    return new AdJumpHandler(context, listener, clickThreshold);
  }

  public int getClickCount() {
    return clickCount;
  }

  /**
   * Blocks further non-market navigation, destroys the WebView and silences the listener, then
   * returns the clicks counted so far.
   */
  public int cancel() {
    Logger.debug("cancelLoadTask");
    cancelled = true;
    if (webView != null) {
      webView.removeAllViews();
      webView.destroy();
    }
    callback = null;
    return clickCount;
  }

  /**
   * Counts the click itself, so the first redirect makes clickCount 2. Success for a market link
   * is skipped if openInMarket already reported failure and cleared callback.
   */
  public void onAdClick(String clickUrl) {
    Logger.debug("ad_jump", "onAdClick:" + clickUrl);
    clickCount++;
    if (callback != null) {
      callback.onJumpToMarketStart();
    }
    if (isMarketUrl(clickUrl)) {
      openInMarket(clickUrl);
      if (callback != null) {
        callback.onJumpToMarketSuccess(clickUrl, clickCount);
        callback = null;
      }
    } else {
      createWebView();
      if (loadWebView != null) {
        loadWebView.loadUrl(clickUrl);
      }
    }
  }
}
