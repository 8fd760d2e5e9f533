/*
 * Image view base that decodes a url on a shared thread pool and receives the bitmap on the main
 * thread. loadImage records currentUrl and queues a ContextImageLoader built with this view's
 * handler; handleMessage reads msg.obj as a Pair of url and bitmap and passes successes to the
 * subclass. showBitmap and showDrawable also set currentUrl, so a load started earlier can be
 * recognised as outdated when it lands.
 */
package nativesdk.ad.common.modules.activityad.imageloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nativesdk.ad.common.modules.activityad.imageloader.loaders.ContextImageLoader;

/**
 * ImageView that loads its image from a url on a background thread. currentUrl is the url the view
 * wants now; subclasses decide in onBitmapLoaded whether a finished load still matches it.
 */
public abstract class LazyLoadImageView extends ImageView {
    /**
     * One pool of three threads is shared by all instances, so at most three loads run at once and
     * further ones wait in its queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    protected String currentUrl;

    // Delivers each finished load on the main thread; failed loads (null bitmap) are dropped.
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            Pair<String, Bitmap> result = (Pair<String, Bitmap>) msg.obj;
            if (result.second != null) {
                // The url passed on is the one that was loaded, which may no longer equal
                // currentUrl if loadImage or a show method was called since.
                onBitmapLoaded(result.second, result.first);
            }
        }
    };

    public LazyLoadImageView(Context context) {
        super(context);
    }

    public LazyLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes url the current one and starts loading it.
     */
    public void loadImage(String url) {
        currentUrl = url;
        // Every call queues a new load, even for a url already loading; the loader gets the
        // application context and this view's handler.
        executor.execute(new ContextImageLoader(handler, url, getContext().getApplicationContext()));
    }

    public void showBitmap(Bitmap bitmap, String url) {
        currentUrl = url;
        setImageBitmap(bitmap);
    }

    public void showDrawable(Drawable drawable, String url) {
        currentUrl = url;
        setImageDrawable(drawable);
    }

    public abstract void showDefaultImage();

    /**
     * Returns whether the bitmap was shown.
     */
    public abstract boolean onBitmapLoaded(Bitmap bitmap, String url);
}
