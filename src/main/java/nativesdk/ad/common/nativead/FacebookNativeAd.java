/*
 * Adapts a single Facebook NativeAd to the NativeAd2 abstraction and reports its events through an
 * AdListener2. A caller sets the listener and then calls load(int), which checks the count, may
 * register test devices, and then builds and starts a new NativeAd. The SDK callbacks map onto
 * onLoaded, onError, onClicked and onStart. The content getters read from that NativeAd and give
 * null before any load has created it. onImpression binds a view to the ad, and load() with no
 * arguments destroys the current ad.
 */
package nativesdk.ad.common.nativead;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.common.common.log.Logger;
import nativesdk.ad.common.market.MarketSettings;
import nativesdk.ad.common.utils.SdkPreferences;

/**
 * Wraps one Facebook native ad. The placementId field holds the placement id passed to NativeAd.
 */
public class FacebookNativeAd extends AbstractNativeAd implements NativeAdLoader {
    private NativeAd facebookAd;
    private Context context;

    public FacebookNativeAd(Context context, String id) {
        super();
        this.context = context;
        this.placementId = id;
    }

    /**
     * Creates a fresh NativeAd for placementId on every run, attaches the event bridge, then
     * starts the request. The listener field is read when each callback fires, so a listener set
     * after this call still gets later events, and a null listener drops them silently.
     */
    private void startFacebookLoad() {
        facebookAd = new NativeAd(context, placementId);

        // Set a listener to get notified on changes or when the user interact with the ad.
        facebookAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if(listener!=null)
                    listener.onError(adError.toString());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The load time is stamped before the listener is notified, so cacheTime is
                // already set when onLoaded sees the ad.
                cacheTime = System.currentTimeMillis();
                if(listener!=null) {
                    // The listener gets a one-element list holding this wrapper, not the raw SDK
                    // ad.
                    List<NativeAd2> list = new ArrayList<>();
                    list.add(FacebookNativeAd.this);
                    listener.onLoaded(list);

                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if(listener!=null)
                    listener.onClicked(FacebookNativeAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Facebook's impression logging is reported to the listener as onStart.
                if(listener!=null)
                    listener.onStart();
            }
        });

        // Initiate a request to load the ad.
        facebookAd.loadAd();
    }

    @Override
    public String getAdType() {
        return "facebook";
    }

    @Override
    public String getBody() {
        return facebookAd == null ? null : facebookAd.getAdBody();
    }

    @Override
    public String getIconUrl() {
        return facebookAd == null ? null : facebookAd.getAdIcon().getUrl();
    }

    @Override
    public String getImageUrl() {
        return facebookAd == null ? null : facebookAd.getAdCoverImage().getUrl();
    }

    @Override
    public String getTitle() {
        return facebookAd == null ? null : facebookAd.getAdTitle();
    }

    @Override
    public String getCallToAction() {
        return facebookAd == null ? null : facebookAd.getAdCallToAction();
    }

    @Override
    public Object getExtra() {
        // Returns the raw SDK NativeAd, or null before the first load.
        return facebookAd;
    }


    @Override
    public void load() {
        // Releases the loaded Facebook ad.
        if(facebookAd != null) {
            facebookAd.destroy();
        }
    }

    @Override
    public void load(int adNum) {
        // Accepts 1 to 100, so 0 or 101 throws. Past this check adNum is not used, and a single ad
        // is requested.
        if(adNum<1 || adNum>100)
            throw new IllegalArgumentException("Wrong ad num: "+adNum+", should be in [1, 100]");
        // Only when logging is enabled are stored test device ids added to AdSettings, and this
        // happens before the request is built. A null or empty list skips the registration, but
        // the test-mode state is still logged.
        if(MarketSettings.logEnabled) {
            List<String> devices = SdkPreferences.getFbTestDeviceIds(context.getApplicationContext());
            if(devices != null && devices.size() != 0) {
                Logger.log("FB test devices: " + devices.toString());
                AdSettings.addTestDevices(devices);
            }
            Logger.log("is FB Test Device ? " + AdSettings.isTestMode(context));
        }
        startFacebookLoad();
    }

    @Override
    public void onImpression(View view) {
        // Runs the base class behaviour first, then registers the view with the Facebook ad.
        // Before any load, only the base step happens.
        super.onImpression(view);
        if(facebookAd != null) {
            facebookAd.registerViewForInteraction(view);
        }

    }

    /**
     * Receives load, error, click and impression events. It may be null, in which case those
     * events are ignored.
     */
    AdListener2 listener;
    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
}
