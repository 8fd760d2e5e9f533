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
        this.lastReportTime = time;
    }
}
