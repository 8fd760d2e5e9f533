/*
 * Callback that receives a lazy-load view and the drawable loaded for it.
 */
package nativesdk.ad.common.modules.activityad.imageloader.widget;

import android.graphics.drawable.Drawable;

public interface LoadCallback {
    boolean onLoaded(LazyLoadImageView view, Drawable drawable);
}
