/*
 * Sends a GP report to a report url and keeps GpUrlPreferenceManager's record of pending reports
 * in step with the result.
 */
package nativesdk.ad.common.preload;

import android.content.Context;

import nativesdk.ad.common.async.task.BaseAsyncTask;
import nativesdk.ad.common.common.network.AdNetworkClient;
import nativesdk.ad.common.common.network.data.GpReport;
import nativesdk.ad.common.prefs.GpUrlPreferenceManager;
import nativesdk.ad.common.storage.AdInfo;
import nativesdk.ad.common.utils.SdkPreferences;

/**
 * Reports a GP url (the market url a click ended on) to the ad server. A failure is kept in
 * GpUrlPreferenceManager (a new id when id is not positive; a kept id counts a retry), a success
 * removes the kept report.
 */
public class ReportGpUrlTask extends BaseAsyncTask<Void, Void, Boolean> {

    private Context context;
    private GpReport report;
    private String reportUrl;

    /**
     * Reports the ad's loaded click url to reportUrl.
     */
    public ReportGpUrlTask(Context context, AdInfo ad, String reportUrl, long id) {
        this.context = context.getApplicationContext();
        // The report carries the ad's loadedClickUrl with retry count 0 and the current time.
        this.report = new GpReport(id > 0 ? id : ClickTrackTask.newId(), ad.loadedClickUrl, 0, System.currentTimeMillis());
        this.reportUrl = reportUrl;
    }

    /**
     * Resends a kept GP url to SdkPreferences.getGpUrl.
     */
    public ReportGpUrlTask(Context context, String url, long id) {
        this.context = context.getApplicationContext();
        this.report = new GpReport(id, url, 0, System.currentTimeMillis());
        // The report url is read from SdkPreferences at construction, not at send time.
        this.reportUrl = SdkPreferences.getGpUrl(this.context);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        GpUrlPreferenceManager manager = GpUrlPreferenceManager.getInstance(context);
        // A stored report with this id replaces the fresh one, so its stored url and counts are
        // what get sent; for an id with nothing stored, the fresh report is sent.
        GpReport kept = manager.findById(report.id);
        if (kept != null) {
            report = kept;
        }
        boolean sent = AdNetworkClient.reportGpUrl(report, reportUrl);
        if (sent) {
            manager.removeById(report.id);
        } else {
            // The current time is stored with the failure, not the report's own time.
            manager.add(report.id, report.url, System.currentTimeMillis());
        }
        return sent;
    }
}
