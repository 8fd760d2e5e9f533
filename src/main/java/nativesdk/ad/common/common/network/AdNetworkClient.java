/*
 * Every request goes through call, which opens an HttpURLConnection and sends a GET or a JSON
 * POST. It gives back the body of a 2xx answer, or null. The public methods only build the url and
 * turn that body into a boolean or, through Gson, a result object. Server paths are joined to the
 * base url from endpoint, while sendUrl and reportGpUrl take finished urls. Failures never throw
 * to the caller: they are logged and come back as false or null.
 */
package nativesdk.ad.common.common.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.common.network.data.FetchAdResult;
import nativesdk.ad.common.common.network.data.FetchSubscribeAdResult;
import nativesdk.ad.common.common.network.data.GpReport;
import nativesdk.ad.common.utils.AppConfig;
import nativesdk.ad.common.utils.SdkPreferences;

/**
 * Blocking HTTP calls to the ad server, whose base url is the system property
 * "anative.endpoint" (unset: every call to it fails), or to a full url given. A call succeeds on
 * an HTTP 2xx answer. Call off the main thread.
 */
public class AdNetworkClient {

    /**
     * The ad server's url for path, or null when no endpoint is set.
     */
    public static String endpoint(String path) {
        String base = System.getProperty("anative.endpoint");
        // Plain string concatenation: the path is appended to the base as it is, with no separator
        // added.
        return TextUtils.isEmpty(base) ? null : base + path;
    }

    /**
     * Reports a jump result or a request of the SDK to the server's "/request" path.
     */
    public static boolean sendRequest(Context context, String url, String campaignId, String placement, int requestType,
                                      int timeout, int retryCount, long timestamp) {
        String target = endpoint("/request");
        // With no endpoint set, no connection is attempted and false is returned.
        if (target == null) return false;
        // The Uri builder percent-encodes each value, so a whole url can travel as one query
        // parameter.
        target = Uri.parse(target).buildUpon()
                .appendQueryParameter("url", url)
                .appendQueryParameter("campaign_id", campaignId)
                .appendQueryParameter("placement", placement)
                .appendQueryParameter("type", String.valueOf(requestType))
                .appendQueryParameter("timeout", String.valueOf(timeout))
                .appendQueryParameter("retry", String.valueOf(retryCount))
                .appendQueryParameter("time", String.valueOf(timestamp))
                .build().toString();
        // The answer's body is ignored; only a 2xx status counts.
        return call(context, target, null) != null;
    }

    /**
     * Posts the report as JSON to url.
     */
    public static boolean reportGpUrl(GpReport report, String url) {
        // No context is passed, so call sets neither the timeouts nor the user agent on this
        // connection.
        return !TextUtils.isEmpty(url) && call(null, url, new Gson().toJson(report)) != null;
    }

    /**
     * Sends a notice, impression or click url as it is.
     */
    public static boolean sendUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && call(context, url, null) != null;
    }

    /**
     * Fetches count ads of a kind ("native", "appwall", "reward" or "smart") from "/ads"; null on
     * failure.
     */
    public static FetchAdResult fetchAds(Context context, String kind, String sourceId, int style, boolean videoAllow, int count) {
        String target = endpoint("/ads");
        if (target == null) return null;
        target = Uri.parse(target).buildUpon()
                .appendQueryParameter("type", kind)
                .appendQueryParameter("source_id", sourceId)
                .appendQueryParameter("style", String.valueOf(style))
                .appendQueryParameter("video", videoAllow ? "1" : "0")
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("app_id", SdkPreferences.getAppId(context))
                .build().toString();
        // parse turns a failed call's null into null without calling Gson.
        return parse(call(context, target, null), FetchAdResult.class);
    }

    /**
     * Fetches count subscribe ads from "/subscribe"; null on failure.
     */
    public static FetchSubscribeAdResult fetchSubscribeAds(Context context, int count) {
        String target = endpoint("/subscribe");
        if (target == null) return null;
        target = Uri.parse(target).buildUpon()
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("app_id", SdkPreferences.getAppId(context))
                .build().toString();
        return parse(call(context, target, null), FetchSubscribeAdResult.class);
    }

    private static <T> T parse(String body, Class<T> type) {
        try {
            // A malformed body makes Gson throw. That is logged and read as null, so callers see
            // the same null as for a failed call.
            return body == null ? null : new Gson().fromJson(body, type);
        } catch (Throwable e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * GET (or POST of a JSON body) with the SDK's user agent and the config's request timeout.
     * Returns the body of a 2xx answer, else null.
     */
    private static String call(Context context, String url, String jsonBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (context != null) {
                // The long timeout from the config is narrowed to int and used for both connecting
                // and reading.
                int timeout = (int) AppConfig.getInstance(context).getRequestTimeoutMs();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setRequestProperty("User-Agent", SdkPreferences.getUserAgent(context));
            }
            if (jsonBody != null) {
                // setDoOutput must come before getOutputStream. The body is written before
                // getResponseCode, which sends the POST.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(jsonBody.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            Logger.d("AdNetworkClient: ", code + " " + url);
            // Checked before reading, because getInputStream throws for error statuses. A 1xx or
            // 3xx status also counts as a failure.
            if (code < 200 || code >= 300) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4096-byte chunks until read returns -1 at its end.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (Throwable e) {
            Logger.e("AdNetworkClient: ", url + ": " + e);
            return null;
        } finally {
            // Runs on every path (success, error status or exception) and releases the connection.
            if (connection != null) connection.disconnect();
        }
    }
}
