/*
 * Sends one click-track url on a background thread and keeps NoticeCache in step with the outcome.
 * doInBackground sends and logs, then either stores the failure or clears a resent notice, and
 * returns whether the send worked.
 */
package nativesdk.ad.common.preload;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

import nativesdk.ad.common.async.task.BaseAsyncTask;
import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.common.network.AdNetworkClient;
import nativesdk.ad.common.common.network.data.NoticeReport;
import nativesdk.ad.common.prefs.NoticeCache;

/**
 * Sends a notice (click-track) url. A first send that fails is kept in NoticeCache under a new id;
 * a resend of a kept notice (firstSend false) counts a retry when it fails and removes the notice
 * when it succeeds.
 */
public class ClickTrackTask extends BaseAsyncTask<Void, Void, Boolean> {

    // Ids for kept reports: counted up from the start time, so they differ within a run and
    // across runs.
    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    private Context context;
    private String url;
    private int retryCount;
    private boolean firstSend;
    private String type;
    private String subType;
    private long id;
    private String source;

    /**
     * type and subType are kept with a failed notice; source (placement or device id) goes to the
     * log.
     */
    public ClickTrackTask(Context context, String url, int retryCount, boolean firstSend, String type,
                          String subType, long id, String source) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.retryCount = retryCount;
        this.firstSend = firstSend;
        this.type = type;
        this.subType = subType;
        this.id = id;
        this.source = source;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean sent = AdNetworkClient.sendUrl(context, url);
        Logger.d("ClickTrackTask: ", "sent: " + sent + ", retry: " + retryCount + ", source: " + source + ", url: " + url);
        NoticeCache cache = NoticeCache.getInstance(context);
        if (!sent) {
            // A first send gets a fresh id so each failure becomes its own notice; a resend reuses
            // its stored id, so NoticeCache.add counts a retry on that notice instead of adding a
            // copy.
            cache.add(firstSend ? newId() : id, url, type, subType);
        } else if (!firstSend) {
            // remove compares ids only, so the 0 time and the other fields here do not affect
            // which notice goes.
            cache.remove(new NoticeReport(id, url, retryCount, type, subType, 0));
        }
        return sent;
    }

    /**
     * ReportGpUrlTask uses this too; both draw from one atomic sequence, so ids handed out within
     * a run never repeat.
     */
    static long newId() {
        return lastId.incrementAndGet();
    }
}
