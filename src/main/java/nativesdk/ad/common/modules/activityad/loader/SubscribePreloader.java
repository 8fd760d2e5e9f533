/*
 * Preloads count items and reports the SubscribeAdInfo results through an AdLoadCallback.
 */
package nativesdk.ad.common.modules.activityad.loader;

import nativesdk.ad.common.nativead.AdLoadCallback;
import nativesdk.ad.common.storage.SubscribeAdInfo;

public interface SubscribePreloader {
    void preload(AdLoadCallback<SubscribeAdInfo> callback, boolean autoLoad, boolean allowReload,
                 int count);
}
