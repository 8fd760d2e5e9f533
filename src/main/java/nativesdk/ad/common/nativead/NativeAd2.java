/*
 * Contract for one native ad: its display content, cache time, impression state, and an impression
 * callback that receives the shown view.
 */
package nativesdk.ad.common.nativead;

import android.view.View;

public interface NativeAd2 {
    String getAdType();

    String getBody();

    long getCacheTime();

    boolean isImpressed();

    String getIconUrl();

    String getImageUrl();

    String getTitle();

    String getCallToAction();

    Object getExtra();

    void onImpression(View view);
}
