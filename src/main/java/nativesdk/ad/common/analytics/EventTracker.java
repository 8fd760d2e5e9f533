/*
 * Takes an action name and a JSON string describing one event.
 */
package nativesdk.ad.common.analytics;

public interface EventTracker {
    void sendEvent(String action, String json);
}
