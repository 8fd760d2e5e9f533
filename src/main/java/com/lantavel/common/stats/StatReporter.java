/*
 * Flattens alternating key and value strings into one query-style string and passes it, with the
 * fixed category, to the analytics SDK's sendEvent. The SDK is reached through AppContext, so
 * AppContext.init must have run first.
 */
package com.lantavel.common.stats;

import com.lantavel.common.utils.AppContext;
import com.stat.analytics.AnalyticsSdk;

/**
 * Sends app events to the analytics service.
 */
public class StatReporter {

    private static final String CATEGORY = "stat";

    /**
     * Sends one event; keyValues are key, value, key, value... and travel as
     * "key=value&key=value" in the event's extra field (a key without a value gets "").
     *
     * @param force send at once; every event is sent at once, so the flag does not change the
     *              sending
     */
    public static void report(boolean force, String event, String... keyValues) {
        StringBuilder pairs = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (i > 0) {
                pairs.append('&');
            }
            // With keyValues ("a", "1", "b") this builds "a=1&b=": the odd last key gets an empty
            // value.
            pairs.append(keyValues[i]).append('=').append(i + 1 < keyValues.length ? keyValues[i + 1] : "");
        }
        AnalyticsSdk.getInstance(AppContext.getInstance().getContext())
                .sendEvent(CATEGORY, event, null, null, pairs.toString());
    }
}
