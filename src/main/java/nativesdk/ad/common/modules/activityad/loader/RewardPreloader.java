/*
 * Marker type for preloaders made by PreloaderFactory; it adds no methods.
 */
package nativesdk.ad.common.modules.activityad.loader;

public interface RewardPreloader extends Preloader {
}
