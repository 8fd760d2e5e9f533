/*
 * A plain Gson model: AppConfigData holds the Config with its Params, the NativeUnitGroup of unit
 * lists and a version string. Gson matches JSON names to the public field names, so renaming a
 * field makes its value read as the default.
 */
package nativesdk.ad.common.common.network.data;

import java.util.List;

/**
 * The app config as Gson reads it from files/app.config: params, the unit lists and a version.
 */
public class FetchAppConfigResult {

    public static class AppConfigData {
        public Config config;
        public NativeUnitGroup unitGroup;
        public String version;
    }

    public static class Config {
        public Params params;
    }

    /**
     * The settings AppConfig copies; a field missing from the file reads as 0, false or null.
     */
    public static class Params {
        public int sessionLimit;
        public long refreshIntervalMs;
        public long cacheExpiryMs;
        public boolean adsEnabled;
        public boolean preloadEnabled;
        public boolean cacheEnabled;
        public String tabFilter;
        public long timeoutMs;
        public boolean testMode;
        /**
         * DKConfig declares no fields, so Gson skips every key of each entry and the list holds
         * empty objects.
         */
        public List<DKConfig> dkConfigs;
        public long appConfigIntervalMs;

        /**
         * Several fields share one declaration here; Gson still reads each of them by its own
         * name.
         */
        public boolean appWallEnabled, rewardEnabled;
        public int retryCount, batchSize;
        public long smartIntervalMs, coreIntervalMs;

        public int maxItems;
        public long requestTimeoutMs;
        public boolean prefetchEnabled, smartEnabled, playableEnabled, strictMode;
        public long smartDelayMs, backoffMs, fallbackMs, idleMs, cacheMs, dailyMs;

        public boolean nativeEnabled;
        public long lastSyncMs;
        public int minVersion;

        public String defaultTag, extraTag;
        public int priority;
        public int level;
        public int pageSize;
        public boolean debugEnabled;
        public String sourceId, sourceName;
        public int maxTimeout;

        // Click-through limit of a market jump, GP reporting, and the background service's
        // preload and report settings.
        public int clickLimit;
        public boolean gpReportEnabled;
        public boolean wifiEnabled, mobileEnabled, noticeEnabled;
        public long wifiIntervalMs, mobileIntervalMs, noticeExpiryMs, gpExpiryMs;
        public int noticeMaxRetry, gpMaxRetry;
    }

    /**
     * AdTypeResolver.getAdType tests these lists in the order native, appwall, reward, smart. An
     * empty or missing list counts as none.
     */
    public static class NativeUnitGroup {
        public List<NativeUnit> nativeUnits;
        public List<NativeUnit> rewardUnits;
        public List<NativeUnit> appWallUnits;
        public List<NativeUnit> smartUnits;
    }

    /**
     * One ad unit. source is "apx", "facebook" or "vk"; sourceId is the facebook placement id or
     * the vk slot id. adType "subscribe" with optinRate (0..100) makes that share of apx loads
     * subscribe ads.
     */
    public static class NativeUnit {
        public String unitId;
        public String adType;
        /**
         * AdTypeResolver.isSubscribeType compares it with a draw of 0 to 99. A value of 0 never
         * passes, 100 or more always passes, and 30 passes in about three loads of ten.
         */
        public int optinRate;
        public int style;
        public boolean videoAllow;
        public String source;
        public String sourceId;
    }

    public static class DKConfig {
    }
}
