/*
 * Contract for loaders that both preload ads and answer a one-off request through an
 * AdLoadCallback, as Loader does.
 */
package nativesdk.ad.common.modules.activityad.loader;

import nativesdk.ad.common.nativead.AdLoadCallback;

/**
 * Preloader that can also request ads into a callback, with cache and load-more options.
 */
public interface AdRequester extends Preloader{
    void request(final AdLoadCallback callback, boolean allowCache, final String channelid, boolean allowLoadmore, final int count);
}
