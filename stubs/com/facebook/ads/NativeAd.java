// Stand-in for the Audience Network SDK (com.facebook.ads): a native ad. No network: a load fills
// at once with texts made from the placement id ("title <id>", "body <id>", "cta <id>", icon and
// cover urls on 127.0.0.1), unless the placement id starts with "nofill", which gets a no-fill
// error. Images are not downloaded: downloadAndDisplayImage shows a colour made from the url.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd implements Ad {

    /**
     * An image of the ad, by url.
     */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;
    private List<View> clickViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        // The context is ignored here.
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper: onAdLoaded, or onError for a "nofill" placement.
     */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId.startsWith("nofill")) {
                    if (listener != null) {
                        listener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /** Null until loaded, as are the other texts and images. */
    public String getAdTitle() {
        return loaded ? "title " + placementId : null;
    }

    public String getAdBody() {
        return loaded ? "body " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "cta " + placementId : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image("http://127.0.0.1/" + placementId + "/icon.png") : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image("http://127.0.0.1/" + placementId + "/cover.png") : null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        // Sets the drawable at once, with no download; a null image clears the view.
        view.setImageDrawable(image == null ? null : new ColorDrawable(0xFF000000 | image.getUrl().hashCode()));
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    /**
     * A click on any of clickViews reports onAdClicked; the ad shown in view logs its impression.
     */
    public void registerViewForInteraction(View view, List<View> clickViews) {
        unregisterView();
        this.clickViews = new ArrayList<>(clickViews);
        for (View clickView : this.clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
        // Logs the impression right after registration, whether or not the view is ever on screen,
        // unlike the SDK, which waits until the ad is visible.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    private void unregisterView() {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(null);
        }
        clickViews.clear();
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        unregisterView();
        loaded = false;
    }
}
