/*
 * Receives a single list of results of type T.
 */
package nativesdk.ad.common.preload;

import java.util.List;

public interface ListCallback<T> {
    void onResult(List<T> adInfos);
}
