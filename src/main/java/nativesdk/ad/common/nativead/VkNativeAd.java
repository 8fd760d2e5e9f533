/*
 * Adapts one com.my.target native ad, created from a numeric slot id, to the NativeAd2 abstraction
 * and forwards its events to an AdListener2. load(int) checks the count, parses placementId into a
 * slot id, builds a new SDK ad with its listener and starts the request. The listener has to be
 * set before load(int): with no listener the method returns without creating or requesting
 * anything. The content getters read the banner of the created ad, onImpression registers a view
 * with it, and load() releases nothing.
 */
package nativesdk.ad.common.nativead;

import android.content.Context;
import android.view.View;


import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.common.common.log.Logger;

/**
 * Wraps one com.my.target native ad. The placementId field holds the slot id, which is parsed as
 * an integer when a load starts.
 */
public class VkNativeAd extends AbstractNativeAd implements NativeAdLoader {
    private Context context;
    private AdListener2 listener;

    public VkNativeAd(Context context, String id) {
        super();
        this.context = context;
        this.placementId = id;
    }

    /**
     * Null until load(int) runs with a listener and a valid slot id. Each such call replaces it
     * with a new SDK ad.
     */
    private com.my.target.nativeads.NativeAd nativeAd;
    @Override
    public String getAdType() {
        return "vk";
    }

    @Override
    public String getBody() {
        // Each getter returns null until a load has created an ad with a banner.
        return nativeAd == null || nativeAd.getBanner() == null ? null : nativeAd.getBanner().getDescription();
    }

    @Override
    public String getIconUrl() {
        return nativeAd == null || nativeAd.getBanner() == null ? null : nativeAd.getBanner().getIcon().getUrl();
    }

    @Override
    public String getImageUrl() {
        // Returns the large image URL, while getIconUrl returns the icon URL.
        return nativeAd == null || nativeAd.getBanner() == null ? null : nativeAd.getBanner().getImage().getUrl();
    }

    @Override
    public String getTitle() {
        return nativeAd == null || nativeAd.getBanner() == null ? null : nativeAd.getBanner().getTitle();
    }

    @Override
    public String getCallToAction() {
        return nativeAd == null || nativeAd.getBanner() == null ? null : nativeAd.getBanner().getCtaText();
    }

    @Override
    public Object getExtra() {
        // Returns the raw SDK ad, or null if no load has created one.
        return nativeAd;
    }

    @Override
    public void load() {
        // Nothing to release for VK ads.
    }

    @Override
    public void load(int adNum) {
        // Accepts 1 to 100, so 5 passes and 0 throws. Counts above 1 are only logged, because a
        // single ad is always requested.
        if(adNum<1 || adNum>100)
            throw new IllegalArgumentException("Wrong ad num: "+adNum+", should be in [1, 100]");
        if(adNum > 1)
            Logger.log("VK not support load for more than 1 ads. Only return 1 ad");
        // Without a listener nothing happens. No ad is created, and no error can be reported.
        if(listener != null) {
            // A missing id is reported through the listener instead of being thrown.
            if(placementId == null) {
                listener.onError("No slot_id");
                return;
            }
            int slotId;
            try {
                // For example "1234" gives slot 1234. Values such as "abc", "12.5" or one beyond
                // the int range fail and are reported as a wrong slot id.
                slotId = Integer.valueOf(placementId);
            } catch (Exception e) {
                listener.onError("Wrong slot_id");
                return;
            }

            nativeAd = new com.my.target.nativeads.NativeAd(slotId, context);
            // Asks the SDK to load the ad's images automatically together with the ad.
            nativeAd.setAutoLoadImages(true);
            nativeAd.setListener(new com.my.target.nativeads.NativeAd.NativeAdListener() {
                @Override
                public void onLoad(com.my.target.nativeads.NativeAd nativeAd) {
                    if(listener != null) {
                        List<NativeAd2> list = new ArrayList<>();
                        list.add(VkNativeAd.this);
                        listener.onLoaded(list);
                    }
                }

                @Override
                public void onNoAd(String reason, com.my.target.nativeads.NativeAd nativeAd) {
                    if(listener != null) {
                        listener.onError(reason);
                    }
                }

                @Override
                public void onClick(com.my.target.nativeads.NativeAd nativeAd) {
                    if(listener != null) {
                        listener.onClicked(VkNativeAd.this);
                    }
                }

                @Override
                public void onShow(com.my.target.nativeads.NativeAd nativeAd) {
                    // A shown ad is reported to the listener as onStart.
                    if(listener != null) {
                        listener.onStart();
                    }
                }

                // Video playback events are accepted but not forwarded to the listener.
                @Override
                public void onVideoPlay(com.my.target.nativeads.NativeAd nativeAd) {

                }

                @Override
                public void onVideoPause(com.my.target.nativeads.NativeAd nativeAd) {

                }

                @Override
                public void onVideoComplete(com.my.target.nativeads.NativeAd nativeAd) {

                }
            });
            nativeAd.load();
        }
    }

    @Override
    public void onImpression(View view) {
        // The base behaviour runs first. The view is registered with the SDK ad only if a load has
        // created one.
        super.onImpression(view);
        if(nativeAd != null) {
            nativeAd.registerView(view);
        }

    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
}
