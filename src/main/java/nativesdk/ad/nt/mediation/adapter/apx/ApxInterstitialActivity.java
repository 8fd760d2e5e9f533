/*
 * Shows a full-screen interstitial for either an install ad or a subscribe ad taken from the
 * launching Intent, and broadcasts clicked and closed actions for listeners elsewhere. For an
 * install ad, a tap on the call-to-action either opens the already installed app or picks a click
 * URL and hands it to a MarketJumper. That URL is a cached preclick URL still within cacheTime,
 * else gpUrl, else clickUrl. The jumper reports back through this activity's MarketJumpListener
 * methods. Those callbacks send a RequestTask report, may cache the resolved URL as a new
 * preclick, clear adInfo and close the activity.
 */
package nativesdk.ad.nt.mediation.adapter.apx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;

import nativesdk.ad.common.common.util.AdTypeResolver;
import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.market.MarketJumpListener;
import nativesdk.ad.common.market.MarketJumper;
import nativesdk.ad.common.market.MarketSettings;
import nativesdk.ad.common.modules.activityad.imageloader.widget.BasicLazyLoadImageView;
import nativesdk.ad.common.preload.ReportGpUrlTask;
import nativesdk.ad.common.preload.RequestTask;
import nativesdk.ad.common.storage.AdClickUtils;
import nativesdk.ad.common.storage.AdInfo;
import nativesdk.ad.common.storage.SubscribeAdInfo;
import nativesdk.ad.common.utils.AppConfig;
import nativesdk.ad.common.utils.NetworkUtils;
import nativesdk.ad.common.utils.SdkPreferences;
import nativesdk.ad.common.utils.UrlUtils;
import nativesdk.ad.nt.R;

public class ApxInterstitialActivity extends Activity implements MarketJumpListener {

    /**
     * For LOG
     */
    private static final String TAG = "ApxInterstitialActivity: ";

    /**
     * The ad whose click is being resolved; set in handleAdClick and set back to null by either
     * jump callback after it reports, so a later callback sees null and skips reporting.
     */
    AdInfo adInfo;
    Context context;
    String sourceId;
    ProgressBar progressBar;
    private MarketJumper marketJump;

    /**
     * Stamped when a click is handled, not when the view appears; the jump callbacks report
     * jumpTime minus this as the resolve time cost.
     */
    private long adShowTime = 0;
    private long jumpTime = 0;

    /**
     * True when gpUrl replaced the click URL; it stops onJumpToMarketSuccess from caching the
     * resolved URL as a preclick.
     */
    private boolean preclickFallback = false;

    /**
     * Show progress bar
     */
    private void showProgress() {
        if (progressBar != null && !progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide progress bar
     */
    private void hideProgress() {
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Every close path goes through here, so the closed broadcast is sent before the activity
     * finishes.
     */
    final void closeInterstitial() {
        broadcastAction("anative.action.interstitial_closed");
        finish();
    }

    final void handleAdClick(AdInfo ad) {
        if (ad == null) {
            closeInterstitial();
            return;
        }

        this.adInfo = ad;
        this.adShowTime = System.currentTimeMillis();

        // A non-null launch intent means the package is installed, so the app is opened and no
        // market jump or report happens.
        Intent intent = AdTypeResolver.getLaunchIntent(context, ad.packageName);
        if (intent != null) {
            Logger.d("App is already installed.");
            startActivity(intent);
            closeInterstitial();
            return;
        }

        String url = ad.clickUrl;
        // A stored preclick URL overrides any loadedClickUrl on the ad, and its stored time comes
        // with it.
        String preclickUrl = AdClickUtils.getPreclickUrl(context, ad);
        if (!TextUtils.isEmpty(preclickUrl)) {
            ad.loadedClickUrl = preclickUrl;
            ad.preclickTime = AdClickUtils.getPreclickTime(context, ad);
        }
        if (!TextUtils.isEmpty(ad.loadedClickUrl)) {
            long now = System.currentTimeMillis();
            long dt = now - ad.preclickTime;
            // For example, with preclickTime 1000, cacheTime 60000 and now 30000, dt is 29000, so
            // the cached URL is used; at now 61000, dt is 60000 and the cache is dropped. A
            // preclickTime of 0 or less is always treated as expired.
            if (ad.preclickTime <= 0 || dt >= ad.cacheTime) {
                Logger.d("Preclick out of date");
                ad.loadedClickUrl = null;
            } else {
                url = ad.loadedClickUrl;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            // The previous jumper is cancelled so that it does not deliver callbacks for an older
            // click.
            if (marketJump != null) {
                marketJump.cancel();
            }

            // With no usable preclick, gpUrl takes priority over clickUrl. This branch only runs
            // for a non-empty url, so otherwise preclickFallback keeps its earlier value.
            if (TextUtils.isEmpty(ad.loadedClickUrl) && !TextUtils.isEmpty(ad.gpUrl)) {
                url = ad.gpUrl;
                preclickFallback = true;
            } else {
                preclickFallback = false;
            }
        }

        String source = "unknown";
        String campaignId = ad.campaignId;
        String rfParam = AdTypeResolver.buildReferrer(ad);

        // The notice URL gets preclick=0, the referrer built from the ad and the source id
        // appended as query parameters.
        String reportUrl = ad.noticeUrl + "&preclick=0&rf=" + rfParam + "&replace_src=" + sourceId;

        marketJump = new MarketJumper(context, this, "jump_to_market",
                url, reportUrl, campaignId, source, sourceId);
        marketJump.jumpToMarket();
    }

    private void broadcastAction(String action) {
        broadcastAction(action, null);
    }

    /**
     * A null or empty action sends nothing; non-null data is carried under the "info" extra.
     */
    private void broadcastAction(String action, Serializable data) {
        if (!TextUtils.isEmpty(action)) {
            Intent broadcast = new Intent(action);
            if (data != null) { broadcast.putExtra("info", data); }

            sendBroadcast(broadcast);
        }
    }

    @SuppressWarnings("deprecation")
    private void bindSubscribeView(final SubscribeAdInfo subscribeInfo) {

        if (subscribeInfo != null) {
            ((TextView) findViewById(R.id.title)).setText(subscribeInfo.title);
            ((TextView) findViewById(R.id.description)).setText(subscribeInfo.description);

            BasicLazyLoadImageView imageView = findViewById(R.id.image);
            // The image fills the width, and its height comes from NetworkUtils.getHeightByRatio
            // with the ratio 0.5225.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NetworkUtils.getHeightByRatio(context, 0.5225f));
            imageView.setLayoutParams(params);
            imageView.loadImage(subscribeInfo.imageUrl);

            // A subscribe tap runs no market jump and shows no progress; it broadcasts clicked,
            // hands off to handleSubscribe and closes at once.
            findViewById(R.id.cta).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    broadcastAction("anative.action.interstitial_clicked");
                    AdTypeResolver.handleSubscribe(context, subscribeInfo, sourceId);
                    closeInterstitial();
                }
            });

            findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { closeInterstitial(); }
            });

        }
    }

    @SuppressWarnings("deprecation")
    private void bindInstallView(final AdInfo info) {
        if (info != null) {
            ((BasicLazyLoadImageView) findViewById(R.id.icon)).loadImage(info.icon);
            ((TextView) findViewById(R.id.title)).setText(info.title);
            ((TextView) findViewById(R.id.description)).setText(info.description);

            BasicLazyLoadImageView imageView = findViewById(R.id.image);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NetworkUtils.getHeightByRatio(context, 0.5225f));
            imageView.setLayoutParams(params);
            imageView.loadImage(info.imageUrl);

            findViewById(R.id.cta).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A visible progress bar means a jump is still running, so extra taps are
                    // ignored instead of starting a second jump.
                    if (progressBar.isShown()) { return; }
                    broadcastAction("anative.action.interstitial_clicked");
                    handleAdClick(info);
                }
            });

            findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { closeInterstitial(); }
            });

            // Only the install layout assigns progressBar; for a subscribe ad it stays null, which
            // is why showProgress and hideProgress check for null.
            progressBar = findViewById(R.id.progressbar);

        }

    }

    /**
     * With back ignored, the activity closes only through the exit button, a subscribe tap or a
     * jump outcome.
     */
    @Override
    public void onBackPressed() {
        // The back key is ignored.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used for the loaders, tasks and toasts so they do not hold
        // this activity.
        context = getApplicationContext();

        Intent intent = getIntent();
        AdInfo info = (AdInfo) intent.getSerializableExtra("adinfo");
        final SubscribeAdInfo subscribeInfo = (SubscribeAdInfo) intent.getSerializableExtra("subscribeinfo");
        sourceId = intent.getStringExtra("sourceid");

        // When both extras are present, the install ad wins and the subscribe info is ignored.
        if (info != null) {
            setContentView(R.layout.anative_native_ad_interstitial_install);
            bindInstallView(info);
        } else if (subscribeInfo != null) {
            setContentView(R.layout.anative_native_ad_interstitial_subscribe);
            bindSubscribeView(subscribeInfo);
        } else {
            Logger.e(TAG, "No ad data!");
            // This sends the same closed broadcast as closeInterstitial so listeners still learn
            // the interstitial is gone.
            broadcastAction("anative.action.interstitial_closed");
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onJumpToMarketStart() {
        showProgress();
    }

    @Override
    public void onJumpToMarketFail(final int errCode, String url, final int clickCount) {
        Logger.e(TAG, "onJumpToMarketFail");
        hideProgress();

        if (MarketSettings.debugEnabled) {
            Toast.makeText(context, "DEBUG: jump error code: " + errCode, Toast.LENGTH_SHORT).show();
        }

        if (adInfo != null) {

            // Codes 1, 2, 3 and 5 open the Play Store page for the ad's package directly. Code 7
            // closes without sending any report. Any other code only reports.
            switch (errCode) {
                case 1:
                case 2:
                case 3:
                case 5:
                    // open market
                    UrlUtils.openInPlayStore(context, UrlUtils.buildPlayStoreUrl(adInfo.packageName));
                    break;
                case 7:
                    closeInterstitial();
                    return;
                default:
                    break;
            }

            // For example, a click handled at 10000 ms and a failure at 12500 ms report a resolve
            // time cost of 2500.
            jumpTime = System.currentTimeMillis();
            long resolveTimeCost = jumpTime - adShowTime;
            new RequestTask(context, sourceId, adInfo.campaignId, adInfo.countries,
                    0, errCode, clickCount, resolveTimeCost).execute();
            adInfo = null;
        }
        closeInterstitial();
    }

    @Override
    public void onJumpToMarketSuccess(final String url, final int clickCount) {
        Logger.d(TAG, "onJumpToMarketSuccess");
        hideProgress();

        // jump succeeded
        jumpTime = System.currentTimeMillis();
        if (adInfo != null) {
            int errCode;
            // The outcome code is 0 only when the URL passes isValidReferrerUrl and its id query
            // parameter equals the ad's package; anything else reports 4.
            if (UrlUtils.isValidReferrerUrl(url)
                    && UrlUtils.parseQueryParams(url).get("id").equals(adInfo.packageName)) {
                errCode = 0;
            } else {
                errCode = 4;
                Logger.d(TAG, "Warning: final package mismatch with original package!");
            }

            long resolveTimeCost = jumpTime - adShowTime;
            new RequestTask(context, sourceId, adInfo.campaignId, adInfo.countries,
                    0, errCode, clickCount, resolveTimeCost).execute();

            String finalPkg = UrlUtils.parseQueryParams(url).get("id");
            Logger.d("final pkg: " + finalPkg + ", org pkg: " + adInfo.packageName);
            // The resolved URL is cached as a preclick only when no cached preclick was used, the
            // final package matches, and the jump did not start from gpUrl.
            if (TextUtils.isEmpty(adInfo.loadedClickUrl)
                    && finalPkg != null
                    && finalPkg.equals(adInfo.packageName)
                    && !preclickFallback) {

                Logger.d("update loadedclickurl and preclicktime");

                adInfo.loadedClickUrl = url;
                adInfo.preclickTime = System.currentTimeMillis();
                // The ad is captured in a local because adInfo is set to null below, possibly
                // before the background thread runs.
                final AdInfo clickedAd = adInfo;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AdClickUtils.savePreclick(context, clickedAd);
                    }
                }).start();

                // Reporting the Play Store URL needs both the config switch and a valid referrer
                // URL.
                if (AppConfig.getInstance(context).isGpReportEnabled()
                        && UrlUtils.isValidReferrerUrl(adInfo.loadedClickUrl)) {
                    new ReportGpUrlTask(context, adInfo,
                            SdkPreferences.getGpUrl(context), -1L).execute();
                }
            }

            adInfo = null;
        }
        closeInterstitial();
    }

}
