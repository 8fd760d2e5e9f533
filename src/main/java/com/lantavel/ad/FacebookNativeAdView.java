package com.lantavel.ad;

import android.content.Context;

import com.facebook.ads.NativeAd;

public class FacebookNativeAdView extends BaseAd {


    private NativeAd nativeAd;

    public FacebookNativeAdView(Context baseContext) {
        super(baseContext);
    }


    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
    }

    /**
     * Consumed is checked before expiry, and either one ends with onAdFailed and no view
     * changes. setNativeAd must have been called first, since nativeAd is read directly.
     */
    @Override
    public void bindView(final NativeAdView adView) {

        if (isConsumed()) {
            config.log("ad cancel");
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }

        if(isExpired()){
            config.log("ad expire");
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }

        String title=nativeAd.getAdTitle();

        config.log("show,title:"+title);
        String desc = nativeAd.getAdBody();
        adView.setAction(nativeAd.getAdCallToAction());
        adView.setTitle(title);
        adView.setBody(desc);

        // Download and display the ad icon.
        adView.setIcon(nativeAd);

        // Download and display the cover image.
        adView.setMediaView(nativeAd);

        // Register the views for clicks
        adView.bind(nativeAd);

        // The view gets the listener before onAdLoaded, so the card's cancel touch reports to the
        // same listener.
        adView.setListener(listener);
        listener.onAdLoaded(adView);
    }




}
