/*
 * Holds one shared set of urls for the whole process.
 */
package nativesdk.ad.common.modules.activityad.imageloader;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide set of image urls that views asked to keep track of.
 */
public class UrlTracker {
    private static final UrlTracker instance = new UrlTracker();

    /**
     * getUrls hands out this live synchronized set itself: single add or remove calls are
     * thread-safe, but iterating it needs a synchronized block on the set.
     */
    private final Set<String> urls = Collections.synchronizedSet(new HashSet<String>());

    public static UrlTracker getInstance() {
        return instance;
    }

    public Set<String> getUrls() {
        return urls;
    }
}
