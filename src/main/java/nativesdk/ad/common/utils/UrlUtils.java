/*
 * Helpers for Google Play links. They recognize a link by host or scheme, pull its query
 * parameters, and check that it carries both an app id and a referrer. They also build a link from
 * a package name and open it, preferring the Play Store app.
 */
package nativesdk.ad.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nativesdk.ad.common.common.log.Logger;

public class UrlUtils {

    /**
     * Returns an empty map for empty or non-Play urls. No decoding is done, and only the text
     * before a second '=' is kept: 'id=a&referrer=x=y' gives {id=a, referrer=x}. A bare key maps
     * to '', and a repeated key keeps its last value.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url) || !isGooglePlayUrl(url)) {
            return params;
        }

        String query = getQuery(url);

        if (!TextUtils.isEmpty(query)) {
            String[] paramList = query.split("[&]");
            for (String param : paramList) {
                String[] fields = param.split("[=]");
                if (fields.length > 1) {
                    params.put(fields[0], fields[1]);
                } else {
                    if (!fields[0].isEmpty()) params.put(fields[0], "");
                }
            }
        }

        return params;
    }

    /**
     * 基于包名生成 Google Play 链接
     *
     * @param pkg 包名
     */
    public static String buildPlayStoreUrl(String pkg) {
        return "https://play.google.com/store/apps/details?id=" + pkg;
    }

    public static boolean isGooglePlayUrl(String url) {
        boolean isPlayUrl = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if ("play.google.com".equals(host)
                    || "market.android.com".equals(host)
                    || "market".equals(scheme)) isPlayUrl = true;
        }
        return isPlayUrl;
    }

	public static boolean isValidReferrerUrl(String url) {
        if (!isGooglePlayUrl(url)) {
			Logger.log("url is not google play link");
            return false;
        }
        
        Map<String, String> params = parseQueryParams(url);
        if (params == null || params.size() == 0) {
            Logger.log("url with wrong parameters");
            return false;
        }

        // Both values must be non-empty, so a link with only 'id=com.x' and no referrer fails.
        String id = params.get("id");
        String referrer = params.get("referrer");

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(referrer)) {
            Logger.log("url with wrong parameters");
            return false;
        }

        return true;
    }

    /**
     * Takes the text between the first and second '?' after trimming, so 'a?b?c' gives 'b'. It
     * returns null when there is no '?' or nothing follows it, and a '#fragment' is not removed.
     */
    public static String getQuery(String url) {
        String query = null;
        if (!TextUtils.isEmpty(url)) {
            String[] urlArray = url.trim().split("[?]");
            if (urlArray.length > 1 && urlArray[1] != null) {
                query = urlArray[1];
            }
        }

        return query;
    }

    /**
     * 基于 Intent 跳转到应用市场
     *
     * @param context 上下文
     * @param url     Google Play 地址
     */
    public static void openInPlayStore(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // NEW_TASK lets a non-Activity context start it; launch failures, such as no handler being
        // found, are caught and logged below.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

        // Prefer the Play Store app when it can handle the intent; otherwise the default handler opens it.
        for (ResolveInfo ri : list) {
            if ("com.android.vending".equals(ri.activityInfo.packageName)) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                intent.setClassName(packageName, className);
                break;
            }
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

}
