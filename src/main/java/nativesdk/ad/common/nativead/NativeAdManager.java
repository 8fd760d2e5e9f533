package nativesdk.ad.common.nativead;

/**
 * Owner type of CachedUnit: the manager a cached native unit config belongs to.
 */
public class NativeAdManager {
}
