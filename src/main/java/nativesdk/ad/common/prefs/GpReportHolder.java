/*
 * Mutable holder for one GpReport; report is null until assigned.
 */
package nativesdk.ad.common.prefs;

import nativesdk.ad.common.common.network.data.GpReport;

/**
 * Carries the GP report that GpUrlReportTask sends.
 */
public class GpReportHolder {
    public GpReport report;
}
