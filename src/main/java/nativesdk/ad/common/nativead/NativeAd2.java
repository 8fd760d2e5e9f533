package nativesdk.ad.common.nativead;

import android.view.View;

/**
 * Read-only view of a loaded ad. onImpression records one display.
 */
public interface NativeAd2 {
    String getTitle2();

    String getCategory();

    long getCacheTime();

    boolean isImpressed();

    String getImageUrl();

    String getVideoUrl();

    String getClickUrl();

    String getNoticeUrl();

    Object getExtra();

    void onImpression(View view);
}
