/*
 * Template for a native interstitial, filled from an inflated layout. onFinishInflate looks up the
 * placeholder and text views by id. bindNativeAd puts the provider's media and icon views into
 * their placeholders. A touch-down on the cancel view reports onAdDismissed to the current
 * listener.
 */
package com.lantavel.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAdTemplateView extends LinearLayout {

    private TextView bodyView;
    private FrameLayout iconContainer;
    private ImageView iconView;
    private TextView titleView;
    private TextView installView;
    private TextView cancelView;
    private FrameLayout mediaContainer;
    private View mediaView;
    /**
     * May be null; cancel touches are then ignored.
     */
    AdEventListener adListener;

    /**
     * Returns true for every event, so the cancel view consumes all touches and gets no default
     * click handling. Only ACTION_DOWN dismisses.
     */
    private View.OnTouchListener cancelTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (v.getId() == NativeAdIds.native_ad_cancel) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && adListener != null) {
                    adListener.onAdDismissed();
                }
            }

            return true;
        }
    };

    public InterstitialAdTemplateView(Context context) {
        super(context);
    }

    public InterstitialAdTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialAdTemplateView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdEventListener getAdListener() {
        return adListener;
    }

    public TextView getBodyView() {
        return bodyView;
    }

    /**
     * Null until bindNativeAd has been given a provider with an icon view.
     */
    public ImageView getIconView() {
        return iconView;
    }

    public TextView getInstallView() {
        return installView;
    }

    public View getMediaView() {
        return mediaView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * The view fields stay null until this runs after inflation from a layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mediaContainer = findViewById(NativeAdIds.native_ad_media_placeholder);
        iconContainer = findViewById(NativeAdIds.native_ad_icon_placeholder);
        titleView = findViewById(NativeAdIds.native_ad_title);
        bodyView = findViewById(NativeAdIds.native_ad_body);
        cancelView = findViewById(NativeAdIds.native_ad_cancel);
        installView = findViewById(NativeAdIds.native_ad_install);
        cancelView.setOnTouchListener(cancelTouchListener);
    }

    public void setAdListener(AdEventListener listener) {
        adListener = listener;
    }

    /**
     * A null provider changes nothing. Title, body and install text are not set here, and a
     * missing media or icon view leaves its placeholder empty.
     */
    public void bindNativeAd(AdViewProvider ad) {
        if (ad != null) {
            mediaView = ad.getMediaView();
            if (mediaView != null) {
                mediaContainer.addView(mediaView);
            }
            iconView = ad.getIconView();
            if (iconView != null) {
                iconContainer.addView(iconView);
            }

        }
    }
}
