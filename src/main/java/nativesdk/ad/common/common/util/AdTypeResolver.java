/*
 * Static helpers whose only shared state is one Random. They pick subscribe loads by chance,
 * compare ads by campaign id, measure how much of a view is on screen and fire impression and
 * click urls. Impressions go out on a fresh thread per url through AdNetworkClient.sendUrl, while
 * subscribe clicks go through ClickTrackTask. getAdType reads the unit group from AppConfig's
 * parsed app config.
 */
package nativesdk.ad.common.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import java.util.List;
import java.util.Random;

import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.common.network.AdNetworkClient;
import nativesdk.ad.common.common.network.data.FetchAppConfigResult;
import nativesdk.ad.common.preload.ClickTrackTask;
import nativesdk.ad.common.storage.AdInfo;
import nativesdk.ad.common.storage.SubscribeAdInfo;
import nativesdk.ad.common.utils.AppConfig;

/**
 * Helpers the native ad code shares: which kind of ad to load, matching ads, the installed-app
 * check, and the impression and click reports.
 */
public class AdTypeResolver {

    private static final Random random = new Random();

    /**
     * A "subscribe" unit loads subscribe ads for optinRate percent of its loads.
     */
    public static boolean isSubscribeType(Context context, String adType, int optinRate) {
        // nextInt(100) draws 0 to 99, so an optinRate of 30 passes for draws 0 to 29, about 30
        // percent. An optinRate of 0 never passes and 100 always does. Any other adType never
        // passes.
        return "subscribe".equals(adType) && random.nextInt(100) < optinRate;
    }

    /**
     * Whether list holds an ad (AdInfo or SubscribeAdInfo) of the same campaign as item.
     */
    public static boolean containsItem(List<?> list, Object item) {
        // An item with no campaign id, or of another type, never matches, even when the list holds
        // that same object.
        String campaignId = campaignId(item);
        for (Object other : list) {
            if (campaignId != null && campaignId.equals(campaignId(other))) {
                return true;
            }
        }
        return false;
    }

    private static String campaignId(Object ad) {
        if (ad instanceof AdInfo) return ((AdInfo) ad).campaignId;
        if (ad instanceof SubscribeAdInfo) return ((SubscribeAdInfo) ad).campaignId;
        return null;
    }

    /**
     * The launch intent of an installed package, else null.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Null when the package is not installed or has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * The rf value of a click report: the ad's campaign and click id, url-encoded.
     */
    public static String buildReferrer(AdInfo ad) {
        // A missing click id becomes an empty value. The whole string is then encoded so it fits
        // into one query parameter: "campaign_id=7&clkid=" becomes "campaign_id%3D7%26clkid%3D".
        return Uri.encode("campaign_id=" + ad.campaignId + "&clkid=" + (ad.clkId == null ? "" : ad.clkId));
    }

    /**
     * Sends the impression url of each ad (AdInfo or SubscribeAdInfo) with the viewability and the
     * placement, in the background.
     */
    public static void reportImpression(Context context, List<?> ads, boolean viewable, String placement) {
        for (Object ad : ads) {
            // Every element must be an AdInfo or a SubscribeAdInfo; any other type fails this cast
            // with a ClassCastException.
            String url = ad instanceof AdInfo ? ((AdInfo) ad).impressionUrl : ((SubscribeAdInfo) ad).impressionUrl;
            if (!TextUtils.isEmpty(url)) {
                // The two parameters are appended to whatever query the impression url already
                // has.
                send(context, Uri.parse(url).buildUpon()
                        .appendQueryParameter("viewable", viewable ? "1" : "0")
                        .appendQueryParameter("placement", placement).build().toString());
            }
        }
    }

    private static void send(final Context context, final String url) {
        // A new thread per url keeps the blocking HTTP call off the caller's thread; nothing waits
        // for it or sees its result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdNetworkClient.sendUrl(context, url);
            }
        }).start();
    }

    /**
     * Whether at least percent of the view's area is on screen; with checkShown, a view that is
     * not shown never counts.
     */
    public static boolean getViewabilityCheck(View view, boolean checkShown, int percent) {
        if (view == null || (checkShown && !view.isShown())) {
            return false;
        }
        Rect visible = new Rect();
        // Areas are taken as long so that the multiplications below cannot overflow int. A
        // zero-sized view never counts.
        long area = (long) view.getWidth() * view.getHeight();
        // Compares visible area times 100 with area times percent, so no division is needed. For a
        // 100x200 view with 100x100 visible, 1,000,000 >= 20,000*50 = 1,000,000, so a percent of
        // 50 passes and 51 fails.
        return area > 0 && view.getGlobalVisibleRect(visible)
                && (long) visible.width() * visible.height() * 100 >= area * percent;
    }

    /**
     * Sends the subscribe ad's notice url as a click track; a failure is kept for a resend.
     */
    public static void reportClick(Context context, SubscribeAdInfo ad, String placement) {
        if (ad != null && !TextUtils.isEmpty(ad.noticeUrl)) {
            new ClickTrackTask(context, ad.noticeUrl, 0, true, ad.campaignId, "subscribe", -1L, placement).execute();
        }
    }

    /**
     * Opens the subscribe ad's click url and reports the click.
     */
    public static void handleSubscribe(Context context, SubscribeAdInfo ad, String placement) {
        if (ad == null || TextUtils.isEmpty(ad.clickUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app can handle the url, the failure is logged and the click is still reported
            // below.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
        reportClick(context, ad, placement);
    }

    public static String getUserAgent(Context context) {
        try {
            // Any failure of the WebView lookup falls back to the http.agent system property, or
            // to "" when that is unset.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            return System.getProperty("http.agent", "");
        }
    }

    /**
     * The kind of ad the config's unit group has units for, in the order native, appwall, reward,
     * smart; "" when it has none.
     */
    public static String getAdType(Context context) {
        FetchAppConfigResult.AppConfigData data = AppConfig.getInstance(context).getAppConfigData();
        FetchAppConfigResult.NativeUnitGroup group = data != null ? data.unitGroup : null;
        // No config data, or no unit group, gives "".
        if (group == null) return "";
        if (group.nativeUnits != null && !group.nativeUnits.isEmpty()) return "native";
        if (group.appWallUnits != null && !group.appWallUnits.isEmpty()) return "appwall";
        if (group.rewardUnits != null && !group.rewardUnits.isEmpty()) return "reward";
        if (group.smartUnits != null && !group.smartUnits.isEmpty()) return "smart";
        return "";
    }
}
