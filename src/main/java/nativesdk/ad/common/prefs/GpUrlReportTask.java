/*
 * Sends one GpReportHolder's report to the given url through AdNetworkClient.reportGpUrl and
 * returns its Boolean as the task's result. The pre- and post-execute hooks do nothing.
 */
package nativesdk.ad.common.prefs;

import nativesdk.ad.common.async.task.BaseAsyncTask;
import nativesdk.ad.common.common.network.AdNetworkClient;

class GpUrlReportTask extends BaseAsyncTask<Void, Void, Boolean> {

	final GpReportHolder urlInfo;
	private String url;

	public GpUrlReportTask(GpReportHolder gpUrlInfo, String url) {
		this.urlInfo = gpUrlInfo;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// urlInfo must be non-null, since its report field is read here.
		return AdNetworkClient.reportGpUrl(urlInfo.report, url);
	}

	@Override
	protected void onPostExecute(Boolean result) {
	}

}
