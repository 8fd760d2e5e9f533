/*
 * Loads the SDK's remote app configuration from a JSON file in the app's private files directory,
 * checks it, and exposes each parameter through getters on one shared instance. getInstance builds
 * the instance. The constructor parses the file with Gson and runs isValid, then either copies
 * every parameter from config.params into fields or falls back to resetDefaults. A valid load also
 * writes the config version and tab filter into the SDK preference file, where SdkPreferences
 * reads them. The static needsReload flag links the two paths: while defaults are in use, each
 * getInstance call builds a new instance and reads the file again, so a config written later is
 * picked up without a restart.
 */
package nativesdk.ad.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.common.common.network.data.FetchAppConfigResult;
import nativesdk.ad.common.common.network.data.FetchAppConfigResult.AppConfigData;
import nativesdk.ad.common.common.network.data.FetchAppConfigResult.NativeUnitGroup;
import nativesdk.ad.common.common.log.Logger;

/**
 * Holds the parsed config as plain fields copied once at construction. Some fields are not set by
 * resetDefaults: priority, level, pageSize, debugEnabled, configVersion, appConfigData and
 * nativeUnitGroup. On a default-config instance these stay at 0, false or null.
 */
public class AppConfig {

    /**
     * Replaced rather than mutated whenever getInstance rebuilds, so a caller that kept an older
     * reference keeps seeing the values that instance was built with.
     */
    private static AppConfig instance;
    // Stays true while the default config is in use, so the next getInstance() rebuilds it.
    private static boolean needsReload = true;
    /**
     * Whole parsed config; null while defaults are in use, so getAppConfigData callers must handle
     * null.
     */
    private AppConfigData appConfigData;
    /**
     * Unit lists from the config; null under defaults, which makes getNativeUnit return null for
     * every id.
     */
    private NativeUnitGroup nativeUnitGroup;
    private Context context;
    private int sessionLimit;
    private long refreshIntervalMs;
    private long cacheExpiryMs;
    private boolean adsEnabled;
    private boolean preloadEnabled;
    private boolean cacheEnabled;
    private String tabFilter;
    private long timeoutMs;
    private boolean testMode;
    /**
     * Never null after construction: an empty list under defaults or when the file omits
     * dkConfigs.
     */
    private List<FetchAppConfigResult.DKConfig> dkConfigs;
    /**
     * Version string of the loaded config, mirrored in preferences under APP_CONFIG_VERSION; stays
     * null under defaults.
     */
    private String configVersion;
    private long appConfigIntervalMs;

    private boolean appWallEnabled, rewardEnabled;
    private int retryCount, batchSize;
    private long smartIntervalMs, coreIntervalMs;

    private int maxItems;
    private long requestTimeoutMs;
    private boolean prefetchEnabled, smartEnabled, playableEnabled, strictMode;
    private long smartDelayMs, backoffMs, fallbackMs, idleMs, cacheMs, dailyMs;

    private boolean nativeEnabled;
    private long lastSyncMs;
    private int minVersion;

    private String defaultTag, extraTag;
    private int priority;
    private int level;
    private int pageSize;
    private boolean debugEnabled;
    private String sourceId, sourceName;
    private int maxTimeout;

    private int clickLimit;
    private boolean gpReportEnabled;
    private boolean wifiEnabled, mobileEnabled, noticeEnabled;
    private long wifiIntervalMs, mobileIntervalMs, noticeExpiryMs, gpExpiryMs;
    private int noticeMaxRetry, gpMaxRetry;

    /**
     * Expects the application context, which getInstance passes. A missing file, unparseable JSON
     * and a config failing isValid all end in resetDefaults, which leaves needsReload true.
     */
    private AppConfig(Context context) {

        this.context = context;

        // Reads <filesDir>/app.config; a null result is treated as no config having been stored
        // yet.
        String jsonString = FileUtil.readFile(context.getApplicationContext().getFilesDir() + "/app.config");

        if (jsonString != null) {
            AppConfigData appConfigData;
            try {
                // Catching Throwable also covers Gson errors such as malformed JSON or a type
                // mismatch, which would otherwise escape getInstance.
                appConfigData = new Gson().fromJson(jsonString, AppConfigData.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                resetDefaults();
                return;
            }

            if (!isValid(appConfigData)) {
                resetDefaults();
            } else {
                // Cleared only here, so later getInstance calls reuse this instance instead of
                // reading the file again.
                AppConfig.needsReload = false;
                // Persisted before the fields are copied; isValid has already guaranteed that
                // version is non-null.
                saveConfigVersion(appConfigData.version);

                this.appConfigData = appConfigData;

                nativeUnitGroup = this.appConfigData.unitGroup;

                // isValid has checked config and params for null, so these chained reads cannot
                // throw, and the ranges it enforces hold for the copied values, for example
                // sessionLimit > 0. Fields it does not check, such as clickLimit or
                // wifiIntervalMs, are taken as given, zero included.
                sessionLimit = this.appConfigData.config.params.sessionLimit;
                refreshIntervalMs = this.appConfigData.config.params.refreshIntervalMs;
                cacheExpiryMs = this.appConfigData.config.params.cacheExpiryMs;
                adsEnabled = this.appConfigData.config.params.adsEnabled;
                preloadEnabled = this.appConfigData.config.params.preloadEnabled;
                cacheEnabled = this.appConfigData.config.params.cacheEnabled;
                timeoutMs = this.appConfigData.config.params.timeoutMs;
                testMode = this.appConfigData.config.params.testMode;
                appConfigIntervalMs = this.appConfigData.config.params.appConfigIntervalMs;

                appWallEnabled = this.appConfigData.config.params.appWallEnabled;
                rewardEnabled = this.appConfigData.config.params.rewardEnabled;
                retryCount = this.appConfigData.config.params.retryCount;
                batchSize = this.appConfigData.config.params.batchSize;
                smartIntervalMs = this.appConfigData.config.params.smartIntervalMs;
                coreIntervalMs = this.appConfigData.config.params.coreIntervalMs;

                maxItems = this.appConfigData.config.params.maxItems;
                requestTimeoutMs = this.appConfigData.config.params.requestTimeoutMs;
                prefetchEnabled = this.appConfigData.config.params.prefetchEnabled;
                smartEnabled = this.appConfigData.config.params.smartEnabled;
                playableEnabled = this.appConfigData.config.params.playableEnabled;
                strictMode = this.appConfigData.config.params.strictMode;
                smartDelayMs = this.appConfigData.config.params.smartDelayMs;
                backoffMs = this.appConfigData.config.params.backoffMs;
                fallbackMs = this.appConfigData.config.params.fallbackMs;
                idleMs = this.appConfigData.config.params.idleMs;
                cacheMs = this.appConfigData.config.params.cacheMs;
                dailyMs = this.appConfigData.config.params.dailyMs;

                nativeEnabled = this.appConfigData.config.params.nativeEnabled;
                lastSyncMs = this.appConfigData.config.params.lastSyncMs;
                minVersion = this.appConfigData.config.params.minVersion;

                defaultTag = this.appConfigData.config.params.defaultTag;
                extraTag = this.appConfigData.config.params.extraTag;
                priority = this.appConfigData.config.params.priority;
                level = this.appConfigData.config.params.level;
                pageSize = this.appConfigData.config.params.pageSize;
                debugEnabled = this.appConfigData.config.params.debugEnabled;
                sourceId = this.appConfigData.config.params.sourceId;
                sourceName = this.appConfigData.config.params.sourceName;
                maxTimeout = this.appConfigData.config.params.maxTimeout;

                clickLimit = this.appConfigData.config.params.clickLimit;
                gpReportEnabled = this.appConfigData.config.params.gpReportEnabled;
                wifiEnabled = this.appConfigData.config.params.wifiEnabled;
                mobileEnabled = this.appConfigData.config.params.mobileEnabled;
                noticeEnabled = this.appConfigData.config.params.noticeEnabled;
                wifiIntervalMs = this.appConfigData.config.params.wifiIntervalMs;
                mobileIntervalMs = this.appConfigData.config.params.mobileIntervalMs;
                noticeExpiryMs = this.appConfigData.config.params.noticeExpiryMs;
                gpExpiryMs = this.appConfigData.config.params.gpExpiryMs;
                noticeMaxRetry = this.appConfigData.config.params.noticeMaxRetry;
                gpMaxRetry = this.appConfigData.config.params.gpMaxRetry;

                // Kept in memory and written to preferences; SdkPreferences.getTabFilter later
                // splits the stored string on '|'.
                saveTabFilter(this.appConfigData.config.params.tabFilter);

                // Substitutes an empty list so readers of dkConfigs never see null.
                this.dkConfigs = this.appConfigData.config.params.dkConfigs != null ? this.appConfigData.config.params.dkConfigs : new ArrayList<>();
            }
        } else {
            Logger.log("App config file is null, use default config");
            resetDefaults();
        }
    }

    /**
     * Keeps the version in memory and writes it with apply(), which updates the shared preferences
     * in memory at once and writes to disk in the background.
     */
    private void saveConfigVersion(String version) {
        configVersion = version;
        SharedPreferences preferences = context.getSharedPreferences(SdkPreferences.SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(SdkPreferences.APP_CONFIG_VERSION, version).apply();
    }

    /**
     * Built-in values used whenever no valid config is available. Times are milliseconds computed
     * in int arithmetic, e.g. 3 * 60 * 60 * 1000 = 10,800,000 (three hours), well inside int range
     * before widening to long. Setting needsReload back to true makes the next getInstance retry
     * the file. Unlike the valid path, nothing is written to preferences: tabFilter changes only
     * in memory, so SdkPreferences.getTabFilter keeps whatever was stored before, or its own
     * fallback.
     */
    private void resetDefaults() {
        dkConfigs = new ArrayList<>();

        sessionLimit = 30;
        // 30 minutes = 1,800,000 ms.
        refreshIntervalMs = 30 * 60 * 1000;
        cacheExpiryMs = 3 * 60 * 60 * 1000;
        adsEnabled = true;
        preloadEnabled = true;
        cacheEnabled = true;
        // The same three hours as cacheExpiryMs, because it is copied after that field is set.
        timeoutMs = cacheExpiryMs;
        testMode = false;
        // 12 hours = 43,200,000 ms.
        appConfigIntervalMs = 12 * 3600000;
        appWallEnabled = true;
        rewardEnabled = true;
        retryCount = 3;
        batchSize = 3;
        // 24 hours = 86,400,000 ms, the same value used below for coreIntervalMs, noticeExpiryMs
        // and gpExpiryMs.
        smartIntervalMs =24 * 3600 * 1000;
        coreIntervalMs = 24 * 3600 * 1000;
        maxItems = 20;
        requestTimeoutMs = 30 * 1000;
        prefetchEnabled = true;

        smartEnabled = true;
        playableEnabled = true;
        strictMode = false;

        smartDelayMs = 1_000;
        backoffMs = 1_000;
        fallbackMs = 1_000;
        idleMs = 1_000;
        cacheMs = 1_000;
        dailyMs = 1_000;

        nativeEnabled = true;
        lastSyncMs = 10_000;
        minVersion = 0;
        tabFilter = "tabfilter";

        defaultTag = "";
        extraTag = "";
        sourceId = "";
        sourceName = "";
        maxTimeout = 10_000;

        clickLimit = 20;
        gpReportEnabled = true;
        wifiEnabled = true;
        mobileEnabled = true;
        noticeEnabled = true;
        // 1 hour = 3,600,000 ms; mobileIntervalMs below is 6 hours = 21,600,000 ms.
        wifiIntervalMs = 60 * 60 * 1000;
        mobileIntervalMs = 6 * 60 * 60 * 1000;
        noticeExpiryMs = 24 * 3600 * 1000;
        gpExpiryMs = 24 * 3600 * 1000;
        noticeMaxRetry = 3;
        gpMaxRetry = 3;
        needsReload = true;
    }

    /**
     * Writes with apply() under TAB_FILTER; its only caller passes a tabFilter that isValid has
     * checked as non-null.
     */
    private void saveTabFilter(String filter) {
        tabFilter = filter;

        SharedPreferences preferences = context.getSharedPreferences(SdkPreferences.SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(SdkPreferences.TAB_FILTER, filter).apply();
    }

    /**
     * synchronized so two threads cannot construct instances at the same time. Because of
     * needsReload, every call made while defaults are in use builds a new instance and rereads the
     * file: three calls before any config file exists read the disk three times. Keeping only the
     * application context avoids holding on to an Activity.
     */
    public synchronized static AppConfig getInstance(Context context) {
        if (instance == null || needsReload) {
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Rejects a config when config or params is null, when version or tabFilter is null, or when
     * the unit group is null or has all four unit lists null. It also rejects out-of-range values.
     * sessionLimit, the interval and timeout fields and maxItems must be positive. retryCount,
     * batchSize and smartDelayMs through lastSyncMs may be zero but not negative. So sessionLimit
     * = 0 fails while retryCount = 0 passes, and an empty unit list still counts as present.
     */
    public static boolean isValid(AppConfigData appConfigData) {
        if (appConfigData == null || appConfigData.config == null || appConfigData.config.params == null
                || appConfigData.config.params.tabFilter == null || appConfigData.config.params.sessionLimit <= 0
                || appConfigData.config.params.refreshIntervalMs <= 0 || appConfigData.config.params.cacheExpiryMs <= 0
                || appConfigData.config.params.timeoutMs <= 0 || appConfigData.config.params.appConfigIntervalMs <= 0
                || appConfigData.config.params.retryCount < 0 || appConfigData.config.params.batchSize < 0
                || appConfigData.config.params.coreIntervalMs <= 0 || appConfigData.config.params.smartIntervalMs <= 0
                || appConfigData.config.params.maxItems <= 0 || appConfigData.config.params.requestTimeoutMs <= 0
                || appConfigData.config.params.smartDelayMs < 0 || appConfigData.config.params.backoffMs < 0
                || appConfigData.config.params.fallbackMs < 0 || appConfigData.config.params.idleMs < 0
                || appConfigData.config.params.cacheMs < 0 || appConfigData.config.params.dailyMs < 0
                || appConfigData.config.params.lastSyncMs < 0
                || appConfigData.unitGroup == null
                || (appConfigData.unitGroup.rewardUnits == null && appConfigData.unitGroup.nativeUnits == null && appConfigData.unitGroup.appWallUnits == null && appConfigData.unitGroup.smartUnits == null)
                || appConfigData.version == null) {

            Logger.log("Invalid app config");

            return false;
        }

        Logger.debug("Valid app config");

        return true;
    }

    public int getSessionLimit() {
        return sessionLimit;
    }

    public int getMaxTimeout() {
        return maxTimeout;
    }

    public long getBackoffMs() {
        return backoffMs;
    }

    public long getFallbackMs() {
        return fallbackMs;
    }

    public long getCacheExpiryMs() {
        return cacheExpiryMs;
    }

    /**
     * Not set by resetDefaults, so it is 0 under defaults; the same holds for getPriority and
     * getPageSize, and isDebugEnabled is false.
     */
    public int getLevel() {
        return level;
    }

    public boolean isAppWallEnabled() {
        return appWallEnabled;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public long getDailyMs() {
        return dailyMs;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getSmartIntervalMs() {
        return smartIntervalMs;
    }

    public String getSourceName() {
        return sourceName;
    }

    public long getIdleMs() {
        return idleMs;
    }

    public long getCoreIntervalMs() {
        return coreIntervalMs;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public long getSmartDelayMs() {
        return smartDelayMs;
    }

    public long getAppConfigIntervalMs() {
        return appConfigIntervalMs;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public int getPriority() {
        return priority;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public long getRefreshIntervalMs() {
        return refreshIntervalMs;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public long getLastSyncMs() {
        return lastSyncMs;
    }

    public String getDefaultTag() {
        return defaultTag;
    }

    /**
     * Under defaults this equals the three-hour cacheExpiryMs value.
     */
    public long getTimeoutMs() {
        return timeoutMs;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Linear scan returning the first unit whose unitId equals the argument, so with duplicate ids
     * the earlier entry wins. Returns null when no group or native list is loaded, or when nothing
     * matches. Each listed unit must have a non-null unitId, since equals is called on it.
     */
    public FetchAppConfigResult.NativeUnit getNativeUnit(String unitId) {
        if (nativeUnitGroup == null || nativeUnitGroup.nativeUnits == null) return null;

        for (FetchAppConfigResult.NativeUnit unit : nativeUnitGroup.nativeUnits) {
            if (unit.unitId.equals(unitId)) {
                return unit;
            }
        }
        return null;
    }

    public AppConfigData getAppConfigData() {
        return appConfigData;
    }

    public boolean isSmartEnabled() {
        return smartEnabled;
    }

    public boolean isPlayableEnabled() {
        return playableEnabled;
    }

    public boolean isPrefetchEnabled() {
        return prefetchEnabled;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public long getRequestTimeoutMs() {
        return requestTimeoutMs;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public long getCacheMs() {
        return cacheMs;
    }

    /**
     * Pages a market jump may pass through before it fails with code 2.
     */
    public int getClickLimit() {
        return clickLimit;
    }

    public boolean isGpReportEnabled() {
        return gpReportEnabled;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public boolean isMobileEnabled() {
        return mobileEnabled;
    }

    public boolean isNoticeEnabled() {
        return noticeEnabled;
    }

    /**
     * Copied straight from the config without a range check by isValid; defaults to one hour.
     */
    public long getWifiInterval() {
        return wifiIntervalMs;
    }

    public long getMobileInterval() {
        return mobileIntervalMs;
    }

    /**
     * Defaults to 24 hours and, like the other notice and GP values, is not range-checked by
     * isValid.
     */
    public long getNoticeExpiry() {
        return noticeExpiryMs;
    }

    public long getGpExpiry() {
        return gpExpiryMs;
    }

    public int getNoticeMaxRetry() {
        return noticeMaxRetry;
    }

    public int getGpMaxRetry() {
        return gpMaxRetry;
    }
}
