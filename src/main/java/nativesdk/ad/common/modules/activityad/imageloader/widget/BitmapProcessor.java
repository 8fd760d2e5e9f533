/*
 * Transforms a loaded bitmap before the view displays it.
 */
package nativesdk.ad.common.modules.activityad.imageloader.widget;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    Bitmap process(Bitmap bitmap);
}
