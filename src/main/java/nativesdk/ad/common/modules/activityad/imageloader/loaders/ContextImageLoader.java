package nativesdk.ad.common.modules.activityad.imageloader.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import nativesdk.ad.common.modules.activityad.imageloader.BaseImageLoader;
import nativesdk.ad.common.modules.activityad.imageloader.BitmapLoader;

/**
 * Image loader that turns each URL into a bitmap through BitmapLoader, using the context given at
 * construction.
 */
public class ContextImageLoader extends BaseImageLoader {
    private Context context;

    public ContextImageLoader(Handler handler, String url, Context context) {
        super(handler, url);
        this.context = context;
    }

    @Override
    protected Bitmap decodeBitmap(String url) {
        return BitmapLoader.loadBitmap(context, url);
    }
}
