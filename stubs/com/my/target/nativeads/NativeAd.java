// Stand-in for the ad network native ad class com.my.target.nativeads.NativeAd.
package com.my.target.nativeads;

import android.content.Context;
import android.view.View;

import com.my.target.nativeads.banners.NativePromoBanner;

/**
 * load() answers through the listener at once: a banner for the slot id, or onNoAd with the reason
 * a test set in noAdReason (used once). registerView reports the show and makes the view's clicks
 * reach onClick.
 */
public class NativeAd {
    /** A test sets this to make the next load fail with this reason. */
    public static String noAdReason;

    private final int slotId;
    private boolean autoLoadImages;
    private NativeAdListener listener;
    private NativePromoBanner banner;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setAutoLoadImages(boolean autoLoadImages) {
        this.autoLoadImages = autoLoadImages;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Answers inside load, before it returns, whereas the SDK answers later, once its request
        // completes.
        String reason = noAdReason;
        noAdReason = null;
        if (reason != null) {
            listener.onNoAd(reason, this);
            return;
        }
        banner = new NativePromoBanner(slotId);
        listener.onLoad(this);
    }

    public NativePromoBanner getBanner() {
        return banner;
    }

    public void registerView(View view) {
        // Reports the show at registration, whether or not the view is ever visible, unlike the
        // SDK.
        listener.onShow(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(NativeAd.this);
            }
        });
    }

    public interface NativeAdListener {
        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);

        void onShow(NativeAd ad);

        void onVideoPlay(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoComplete(NativeAd ad);
    }
}
