/*
 * Lazy image view that loads a URL through its parent class, shows a default resource or a
 * transparent drawable for an empty URL, and shows a loaded bitmap only if it matches the current
 * URL, passing it through the optional BitmapProcessor first.
 */
package nativesdk.ad.common.modules.activityad.imageloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import nativesdk.ad.common.modules.activityad.imageloader.UrlTracker;

public class BasicLazyLoadImageView extends LazyLoadImageView {
    private BitmapProcessor bitmapProcessor;
    /**
     * Zero means no default resource, so showDefaultImage uses a transparent drawable.
     */
    int defaultResource = 0;

    public BasicLazyLoadImageView(Context context) {
        super(context);
    }

    public BasicLazyLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the url to the shared tracker when track is true, otherwise removes it; a null or empty
     * url shows the default image instead of loading.
     */
    private final void loadUrl(String url, boolean track) {
        if (track) {
            UrlTracker.getInstance().getUrls().add(url);
        } else {
            UrlTracker.getInstance().getUrls().remove(url);
        }
        if (TextUtils.isEmpty(url)) {
            showDefaultImage();
        } else {
            super.loadImage(url);
        }
    }

    public void setDefaultResource(int resId) {
        this.defaultResource = resId;
    }

    public void setBitmapProcessor(BitmapProcessor processor) {
        bitmapProcessor = processor;
    }

    @Override
    public final boolean onBitmapLoaded(Bitmap bitmap, String url) {
        boolean valid = false;
        // A bitmap for any other url is stale and dropped; returning false tells the caller it was
        // not shown.
        if (url.equals(currentUrl)) {
            valid = true;
            showBitmap(bitmapProcessor != null ? bitmapProcessor.process(bitmap) : bitmap, url);
        }
        return valid;
    }

    /**
     * With no default resource set, shows a transparent drawable so the previous image does not
     * stay visible. Either way the current url is cleared, so a late bitmap is dropped.
     */
    @Override
    public void showDefaultImage() {
        currentUrl = null;
        if (defaultResource == 0) {
            showDrawable(new ColorDrawable(Color.TRANSPARENT), null);
        } else
            setImageResource(defaultResource);
    }

    @Override
    public final void loadImage(String url) {
        // The url is always untracked before loading.
        loadUrl(url, false);
    }
}
