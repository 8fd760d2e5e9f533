/*
 * Makes the reward preloader for a given context and placement.
 */
package nativesdk.ad.common.modules.activityad.loader;

import android.content.Context;

public interface PreloaderFactory {
    RewardPreloader createRewardPreloader(Context context, String placement);
}
