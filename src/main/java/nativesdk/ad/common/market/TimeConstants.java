/*
 * Holds one day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
 */
package nativesdk.ad.common.market;

public final class TimeConstants {

	public static long dayMillis = 86400000L;

}
