/*
 * Chooses and drives the loader for one native ad unit. load reads the unit's config, builds the
 * loader that matches its source, hands it the shared forwarder and starts it. Every callback,
 * config errors included, passes through the forwarder, which drops it once cancel has set the
 * flag. A callback that fires while no listener is set is also dropped.
 */
package nativesdk.ad.nt;

import android.content.Context;

import java.util.List;

import nativesdk.ad.common.common.network.data.FetchAppConfigResult;
import nativesdk.ad.common.nativead.AdListener2;
import nativesdk.ad.common.nativead.FacebookNativeAd;
import nativesdk.ad.common.nativead.NativeAd2;
import nativesdk.ad.common.nativead.NativeAdAdapter;
import nativesdk.ad.common.nativead.NativeAdLoader;
import nativesdk.ad.common.nativead.VkNativeAd;
import nativesdk.ad.common.utils.AppConfig;

/**
 * The SDK's native ad for one unit: the unit's config in AppConfig picks the source ("apx",
 * "facebook" or "vk") that loads it. Results reach the listener until cancel().
 */
public class UnitNativeAd implements NativeAdLoader {
    private final Context context;
    private final String unitId;
    private AdListener2 listener;
    /**
     * The flag is volatile, so a cancel made on one thread is seen by callbacks running on any
     * other thread.
     */
    private volatile boolean cancelled = false;

    // Passes each callback on while not cancelled; every source gets this one.
    private final AdListener2 forwarder = new AdListener2() {
        @Override
        public void onStart() {
            if (!cancelled && listener != null) listener.onStart();
        }

        @Override
        public void onLoaded(List<NativeAd2> ads) {
            if (!cancelled && listener != null) listener.onLoaded(ads);
        }

        @Override
        public void onError(String message) {
            if (!cancelled && listener != null) listener.onError(message);
        }

        @Override
        public void onClicked(NativeAd2 ad) {
            if (!cancelled && listener != null) listener.onClicked(ad);
        }
    };

    public UnitNativeAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        // The no-argument load asks for a single ad.
        load(1);
    }

    /**
     * Loads count ads from the unit's source; no unit or an unknown source reach onError.
     */
    @Override
    public void load(int count) {
        // The config is read again on every load, and a new source object is built each time
        // rather than kept.
        FetchAppConfigResult.NativeUnit unit = AppConfig.getInstance(context).getNativeUnit(unitId);
        if (unit == null) {
            forwarder.onError("No unit: " + unitId);
            return;
        }
        NativeAdLoader source;
        // apx units get the unitId and the whole unit config, while facebook and vk get only
        // sourceId. The constant comes first in each comparison, so a null source falls through to
        // the unknown branch.
        if ("apx".equals(unit.source)) {
            source = new NativeAdAdapter(context, unitId, unit);
        } else if ("facebook".equals(unit.source)) {
            source = new FacebookNativeAd(context, unit.sourceId);
        } else if ("vk".equals(unit.source)) {
            source = new VkNativeAd(context, unit.sourceId);
        } else {
            forwarder.onError("Unknown source: " + unit.source);
            return;
        }
        // The forwarder is attached before load, so no callback the source makes during load is
        // missed.
        source.setListener(forwarder);
        source.load(count);
    }

    /**
     * Stops the ad: nothing more reaches the listener.
     */
    public void cancel() {
        // The running source is not stopped; its later results simply end in the forwarder. The
        // flag is never reset, so later load calls on this instance stay silent too.
        cancelled = true;
    }
}
