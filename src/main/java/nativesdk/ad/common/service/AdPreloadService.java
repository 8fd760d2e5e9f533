/*
 * Takes intents that name a background job and hands each job to the shared AdPreloadWrapper.
 * onHandleIntent runs on the IntentService worker thread and drops intents that have no action.
 * For the rest it posts a runnable to a main-looper handler, so the wrapper calls run on the main
 * thread, not on the worker. The refresh-cache action runs preload, then notice reporting, then gp
 * reporting; each other known action runs a single step.
 */
package nativesdk.ad.common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import nativesdk.ad.common.common.log.Logger;

public class AdPreloadService extends IntentService {
    Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AdPreloadService() {
        super(AdPreloadService.class.getName());
        Logger.debug("AdPreloadService: ", "AdPreloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The runnable reads this field to get the application context for the wrapper.
        context = this;
        Logger.info("AdPreloadService: ", "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing action returns early, so the switch below never sees null.
        if (intent.getAction() == null) {
            return;
        }

        final String action = intent.getAction();
        Logger.info("AdPreloadService: ", "onHandleIntent, action: " + action);
        // onHandleIntent returns as soon as the runnable is queued, not when the wrapper work is
        // done.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An action string that matches no case does nothing.
                switch (action) {
                    case "anative.action.refresh.cache":
                        AdPreloadWrapper.getInstance(context.getApplicationContext()).handlePreloadBackground();
                        AdPreloadWrapper.getInstance(context.getApplicationContext()).handleReportNoticeBackground();
                        AdPreloadWrapper.getInstance(context.getApplicationContext()).handleReportGpBackground();
                        break;

                    case "anative.action.report.notice":
                        AdPreloadWrapper.getInstance(context.getApplicationContext()).handleReportNoticeBackground();
                        break;

                    case "anative.action.report.gp":
                        AdPreloadWrapper.getInstance(context.getApplicationContext()).handleReportGpBackground();
                        break;

                    case "anative.action.setup.alarm":
                        AdPreloadWrapper.getInstance(context.getApplicationContext()).setupAlarm();
                        break;
                }
            }
        });
    }
}
