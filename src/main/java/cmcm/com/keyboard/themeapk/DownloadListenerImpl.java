/*
 * Acts as the WebView's download listener, but downloads nothing itself: it asks the system to
 * open the url in whatever app handles it. The user agent, content disposition, mime type and
 * length are all ignored.
 */
package cmcm.com.keyboard.themeapk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download url to a viewer; nothing happens if none can take it.
 */
public class DownloadListenerImpl implements DownloadListener {

    private final Activity activity;

    public DownloadListenerImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        try {
            // If no installed app handles the url, the exception below is swallowed and the tap
            // has no visible effect.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no viewer for this url
        }
    }
}
