package nativesdk.ad.common.nativead;

import java.util.List;

public interface AdListener2 {
    void onStart();

    void onLoaded(List<NativeAd2> ads);

    void onError2(String message);

    /**
     * Overload for a single ad. The other onLoaded receives several ads.
     */
    void onLoaded(NativeAd2 ad);
}
