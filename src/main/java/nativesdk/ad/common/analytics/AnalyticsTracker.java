/*
 * Forwards events to the external AnalyticsSdk; calls through the EventTracker interface use the
 * fixed category "anative". One instance is created lazily from the application context, and the
 * constructor checks once whether the SDK can be obtained. Every later send reads that cached flag
 * and drops the event with a warning when it is false.
 */
package nativesdk.ad.common.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.stat.analytics.AnalyticsSdk;

import nativesdk.ad.common.common.log.Logger;

public class AnalyticsTracker implements EventTracker {

    public static AnalyticsTracker instance;

    private Context context;
    /**
     * Assigned only in the constructor, so an SDK that becomes loadable later is never detected.
     */
    private boolean available = false;

    private AnalyticsTracker(Context context) {
        this.context = context;
        this.available = isSdkAvailable();
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    private boolean isSdkAvailable() {
        boolean available = false;
        try {
            available = AnalyticsSdk.getInstance(context) != null;
        } catch (NoClassDefFoundError ne) {
            Logger.warn("[Analytics]: ", "AnalyticsSdk is not exist!");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return available;
    }

    @Override
    public void sendEvent(String action, String json) {
        sendEventWithDetails("anative", action, null, null, json);
    }

    public void sendEventWithDetails(String category, String action, String label, String value, String extra) {

        // The availability check runs before argument validation, so empty arguments throw only
        // when the SDK is present.
        if (!available) {
            Logger.warn("[Analytics]: ", "AnalyticsSdk is not exist!");
            return;
        }

        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("category or action can not be empty!");
        }

        Logger.log("[Analytics]: ", "sendEvent: "
                + "category:" + category + ", action:" + action + ", label:" + label + ", value:" + value + ", extra:" + extra);

        AnalyticsSdk.getInstance(context).sendEvent(category, action, label, value, extra);
    }
}
