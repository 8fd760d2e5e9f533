/*
 * Abstract FrameLayout that renders a com.facebook.ads NativeAd. Subclasses fill the icon, title,
 * body, call to action and media from the ad, redraw on refresh and forward events to an
 * AdEventListener.
 */
package com.lantavel.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;

public abstract class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
    abstract void bind(NativeAd ad);
    public abstract void refresh();

    abstract void setIcon(NativeAd ad);
    abstract void setTitle(String title);
    abstract void setBody(String body);
    abstract void setAction(String action);
    abstract void setMediaView(NativeAd ad);

    abstract void setListener(AdEventListener listener);
}
