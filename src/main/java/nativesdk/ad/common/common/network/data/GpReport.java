/*
 * A Gson-serialisable record of one GP url report, posted as JSON by AdNetworkClient.reportGpUrl
 * and stored inside GpReportList.
 */
package nativesdk.ad.common.common.network.data;

/**
 * A GP url waiting to be reported; retryCount counts failed sends.
 */
public class GpReport {
    public long id;
    public String url;
    public int retryCount;
    public long time;
    public long lastReportTime;

    public GpReport(long id, String url, int retryCount, long time) {
        this.id = id;
        this.url = url;
        this.retryCount = retryCount;
        this.time = time;
        // A new report counts its creation as its last report time.
        this.lastReportTime = time;
    }

    /**
     * One report per id: GpUrlPreferenceManager finds a kept report in a freshly read list by it.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof GpReport && ((GpReport) other).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to agree with equals, so sets and maps treat two reports with the
        // same id as one.
        return Long.hashCode(id);
    }
}
