// Stand-in for the analytics service SDK (com.stat.analytics): every event it is sent is written to
// logcat as one line under the tag "AnalyticsSdk", where a run reads it.
package com.stat.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsSdk {
    public static final String TAG = "AnalyticsSdk";

    private static AnalyticsSdk instance;

    public static synchronized AnalyticsSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsSdk();
        }
        return instance;
    }

    public void sendEvent(String category, String action, String label, String value, String extra) {
        Log.i(TAG, "category=" + category + " action=" + action + " label=" + label
                + " value=" + value + " extra=" + extra);
    }
}
