/*
 * Base for NativeAd2 implementations: every content getter returns null, and the ad type returns
 * an empty string, until a subclass overrides it. Cache time and the impression count live here,
 * so all subclasses share one impression rule.
 */
package nativesdk.ad.common.nativead;

import android.view.View;

public abstract class AbstractNativeAd implements NativeAd2 {
    protected String placementId;
    /**
     * Stays -1 until a subclass sets it.
     */
    protected long cacheTime = -1;
    protected int impressionCount = 0;

    @Override
    public String getAdType() {
        return "";
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public long getCacheTime() {
        return cacheTime;
    }

    @Override
    public boolean isImpressed() {
        // True from the first onImpression call on.
        return impressionCount > 0;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return null;
    }

    @Override
    public Object getExtra() {
        return null;
    }

    @Override
    public void onImpression(View view) {
        impressionCount += 1;
    }
}
