/*
 * Mutable record tying a NativeAdManager to one configured native unit, with its name, url and a
 * timestamp; only the owner reference is fixed after construction.
 */
package nativesdk.ad.common.nativead;

import nativesdk.ad.common.common.network.data.FetchAppConfigResult;

class CachedUnit {
    public String name;
    public String url;
    public long timestamp;
    public FetchAppConfigResult.NativeUnit nativeUnit;
    final NativeAdManager owner;

    public CachedUnit(NativeAdManager owner, String name, String url, long timestamp, FetchAppConfigResult.NativeUnit unit) {
        this.owner = owner;
        this.name = name;
        this.url = url;
        this.timestamp = timestamp;
        this.nativeUnit = unit;
    }
}
