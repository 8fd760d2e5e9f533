/*
 * Fetches an image over HTTP and decodes it into a Bitmap, returning null instead of throwing on
 * any failure.
 */
package nativesdk.ad.common.modules.activityad.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nativesdk.ad.common.common.log.Logger;

public class BitmapLoader {

    /**
     * Downloads url and decodes it; null when the request fails or the body is not an image.
     * Blocks, so call it off the main thread.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are in milliseconds, so each wait is capped at 15 seconds and a
            // stalled server yields null rather than blocking the calling thread without limit.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status but 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Logger.warn("BitmapLoader: ", url + ": " + e);
            return null;
        } finally {
            // Runs on every exit path, the early null return included, so the connection is always
            // disconnected.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
