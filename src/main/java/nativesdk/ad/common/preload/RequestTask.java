/*
 * Runs one AdNetworkClient.sendRequest call off the main thread, using the parameters captured at
 * construction, and returns its boolean result. onPostExecute ignores that result, so the outcome
 * never reaches the caller.
 */
package nativesdk.ad.common.preload;

import android.content.Context;

import nativesdk.ad.common.common.network.AdNetworkClient;
import nativesdk.ad.common.async.task.BaseAsyncTask;

public class RequestTask extends BaseAsyncTask<Void, Void, Boolean> {

    private int requestType;
    private Context context;
    private String url;
    private String campaignId;
    private String placement;
    private int timeout;
    private int retryCount;
    private long timestamp;

    public RequestTask(Context context, String url, String campaignId, String placement, int requestType,
                       int timeout, int retryCount, long timestamp) {
        // Keeping the application context means the task holds no reference to a shorter-lived
        // context such as an Activity.
        this.context = context.getApplicationContext();
        this.campaignId = campaignId;
        this.placement = placement;
        this.timeout = timeout;
        this.retryCount = retryCount;
        this.timestamp = timestamp;
        this.requestType = requestType;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return AdNetworkClient.sendRequest(context, url, campaignId, placement, requestType, timeout, retryCount, timestamp);
    }

    @Override
    protected void onPostExecute(Boolean result) {

    }
}
