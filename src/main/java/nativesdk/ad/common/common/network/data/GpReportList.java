/*
 * A Gson wrapper, so that the stored reports form a single JSON object with a reports array.
 */
package nativesdk.ad.common.common.network.data;

import java.util.List;

/**
 * The stored GP reports, as one JSON object.
 */
public class GpReportList {
    public List<GpReport> reports;
}
