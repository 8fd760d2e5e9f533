/*
 * Reports a request's success or failure, each with the related AdInfo.
 */
package nativesdk.ad.common.preload;

import nativesdk.ad.common.storage.AdInfo;

public interface RequestListener {
    void onSuccess(AdInfo adInfo);
    void onError(AdInfo adInfo);
}
