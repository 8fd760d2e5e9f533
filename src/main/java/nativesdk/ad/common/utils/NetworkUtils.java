/*
 * Two small device helpers: one sorts the active connection into Wi-Fi, other or none, and the
 * other scales the screen width by a ratio to give a height.
 */
package nativesdk.ad.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 1 (ConnectivityManager.TYPE_WIFI) on Wi-Fi, 0 on any other connected network, -1 with no
     * connection.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so both cases
        // reach the -1 branch below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // The Wi-Fi result is the TYPE_WIFI constant itself, and every other connected type,
        // mobile included, becomes 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_WIFI : 0;
    }

    /**
     * Screen width in pixels times ratio, e.g. 1080 x 0.5625 gives 607.
     */
    public static int getHeightByRatio(Context context, float ratio) {
        // The cast truncates toward zero, so 607.5 becomes 607. Only the width is read, so the
        // result follows the current width in either orientation.
        return (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
    }
}
