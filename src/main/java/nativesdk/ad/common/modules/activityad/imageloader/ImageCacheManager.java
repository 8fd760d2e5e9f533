/*
 * Process-wide singleton that records image urls with a requested scale in first-insertion order;
 * preload is synchronized, so callers on any thread may queue.
 */
package nativesdk.ad.common.modules.activityad.imageloader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared queue of image urls to cache, each with the scale it is wanted at.
 */
public class ImageCacheManager {
    private static final ImageCacheManager instance = new ImageCacheManager();

    /**
     * Guarded by this object's monitor through the synchronized preload.
     */
    private final Map<String, Float> queued = new LinkedHashMap<>();

    public static ImageCacheManager getInstance() {
        return instance;
    }

    /**
     * Queues url at scale; a url queued again keeps its place and takes the new scale.
     */
    public synchronized void preload(String url, float scale) {
        queued.put(url, scale);
    }
}
