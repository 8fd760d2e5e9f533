/*
 * Persists click-track notices whose send failed so they can be sent again later. add and remove
 * each read the whole stored list, change it and write all of it back while holding this object's
 * lock, so concurrent adds and removes do not lose each other's changes.
 */
package nativesdk.ad.common.prefs;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.common.network.data.NoticeReport;

/**
 * Keeps notice urls whose send failed, as one JSON list under "notice_infos", for the background
 * service to resend. Like GpUrlPreferenceManager, every read parses a fresh copy.
 */
public class NoticeCache {
    private static NoticeCache instance;

    private JsonPreferences prefs;

    private NoticeCache(Context context) {
        // The same file as GpUrlPreferenceManager.
        prefs = new JsonPreferences(context).setPrefName("gprul_preference").open();
    }

    public static synchronized NoticeCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to an activity.
            instance = new NoticeCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored.
     */
    public List<NoticeReport> getNotices() {
        NoticeReport[] notices = prefs.getObject("notice_infos", NoticeReport[].class);
        // Returns a new modifiable list; changing it does not touch what is stored, which only add
        // and remove write.
        return notices != null ? new ArrayList<>(Arrays.asList(notices)) : null;
    }

    /**
     * Stores a failed notice. An id already stored counts one more retry instead.
     */
    public synchronized void add(long id, String url, String type, String subType) {
        List<NoticeReport> notices = getNotices();
        if (notices == null) {
            notices = new ArrayList<>();
        }
        // If several notices share the id, the last one matched gets the retry.
        NoticeReport exist = null;
        for (NoticeReport notice : notices) {
            if (notice.id == id) {
                exist = notice;
            }
        }
        if (exist != null) {
            // Example: a stored notice with retry count 1 that fails again becomes 2; the url,
            // type and subType of this call are not applied to it.
            exist.retryCount++;
        } else {
            // New notices start at retry count 1 with the current time.
            notices.add(new NoticeReport(id, url, 1, type, subType, System.currentTimeMillis()));
        }
        Logger.d("NoticeCache: ", "add notice: id: " + id + ", url: " + url);
        prefs.putObject("notice_infos", notices);
    }

    public synchronized void remove(NoticeReport report) {
        List<NoticeReport> notices = getNotices();
        if (report == null || notices == null) {
            return;
        }
        // Removes every notice with the report's id; only the id is compared, so the other fields
        // of report do not matter.
        for (Iterator<NoticeReport> iterator = notices.iterator(); iterator.hasNext(); ) {
            if (iterator.next().id == report.id) {
                iterator.remove();
            }
        }
        // The list is written back even when nothing matched.
        prefs.putObject("notice_infos", notices);
    }
}
