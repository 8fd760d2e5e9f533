/*
 * Runs in the background to connect ReportManager to the AnalyticsTracker and then fetch the
 * advertising ID. The ID is stored in SdkPreferences only when it is non-empty. The task always
 * returns null and onPostExecute does nothing, so callers get the ID only by reading the
 * preferences.
 */
package nativesdk.ad.common.preload;

import android.content.Context;
import android.text.TextUtils;

import nativesdk.ad.common.analytics.AnalyticsTracker;
import nativesdk.ad.common.analytics.ReportManager;
import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.async.task.BaseAsyncTask;
import nativesdk.ad.common.utils.SdkPreferences;

public class AdvertisingIdTask extends BaseAsyncTask<Void, Void, String> {

    private Context context;

    public AdvertisingIdTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... voids) {

        ReportManager.getInstance().setTracker(AnalyticsTracker.getInstance(context));

        String adid = "";
        // Any failure from the provider is swallowed and adid stays empty, so nothing is stored.
        try {
            adid = AdIdProvider.getInstance(context).getAdvertisingId();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Logger.log("get gaid: " + adid);

        if (!TextUtils.isEmpty(adid)) {
            SdkPreferences.setGaid(context, adid);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {

    }
}
