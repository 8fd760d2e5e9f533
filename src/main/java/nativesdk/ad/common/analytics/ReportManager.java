/*
 * Builds small JSON payloads and passes them to whichever EventTracker was set last. Until
 * setTracker is called, every report is dropped without notice. The instance is shared, so a
 * tracker set in one place, such as AdvertisingIdTask, serves every caller.
 */
package nativesdk.ad.common.analytics;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ReportManager {

    private static ReportManager instance;

    /**
     * Replaced on each setTracker call; setting null turns reporting off again.
     */
    private EventTracker tracker;

    private ReportManager() {
    }

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    @SuppressWarnings("unused")
    public void reportResponseTime(Context context, long startTime, long endTime, String tsid) {
        // Reports only a positive duration with a nonzero start. For example, start 1000 and end
        // 1350 send rt 350, while a start of 0 or an end equal to the start sends nothing.
        if (endTime > startTime && startTime != 0) {
            // do report.
            JsonObject json = new JsonObject();
            // The elapsed time is in the same unit as the caller's timestamps.
            json.addProperty("rt", endTime - startTime);
            json.addProperty("tsid", tsid);
            json.addProperty("sdkv", "3.0.1.012616");
            sendEvent("c2s_api_response_time", json.toString());
        }
    }

    @SuppressWarnings("unused")
    public void reportAppWallNotice(Context context, String url, int result, int retryCount, String cid, String pos, String tsid) {
        // This method has no guard like reportResponseTime's, so every call produces an event.
        JsonObject json = new JsonObject();
        json.addProperty("url", url);
        json.addProperty("res", result);
        json.addProperty("sdkv", "3.0.1.012616");
        json.addProperty("rc", retryCount);
        json.addProperty("tsid", tsid);
        json.addProperty("cid", cid);
        json.addProperty("pos", pos);
        sendEvent("app_wall_report_notice", json.toString());
    }

    /**
     * action is passed on as the tracker's action. With no tracker set, the call does nothing.
     */
    public void sendEvent(String action, String json) {
        if (tracker != null) {
            tracker.sendEvent(action, json);
        }
    }

    public void setTracker(EventTracker tracker) {
        this.tracker = tracker;
    }

    @SuppressWarnings("unused")
    private int errorCount = 0;
    @SuppressWarnings("unused")
    private long startTime = 0;
    @SuppressWarnings("unused")
    private boolean sent = false;
    @SuppressWarnings("unused")
    private boolean enabled = false;
    @SuppressWarnings("unused")
    private long lastReportTime = 0L;
    @SuppressWarnings("unused")
    private int lastStatus = -1;
    @SuppressWarnings("unused")
    private List<Object> pending = new ArrayList<>();
    @SuppressWarnings("unused")
    private long responseTotal = 0L;
    @SuppressWarnings("unused")
    private long requestCount = 0L;
}
