/*
 * Receives the start, success and error events of a preload request.
 */
package nativesdk.ad.common.modules.activityad.loader;

public interface LoadListener {
    void onStart();
    void onSuccess();
    void onError(Error e);
}
