/*
 * Image loader that, for each URL, first hands it to the shared image cache manager's preload and
 * then decodes the bitmap through BitmapLoader with the context kept from construction.
 */
package nativesdk.ad.common.modules.activityad.imageloader.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import nativesdk.ad.common.modules.activityad.imageloader.BaseImageLoader;
import nativesdk.ad.common.modules.activityad.imageloader.BitmapLoader;
import nativesdk.ad.common.modules.activityad.imageloader.ImageCacheManager;

public class PreloadingImageLoader extends BaseImageLoader {
    private Context context;

    public PreloadingImageLoader(Handler handler, String url, Context c) {
        super(handler, url);
        context = c;
    }

    @Override
    protected Bitmap decodeBitmap(String url) {
        // The preload request is made before decoding, inside this same call.
        ImageCacheManager.getInstance().preload(url, 1.f);
        return BitmapLoader.loadBitmap(context, url);
    }
}
