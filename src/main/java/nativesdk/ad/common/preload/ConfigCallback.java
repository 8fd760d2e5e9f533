/*
 * Reports the start, success with config data, or failure of an app-config fetch.
 */
package nativesdk.ad.common.preload;

import nativesdk.ad.common.common.network.data.FetchAppConfigResult;

public interface ConfigCallback {
    void onStart();
    void onSuccess(FetchAppConfigResult.AppConfigData data);
    void onError(Error e);
}
