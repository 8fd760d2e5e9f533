/*
 * Shows the first ad of a mediated list. bindView checks expiry, maps that ad's type string to a
 * style index, builds the matching view and swaps it into the container before reporting
 * onAdLoaded. The two apx variants and the Facebook variant return the inflated
 * InterstitialAdTemplateView itself. The two AdMob variants wrap it in the AdMob native ad view
 * and register each filled subview with that wrapper. setAdList must supply the list before
 * bindView; context, listener and config come from BaseAd.
 */
package com.lantavel.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

import nativesdk.ad.common.modules.activityad.imageloader.widget.BasicLazyLoadImageView;
import nativesdk.ad.common.nativead.NativeAd2;
import nativesdk.ad.common.storage.AdInfo;
import nativesdk.ad.nt.mediation.adapter.apx.NativeVideoView;

public class MultiNativeAdView extends BaseAd{
    /**
     * Only element 0 is ever shown; the rest of the list is ignored.
     */
    private List<NativeAd2> adList;

    public MultiNativeAdView(Context baseContext) {
        super(baseContext);
    }

    @Override
    public void bindView(NativeAdView container) {
        // Expiry is checked before the list, so an expired ad fails even when the list is empty.
        if(isExpired()){
            config.log("ad expire");
            if(listener!=null){
                listener.onAdFailed();
            }
            return;
        }
        View v=null;
        // A null or empty list returns with no listener call at all, neither loaded nor failed.
        if(adList!=null&&!adList.isEmpty()){
            config.log("avazu show();");
            final NativeAd2 ad=adList.get(0);
            // the ad source type selects the view variant
            String type=ad.getAdType();
            // Stays -1 for any type not listed below; for example "admob_content" gives 3 and
            // leads to createAdmobContentView.
            int styleIndex=-1;
            // A switch on a String throws NullPointerException if getAdType returns null.
            switch (type) {
                case "apx_install":
                    styleIndex = 0;
                    break;
                case "apx_content":
                    styleIndex = 1;
                    break;
                case "admob_install":
                    styleIndex = 2;
                    break;
                case "admob_content":
                    styleIndex = 3;
                    break;
                case "facebook":
                    styleIndex = 4;
                    break;
            }

            // There is no default case, so an index of -1 leaves v null.
            switch (styleIndex) {
                case 0:{
                    v=createApxInstallView(ad);
                }
                break;

                case 1:{
                    v=createApxContentView(ad);
                }
                break;

                case 2:{
                    v=createAdmobInstallView(ad);
                }
                break;

                case 3:{
                    v=createAdmobContentView(ad);
                }
                break;

                case 4:{
                     v=createFacebookView(ad);
                }
                break;
            }
            // Without a listener the built view is dropped and the container stays as it was. When
            // v is null the container keeps its old children, but onAdLoaded still fires.
            if(listener!=null){
                 if(v!=null){
                     container.removeAllViews();
                     container.addView(v);
                 }
                // The container is set to fill its parent in both directions whether or not a new
                // view was added.
                container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdLoaded(container);
            }
        }
    }


    /**
     * In the install variant the media slot is a player set to start on its own. The cast in
     * getMediaView must agree with the "apx_install" type, or it throws ClassCastException.
     */
    private View createApxInstallView(NativeAd2 ad){
        // Inflating with a null root drops the layout root's own layout params; the cast below
        // needs that root to be an InterstitialAdTemplateView, or it throws ClassCastException.
        View view= LayoutInflater.from(context).inflate(NativeAdLayouts.native_ad_layout,null);
        final InterstitialAdTemplateView adView=(InterstitialAdTemplateView) view;
        // The template view gets the listener before binding, so it reports to the same listener
        // as bindView.
        adView.setAdListener(listener);
        // The provider supplies the icon and media views; here the icon starts loading from the
        // icon URL as soon as it is created.
        adView.bindNativeAd(new AdViewProvider() {
            @Override
            public ImageView getIconView() {
                BasicLazyLoadImageView iconView=new BasicLazyLoadImageView(context);
                iconView.loadImage(ad.getIconUrl());
                return iconView;
            }

            @Override
            public View getMediaView() {
                NativeVideoView videoView = new NativeVideoView(context);
                videoView.setNativeAd((AdInfo) ad.getExtra());
                videoView.setAutoPlay(true);
                return videoView;
            }
        });

        TextView titleView=adView.getTitleView();
        TextView bodyView=adView.getBodyView();
        TextView installView=adView.getInstallView();

        titleView.setText(ad.getTitle());
        bodyView.setText(ad.getBody());
        installView.setText(ad.getCallToAction());
        // The impression is recorded on the template view only after all three texts are filled.
        ad.onImpression(adView);
        return view;
    }

    /**
     * Same as the install variant, except that the media slot is a lazy image loaded from the ad's
     * image URL instead of a video player.
     */
    private View createApxContentView(NativeAd2 ad){
        View view= LayoutInflater.from(context).inflate(NativeAdLayouts.native_ad_layout,null);
        final InterstitialAdTemplateView adView=(InterstitialAdTemplateView) view;
        adView.setAdListener(listener);
        adView.bindNativeAd(new AdViewProvider() {
            @Override
            public ImageView getIconView() {
                BasicLazyLoadImageView iconView=new BasicLazyLoadImageView(context);
                iconView.loadImage(ad.getIconUrl());
                return iconView;
            }

            @Override
            public View getMediaView() {
                BasicLazyLoadImageView imageView = new BasicLazyLoadImageView(context);
                imageView.loadImage(ad.getImageUrl());
                return imageView;
            }
        });

        TextView titleView=adView.getTitleView();
        TextView bodyView=adView.getBodyView();
        TextView installView=adView.getInstallView();

        titleView.setText(ad.getTitle());
        bodyView.setText(ad.getBody());
        installView.setText(ad.getCallToAction());
        ad.onImpression(adView);
        return view;
    }


    /**
     * Here the provider returns empty views, and the code reads them back from the template
     * afterwards to fill them.
     */
    private View createFacebookView(NativeAd2 ad){
        View view= LayoutInflater.from(context).inflate(NativeAdLayouts.native_ad_layout,null);
        final InterstitialAdTemplateView adView=(InterstitialAdTemplateView) view;
        adView.setAdListener(listener);
        adView.bindNativeAd(new AdViewProvider() {
            @Override
            public ImageView getIconView() {
                return new BasicLazyLoadImageView(context);
            }

            @Override
            public View getMediaView() {
                return new MediaView(context);
            }
        });

        // The cast relies on getMediaView returning the Facebook MediaView the provider made, and
        // on the extra being a Facebook NativeAd.
        com.facebook.ads.MediaView mediaView=(MediaView) adView.getMediaView();
        mediaView.setNativeAd((com.facebook.ads.NativeAd) ad.getExtra());


        // Same reliance as above: the template must hand back the lazy image view the provider
        // created.
        BasicLazyLoadImageView iconView=(BasicLazyLoadImageView) adView.getIconView();
        iconView.loadImage(ad.getIconUrl());

        TextView titleView=adView.getTitleView();
        TextView bodyView=adView.getBodyView();
        TextView installView=adView.getInstallView();

        titleView.setText(ad.getTitle());
        bodyView.setText(ad.getBody());
        installView.setText(ad.getCallToAction());
        ad.onImpression(adView);
        return view;
    }

    /**
     * Wraps the template inside an AdMob NativeAppInstallAdView and returns the wrapper instead of
     * the template.
     */
    private View createAdmobInstallView(NativeAd2 ad){
        NativeAppInstallAdView adView=new NativeAppInstallAdView(context);
        // Inflating with adView as parent but attachToRoot false gives the layout params of the
        // wrapper; the next line attaches it by hand.
        View view= LayoutInflater.from(context).inflate(NativeAdLayouts.native_ad_layout,adView,false);
        adView.addView(view);
        final InterstitialAdTemplateView realAdView=(InterstitialAdTemplateView) view;
        realAdView.setAdListener(listener);
        realAdView.bindNativeAd(new AdViewProvider() {
            @Override
            public ImageView getIconView() {
                return new BasicLazyLoadImageView(context);
            }

            @Override
            public View getMediaView() {
                return new BasicLazyLoadImageView(context);
            }
        });

        BasicLazyLoadImageView mediaView=(BasicLazyLoadImageView) realAdView.getMediaView();
        mediaView.loadImage(ad.getImageUrl());

        // Each subview is filled and then registered with the AdMob wrapper under its asset role:
        // image, icon, headline, body and call to action.
        adView.setImageView(mediaView);

        BasicLazyLoadImageView iconView=(BasicLazyLoadImageView) realAdView.getIconView();
        iconView.loadImage(ad.getIconUrl());
        adView.setIconView(iconView);

        TextView titleView=realAdView.getTitleView();
        titleView.setText(ad.getTitle());
        adView.setHeadlineView(titleView);

        TextView bodyView=realAdView.getBodyView();
        bodyView.setText(ad.getBody());
        adView.setBodyView(bodyView);

        TextView installView=realAdView.getInstallView();
        installView.setText(ad.getCallToAction());
        adView.setCallToActionView(installView);

        // Called last, after every asset view is registered; the extra must be an AdMob formats
        // NativeAd, or the cast throws.
        adView.setNativeAd((NativeAd) ad.getExtra());

        ad.onImpression(adView);
        // The container receives the AdMob wrapper, with the template inside it.
        return adView;
    }


    /**
     * Same as the install variant but wrapped in a NativeContentAdView.
     */
    private View createAdmobContentView(NativeAd2 ad){
        NativeContentAdView adView=new NativeContentAdView(context);
        View view= LayoutInflater.from(context).inflate(NativeAdLayouts.native_ad_layout,adView,false);
        adView.addView(view);
        final InterstitialAdTemplateView realAdView=(InterstitialAdTemplateView) view;
        realAdView.setAdListener(listener);
        realAdView.bindNativeAd(new AdViewProvider() {
            @Override
            public ImageView getIconView() {
                return new BasicLazyLoadImageView(context);
            }

            @Override
            public View getMediaView() {
                return new BasicLazyLoadImageView(context);
            }
        });

        BasicLazyLoadImageView mediaView=(BasicLazyLoadImageView) realAdView.getMediaView();
        mediaView.loadImage(ad.getImageUrl());

        adView.setImageView(mediaView);

        BasicLazyLoadImageView iconView=(BasicLazyLoadImageView) realAdView.getIconView();
        iconView.loadImage(ad.getIconUrl());
        // Content ads register the icon as the logo view, where install ads use setIconView.
        adView.setLogoView(iconView);

        TextView titleView=realAdView.getTitleView();
        titleView.setText(ad.getTitle());
        adView.setHeadlineView(titleView);

        TextView bodyView=realAdView.getBodyView();
        bodyView.setText(ad.getBody());
        adView.setBodyView(bodyView);

        TextView installView=realAdView.getInstallView();
        installView.setText(ad.getCallToAction());
        adView.setCallToActionView(installView);

        adView.setNativeAd((NativeAd) ad.getExtra());

        ad.onImpression(adView);
        return adView;
    }

    /**
     * Keeps the caller's list as it is given; bindView later reads only element 0.
     */
    public void setAdList(List<NativeAd2> list){
        this.adList=list;
    }
}
