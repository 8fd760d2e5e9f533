/*
 * Card view for a Facebook NativeAd. The constructor inflates the shared native ad layout into the
 * card, puts a new MediaView and ImageView into the two placeholder frames, and finds the text
 * views by their NativeAdIds. The setters fill single fields, and bind registers the card with the
 * ad so the install button, icon, title, body and media view take clicks. refresh clears the texts
 * and icon and destroys the media view. A touch on the cancel view reports onAdDismissed to
 * whatever listener setListener stored.
 */
package com.lantavel.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdCardView extends NativeAdView {

    private ImageView iconView;
    private MediaView mediaView;
    private TextView titleView;
    private TextView bodyView;
    private TextView installView;
    private TextView cancelView;

    AdEventListener listener;

    public FacebookAdCardView(Context context) {
        super(context);

        // With this as root the layout's children are attached to the card and the returned view
        // is the card itself, so the lookups below search the whole card.
        View view=LayoutInflater.from(context).inflate(NativeAdLayouts.native_ad_layout,this);

        FrameLayout mediaViewPlaceholder = view.findViewById(NativeAdIds.native_ad_media_placeholder);
        mediaView=new MediaView(context);
        mediaView.setGravity(Gravity.CENTER);
        mediaViewPlaceholder.addView(mediaView);

        FrameLayout iconViewPlaceholder=view.findViewById(NativeAdIds.native_ad_icon_placeholder);
        iconView=new ImageView(context);
        iconViewPlaceholder.addView(iconView);

        titleView=view.findViewById(NativeAdIds.native_ad_title);
        bodyView=view.findViewById(NativeAdIds.native_ad_body);

        cancelView=view.findViewById(NativeAdIds.native_ad_cancel);
        installView=view.findViewById(NativeAdIds.native_ad_install);

        // Only the cancel view gets this handler; the other views get their click handling from
        // bind.
        cancelView.setOnTouchListener(touchListener);
    }

    @Override
    void setAction(String action) {
        installView.setText(action);
    }

    @Override
    public void setBody(String body) {
        bodyView.setText(body);
    }

    @Override
    public void setIcon(NativeAd ad) {
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(),iconView);
    }

    @Override
    void setListener(AdEventListener listener) {
        this.listener=listener;
    }

    @Override
    public void setMediaView(NativeAd ad) {
        mediaView.setNativeAd(ad);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void refresh() {
        titleView.setText("");
        bodyView.setText("");
        iconView.setImageDrawable(null);
        mediaView.destroy();
    }

    @Override
    public void bind(NativeAd ad) {
        List<View> clickViews=new ArrayList<>();
        clickViews.add(installView);
        clickViews.add(iconView);
        clickViews.add(titleView);
        clickViews.add(bodyView);
        clickViews.add(mediaView);
        // The card is passed as the ad's container, and cancelView is not in the clickable list,
        // so a touch on it goes only to the handler below.
        ad.registerViewForInteraction(this,clickViews);
    }

    private OnTouchListener touchListener=new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v.getId()==NativeAdIds.native_ad_cancel){
                // Firing only on ACTION_DOWN gives one dismiss per gesture; with no listener set
                // the touch does nothing.
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    if(listener!=null){
                        listener.onAdDismissed();
                    }
                }
            }
            // Returning true for every event consumes the whole gesture, so the cancel view's own
            // click handling never runs.
            return true;
        }
    };
}
