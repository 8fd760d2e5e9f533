/*
 * Builds the Loader that SmartPreloader forwards its preload calls to.
 */
package nativesdk.ad.common.modules.activityad.loader;

import android.content.Context;

public interface LoaderProvider {
    Loader createLoader(Context context);
}
