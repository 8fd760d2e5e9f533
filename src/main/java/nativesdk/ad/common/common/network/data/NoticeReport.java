/*
 * A plain record of one pending click-track resend. equals is not overridden, so two NoticeReport
 * objects with the same id still count as different in lists and sets.
 */
package nativesdk.ad.common.common.network.data;

/**
 * A notice (click-track) url waiting to be resent; type and subType are what the click was
 * reported with, retryCount counts failed sends.
 */
public class NoticeReport {
    public long id;
    public String url;
    public int retryCount;
    public String type;
    public String subType;
    public long time;

    public NoticeReport(long id, String url, int retryCount, String type, String subType, long time) {
        this.id = id;
        this.url = url;
        this.retryCount = retryCount;
        this.time = time;
        this.type = type;
        this.subType = subType;
    }
}
