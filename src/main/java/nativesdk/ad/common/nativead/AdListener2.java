/*
 * Callbacks a loader reports through: start, loaded ads or an error message, and clicks.
 */
package nativesdk.ad.common.nativead;

import java.util.List;

public interface AdListener2 {
    void onStart();

    void onLoaded(List<NativeAd2> ads);

    void onError(String message);

    /**
     * The user clicked ad.
     */
    void onClicked(NativeAd2 ad);
}
