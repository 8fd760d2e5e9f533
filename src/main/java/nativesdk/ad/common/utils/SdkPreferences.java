/*
 * Stores the SDK's small persistent values, such as device identifiers, source ids, last-success
 * timestamps and version markers, as static get/set methods over one SharedPreferences file named
 * by SDK_PREFERENCE_NAME. Each method opens that file in private mode from the given context.
 * Writes use apply(), which makes the value visible to later reads at once and flushes to disk in
 * the background. Readers supply fallbacks instead of null: an empty string for text, -1 for
 * timestamps and 0 for versions and sizes. AppConfig uses the public TAB_FILTER and
 * APP_CONFIG_VERSION keys to write into this same file.
 */
package nativesdk.ad.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativesdk.ad.common.common.network.AdNetworkClient;
import nativesdk.ad.common.common.util.AdTypeResolver;

public class SdkPreferences {

    /**
     * Shared with AppConfig; if the names differed, writes and reads would land in two files and
     * stored values would appear missing.
     */
    public final static String SDK_PREFERENCE_NAME = "sdk_preference";

    /**
     * Written by AppConfig from a valid config and read back by getTabFilter.
     */
    public final static String TAB_FILTER = "tabfilter";
    private final static String GAID = "gaid";
    private final static String USER_AGENT = "user_agent";
    private final static String BACKUP_GAID = "backup_gaid";
    /**
     * The timestamp keys follow the pattern last_get_<kind>_task_success_time, which
     * setLastGetTaskSuccessTime rebuilds from its kind argument, so renaming one breaks that
     * pairing.
     */
    private final static String LAST_GET_APPWALL_TASK_SUCCESS_TIME = "last_get_appwall_task_success_time";
    private final static String APP_ID = "app_id";
    private final static String LAST_GET_REWARD_TASK_SUCCESS_TIME = "last_get_reward_task_success_time";
    private final static String REWARD_SOURCE_ID = "reward_source_id";
    private final static String LAST_GET_NATIVE_TASK_SUCCESS_TIME = "last_get_native_task_success_time";
    private final static String NATIVE_SOURCE_ID = "native_source_id";
    private final static String LAST_GET_SMART_TASK_SUCCESS_TIME = "last_get_smart_task_success_time";
    private final static String SMART_SOURCE_ID = "smart_source_id";
    public final static String PLAYABLE_SOURCE_ID = "playable_source_id";
    private final static String MARKET_SOURCE_ID = "market_source_id";
    private final static String LAST_GET_APP_CONFIG_TASK_SUCCESS_TIME = "last_get_app_config_task_success_time";
    private final static String CUR_SDK_VERSION = "cur_sdk_version";
    /**
     * Written by AppConfig after a successful load.
     */
    public final static String APP_CONFIG_VERSION = "app_config_version";
    private final static String AK_APP_ID = "ak_app_id";
    private final static String AK_PUB_ID = "ak_pub_id";
    private final static String AK_STATE = "ak_state";
    private final static String DOWNLOADING_APK_SIZE = "downloading_apk_size";
    private final static String PKG_WITH_SAME_SIZE = "pkg_with_same_size";
    private final static String CORE_SOURCE_ID = "core_source_id";
    private final static String ADMOB_TEST_DEVICE_ID = "admob_test_device_id";
    public final static String FB_TEST_DEVICE_IDS = "fb_test_device_ids";

    /**
     * Splits the stored value on a literal '|' (escaped, since split takes a regex) into a new
     * mutable list. With nothing stored, the fallback gives [Tools, Shopping]. A stored 'A|B|'
     * gives [A, B] because split drops trailing empty strings, and an empty stored string gives a
     * list holding one empty string.
     */
    public static List<String> getTabFilter(Context context) {
        List<String> tabFilterList = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String tabFilter = preferences.getString(TAB_FILTER, "Tools|Shopping");
        String[] tabs = tabFilter.split("\\|");
        tabFilterList.addAll(Arrays.asList(tabs));
        return tabFilterList;
    }

    /**
     * Under SharedPreferences rules, passing null removes the entry; getGaid then returns '' and
     * getDeviceId falls back to the backup id.
     */
    public static void setGaid(Context context, String gaid) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(GAID, gaid).apply();
    }

    public static String getGaid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(GAID, "");
    }

    /**
     * The advertising id, or the backup one when none is stored.
     */
    public static String getDeviceId(Context context) {
        String gaid = getGaid(context);
        // An empty stored id counts as missing just like an absent one, because getGaid maps
        // absence to ''.
        return TextUtils.isEmpty(gaid) ? getBackupGaid(context) : gaid;
    }

    /**
     * Where GP urls are reported: the ad server's "/gp" path, null when no endpoint is set.
     */
    public static String getGpUrl(Context context) {
        return AdNetworkClient.endpoint("/gp");
    }

    public static void setBackupGaid(Context context, String backupGaid) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(BACKUP_GAID, backupGaid).apply();
    }

    public static String getBackupGaid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(BACKUP_GAID, "");
    }

    /**
     * Computes the user agent now and caches it, so later getUserAgent calls can skip
     * AdTypeResolver.
     */
    public static void saveUserAgent(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(USER_AGENT, AdTypeResolver.getUserAgent(context)).apply();
    }

    /**
     * Returns the cached value when one is stored. Otherwise it computes the value through
     * AdTypeResolver on every call without storing it, so only saveUserAgent fills the cache.
     */
    public static final String getUserAgent(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String userAgent = preferences.getString(USER_AGENT, "");
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = AdTypeResolver.getUserAgent(context);
        }
        return userAgent;
    }

    /**
     * Returns -1 while setLastGetTaskSuccessTime has never stored a time for kind 'smart'.
     */
    public static final long getLastGetSmartTaskSuccessTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(LAST_GET_SMART_TASK_SUCCESS_TIME, -1);
    }

    /**
     * Parses a comma-separated list into a new list; an empty or missing value gives an empty
     * list. Entries are not trimmed, so 'a, b' yields 'a' and ' b', and 'a,,b' keeps an empty
     * middle entry.
     */
    public static final List<String> getFbTestDeviceIds(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String devIdsStr = preferences.getString(FB_TEST_DEVICE_IDS, "");
        List<String> devIds = new ArrayList<>();
        if (!TextUtils.isEmpty(devIdsStr)) {
            devIds.addAll(Arrays.asList(devIdsStr.split(",")));
        }
        return devIds;
    }

    public static void setSmartSourceId(Context context, String smartSourceId) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(SMART_SOURCE_ID, smartSourceId).apply();
    }

    public static String getSmartSourceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SMART_SOURCE_ID, "");
    }

    /**
     * Stamps the last successful fetch of a kind ("appwall", "native", "reward" or "smart"): the
     * key is the one its getLastGet*TaskSuccessTime getter reads.
     */
    public static void setLastGetTaskSuccessTime(Context context, String kind, long time) {
        // Example: kind 'app_config' produces last_get_app_config_task_success_time, the key
        // getLastGetAppConfigTaskSuccessTime reads. A kind outside these spellings writes a key no
        // getter here reads, and so does a case difference such as 'Native'.
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putLong("last_get_" + kind + "_task_success_time", time).apply();
    }

    /**
     * Returns -1 until a success time is stored for kind 'reward'.
     */
    public static final long getLastGetRewardTaskSuccessTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(LAST_GET_REWARD_TASK_SUCCESS_TIME, -1);
    }

    public static void setRewardSourceId(Context context, String rewardSourceId) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(REWARD_SOURCE_ID, rewardSourceId).apply();
    }

    public static String getRewardSourceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(REWARD_SOURCE_ID, "");
    }

    /**
     * Returns -1 until a success time is stored for kind 'appwall'.
     */
    public static final long getLastGetAppwallTaskSuccessTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(LAST_GET_APPWALL_TASK_SUCCESS_TIME, -1);
    }

    public static void setAppId(Context context, String appId) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(APP_ID, appId).apply();
    }

    public static String getAppId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(APP_ID, "");
    }

    /**
     * Returns -1 until a success time is stored for kind 'native'.
     */
    public static final long getLastGetNativeTaskSuccessTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(LAST_GET_NATIVE_TASK_SUCCESS_TIME, -1);
    }

    public static void setNativeSourceId(Context context, String nativeSourceId) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(NATIVE_SOURCE_ID, nativeSourceId).apply();
    }

    public static String getNativeSourceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(NATIVE_SOURCE_ID, "");
    }

    /**
     * Holds whatever was written under PLAYABLE_SOURCE_ID, or '' when nothing was.
     */
    public static String getPlayableSourceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PLAYABLE_SOURCE_ID, "");
    }

    public static void setMarketSourceId(Context context, String marketSourceId) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(MARKET_SOURCE_ID, marketSourceId).apply();
    }

    public static String getMarketSourceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(MARKET_SOURCE_ID, "");
    }

    /**
     * Returns -1 until setLastGetTaskSuccessTime stores a time for kind 'app_config'.
     */
    public static final long getLastGetAppConfigTaskSuccessTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(LAST_GET_APP_CONFIG_TASK_SUCCESS_TIME, -1);
    }

    /**
     * Stored as a long; getCurSdkVersion returns 0 when nothing is stored, so 0 signals that no
     * version was recorded.
     */
    public static final void setCurSdkVersion(Context context, long curVersion) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putLong(CUR_SDK_VERSION, curVersion).apply();
    }

    public static final long getCurSdkVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(CUR_SDK_VERSION, 0);
    }

    /**
     * Returns '' until AppConfig has loaded a valid config and saved its version.
     */
    public static final String getAppConfigVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(APP_CONFIG_VERSION, "");
    }

    public static void setAkAppId(Context context, String akAppId) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(AK_APP_ID, akAppId).apply();
    }

    public static void setAkPubId(Context context, String akPubId) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(AK_PUB_ID, akPubId).apply();
    }

    /**
     * Stored as a boolean under AK_STATE with apply(), so it may not yet be on disk when the
     * method returns.
     */
    public static void setAkState(Context context, boolean state) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(AK_STATE, state).apply();
    }

    public static void setDownloadingApkSize(Context context, long length) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putLong(DOWNLOADING_APK_SIZE, length).apply();
    }

    /**
     * Returns 0 when unset, which readers cannot tell apart from a stored size of 0.
     */
    public static final long getDownloadingApkSize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(DOWNLOADING_APK_SIZE, 0);
    }

    public static void setPkgWithSameSize(Context context, String pkg) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PKG_WITH_SAME_SIZE, pkg).apply();
    }

    /**
     * Returns '' when unset; this value is stored independently of the downloading size above.
     */
    public static String getPkgWithSameSize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PKG_WITH_SAME_SIZE, "");
    }

    public static void setCoreSourceId(Context context, String coreSourceId) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(CORE_SOURCE_ID, coreSourceId).apply();
    }

    public static String getCoreSourceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(CORE_SOURCE_ID, "");
    }

    public static final String getAdmobTestDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(ADMOB_TEST_DEVICE_ID, "");
    }
}
