// Stand-in for the Audience Network SDK (com.facebook.ads): the view that shows a native ad's cover.
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {

    public MediaView(Context context) {
        super(context);
    }

    /**
     * Shows the ad's cover image.
     */
    public void setNativeAd(NativeAd ad) {
        removeAllViews();
        ImageView cover = new ImageView(getContext());
        // Shows a colour, never the downloaded cover or video that the SDK's view shows.
        NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), cover);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        removeAllViews();
    }
}
