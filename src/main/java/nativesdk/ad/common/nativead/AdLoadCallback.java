/*
 * Callback for an asynchronous ad load, receiving either the loaded ads or an error message.
 */
package nativesdk.ad.common.nativead;

import java.util.List;

public interface AdLoadCallback<T> {
    void onLoaded(List<T> ads);
    void onError(String error);
}
