/*
 * Runs the SDK's background chores using settings read once from AppConfig. It preloads ads for
 * the current ad type, resends stored gp and notice reports, and schedules a repeating alarm.
 * AdPreloadService calls the public handle methods and setupAlarm. The alarm in turn starts that
 * service with the refresh-cache action, which closes the loop. Each public method first checks
 * its enable flag or timing rule, then hands the real work to a loader or an async task.
 */
package nativesdk.ad.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import nativesdk.ad.common.common.network.data.GpReport;
import nativesdk.ad.common.common.network.data.NoticeReport;
import nativesdk.ad.common.common.util.AdTypeResolver;
import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.modules.activityad.loader.AppWallAd;
import nativesdk.ad.common.modules.activityad.loader.NativeAd;
import nativesdk.ad.common.modules.activityad.loader.Preloader;
import nativesdk.ad.common.modules.activityad.loader.RewardPreloaderManager;
import nativesdk.ad.common.modules.activityad.loader.SmartPreloader;
import nativesdk.ad.common.prefs.GpUrlPreferenceManager;
import nativesdk.ad.common.prefs.NoticeCache;
import nativesdk.ad.common.preload.ClickTrackTask;
import nativesdk.ad.common.preload.ReportGpUrlTask;
import nativesdk.ad.common.utils.AppConfig;
import nativesdk.ad.common.utils.NetworkUtils;
import nativesdk.ad.common.utils.SdkPreferences;

public class AdPreloadWrapper {
    private static AdPreloadWrapper instance = null;
    private Context context;

    /**
     * These are copied from AppConfig only in loadConfig. Intervals and expiries are compared with
     * System.currentTimeMillis differences, so they are treated as milliseconds. Later AppConfig
     * changes are not seen by this instance.
     */
    private boolean alarmEnabled;
    private boolean wifiEnabled;
    private boolean mobileEnabled;
    private long wifiInterval;
    private long mobileInterval;
    private long alarmInterval;
    private boolean noticeEnabled;
    private boolean gpEnabled;
    private long noticeExpiry;
    private long gpExpiry;
    private int noticeMaxRetry;
    private int gpMaxRetry;

    private AdPreloadWrapper(Context context) {
        loadConfig(context);
    }

    private void loadConfig(Context context) {
        this.context = context;
        AppConfig config = AppConfig.getInstance(context);

        alarmEnabled = config.isPreloadEnabled();
        wifiEnabled = config.isWifiEnabled();
        mobileEnabled = config.isMobileEnabled();
        wifiInterval = config.getWifiInterval();
        mobileInterval = config.getMobileInterval();
        alarmInterval = config.getRefreshIntervalMs();

        noticeEnabled = config.isNoticeEnabled();
        gpEnabled = config.isGpReportEnabled();
        noticeExpiry = config.getNoticeExpiry();
        gpExpiry = config.getGpExpiry();
        noticeMaxRetry = config.getNoticeMaxRetry();
        gpMaxRetry = config.getGpMaxRetry();
    }

    /**
     * Lazily builds one shared instance under the class lock. Only the first caller's application
     * context is stored; contexts passed on later calls are ignored.
     */
    public synchronized static AdPreloadWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new AdPreloadWrapper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts a preload on the loader that matches type, with the same arguments for all four
     * types; any other type does nothing.
     */
    private void handlePreloadBackgroundInternal(String type) {
        Logger.info("AdPreloadWrapper: ", "handlePreloadBackgroundInternal");
        Preloader preloader = null;
        if (type.equals("appwall")) {
            preloader = AppWallAd.getInstance(context);
            if (preloader != null) {
                preloader.preload(null, false, true, null, 2);
            }
        } else if (type.equals("native")) {
            preloader = NativeAd.getInstance(context, 1, false);
            if (preloader != null) {
                preloader.preload(null, false, true, null, 2);
            }
        } else if (type.equals("reward")) {
            preloader = RewardPreloaderManager.getInstance(context,
                    SdkPreferences.getRewardSourceId(context));
            if (preloader != null) {
                preloader.preload(null, false, true, null, 2);
            }
        } else if (type.equals("smart")) {
            preloader = SmartPreloader.getInstance(context);
            if (preloader != null) {
                preloader.preload(null, false, true, null, 2);
            }
        }

    }

    private void handleReportGpBackgroundInternal(GpReport report) {
        Logger.info("AdPreloadWrapper: ", "handleReportGpBackgroundInternal: id:" +
                report.id + ", url: " + report.url);
        // An empty url starts no task, but the report stays stored until the loop prunes it.
        if (!TextUtils.isEmpty(report.url)) {
            new ReportGpUrlTask(context, report.url, report.id).execute();
        }
    }

    private void handleReportNoticeBackgroundInternal(NoticeReport report) {
        Logger.info("AdPreloadWrapper: ", "handleReportNoticeBackgroundInternal: id:" +
                report.id);
        if (!TextUtils.isEmpty(report.url)) {
            // The report's retryCount, type, subType and id are sent along with the device id.
            new ClickTrackTask(context, report.url, report.retryCount, false, report.type, report.subType, report.id,
                    SdkPreferences.getDeviceId(context)).execute();
        }
    }

    public void handlePreloadBackground() {
        Logger.info("AdPreloadWrapper: ", "handlePreloadBackground");
        // Only TYPE_WIFI and 0 are acted on below; any other network value skips the preload.
        int networkType = NetworkUtils.getNetworkType(context);
        String type = AdTypeResolver.getAdType(context);
        // interval is the time since the last successful fetch for this ad type; an unknown type
        // leaves it at 0. For example, a last success 10 minutes ago gives 600000, which passes a
        // wifi interval of 300000. type must be non-null.
        long interval = 0;
        if (type.equals("appwall")) {
            interval = System.currentTimeMillis() - SdkPreferences.getLastGetAppwallTaskSuccessTime(context);
        } else if (type.equals("native")){
            interval = System.currentTimeMillis() - SdkPreferences.getLastGetNativeTaskSuccessTime(context);
        } else if (type.equals("reward")) {
            interval = System.currentTimeMillis() - SdkPreferences.getLastGetRewardTaskSuccessTime(context);
        } else if (type.equals("smart")) {
            interval = System.currentTimeMillis() - SdkPreferences.getLastGetSmartTaskSuccessTime(context);
        }
        Logger.info("AdPreloadWrapper: ", "networktype: " + networkType  + ", interval: " + interval);
        // Preload only when the current network kind is enabled and enough time has passed. For an
        // unknown type this passes only if the matching interval is at most 0, and even then the
        // internal call does nothing.
        if ((networkType == ConnectivityManager.TYPE_WIFI && wifiEnabled && interval >= wifiInterval) ||
                (networkType == 0 && mobileEnabled && interval >= mobileInterval)) {
            handlePreloadBackgroundInternal(type);
        }
    }

    public void handleReportGpBackground() {
        Logger.info("AdPreloadWrapper: ", "handleReportGpBackground");
        if (!gpEnabled) {
            return;
        }
        // handle old urls
        List<GpReport> gpReports = GpUrlPreferenceManager.getInstance(context).getUrlInfos();
        if (gpReports == null || gpReports.size() == 0) {
            return;
        }

        Iterator<GpReport> iterator = gpReports.iterator();
        while (iterator.hasNext()) {
            GpReport report = iterator.next();
            // A report is dropped once retryCount exceeds gpMaxRetry or its age reaches gpExpiry.
            // With gpMaxRetry 3, a count of 3 is still sent and a count of 4 is removed. Reports
            // that survive are sent again on every run, because this loop neither raises
            // retryCount nor removes a report after sending it.
            if (report.retryCount > gpMaxRetry ||
                    System.currentTimeMillis() - report.time >= gpExpiry) {
                // too many retries or expired, remove it
                GpUrlPreferenceManager.getInstance(context).remove(report);
                continue;
            }
            handleReportGpBackgroundInternal(report);
        }
    }

    public void handleReportNoticeBackground() {
        Logger.info("AdPreloadWrapper: ", "handleReportNoticeBackground");
        if (!noticeEnabled) {
            return;
        }
        // handle old urls
        List<NoticeReport> reports = NoticeCache.getInstance(context).getNotices();
        if (reports == null || reports.size() == 0) {
            return;
        }

        Iterator<NoticeReport> iterator = reports.iterator();
        while (iterator.hasNext()) {
            NoticeReport report = iterator.next();
            // Same pruning rule as the gp loop, using noticeMaxRetry and noticeExpiry.
            if (report.retryCount > noticeMaxRetry ||
                    System.currentTimeMillis() - report.time >= noticeExpiry) {
                // too many retries or expired, remove it
                NoticeCache.getInstance(context).remove(report);
                continue;
            }
            handleReportNoticeBackgroundInternal(report);
        }

    }

    public void setupAlarm() {
        if (!alarmEnabled) {
            return;
        }
        Logger.info("AdPreloadWrapper: ", "setupAlarm");
        try {
            Intent intent = new Intent(context, AdPreloadService.class);
            intent.setAction("anative.action.refresh.cache");
            // A fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent on every
            // call, so setRepeating replaces the earlier alarm instead of adding a second one.
            PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager mgr = (AlarmManager) context.getApplicationContext()
                    .getSystemService(Context.ALARM_SERVICE);
            // The first trigger is the current elapsed time, so the alarm fires at once and then
            // every alarmInterval ms, waking the device each time.
            mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(), alarmInterval, pendingIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
