/*
 * Base for background image loads: a subclass supplies decodeBitmap, and run() posts the url with
 * its result to the handler given at construction, so the handler's thread sees every load as
 * message what 0, failed ones included.
 */
package nativesdk.ad.common.modules.activityad.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Pair;

/**
 * Loads one url off the main thread: run() decodes it and sends a message to the handler whose obj
 * is a Pair of the url and the bitmap (null when loading failed).
 */
public abstract class BaseImageLoader implements Runnable {
    private final Handler handler;
    private final String url;

    public BaseImageLoader(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    protected abstract Bitmap decodeBitmap(String url);

    @Override
    public void run() {
        Bitmap bitmap = decodeBitmap(url);
        handler.obtainMessage(0, new Pair<>(url, bitmap)).sendToTarget();
    }
}
