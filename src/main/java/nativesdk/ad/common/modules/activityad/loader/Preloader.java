/*
 * Requests a preload of count items, addressed by a numeric id or a string channel, with progress
 * reported to a LoadListener.
 */
package nativesdk.ad.common.modules.activityad.loader;

public interface Preloader {
    void preload(LoadListener listener, boolean autoLoad, boolean allowReload,
                 long id, int count);
    void preload(LoadListener listener, boolean autoLoad, boolean allowReload,
                 String channelid, int count);
}
