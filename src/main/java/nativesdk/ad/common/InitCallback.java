/*
 * NativeSdk.init calls one of these two methods per init call.
 */
package nativesdk.ad.common;

/**
 * Answers the SDK's init: onInitSuccess() on success, onInitFailed(reason) on failure.
 */
public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(String reason);
}
