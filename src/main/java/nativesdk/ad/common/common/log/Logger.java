/*
 * Every public method funnels into print, which writes one logcat line at the chosen priority
 * under the fixed tag. The caller's tag is joined to the message with no separator. The long and
 * short names (d and debug, e and error, i and info) are plain aliases of each other.
 */
package nativesdk.ad.common.common.log;

import android.util.Log;

/**
 * The SDK's one logger. Every level goes to logcat under the tag "anative", with the caller's
 * tag, if any, in front of the message. Debug output (toasts, pending-report dumps) stays off.
 */
public class Logger {
    private static final String TAG = "anative";
    private static final boolean LOG_ENABLED = true;
    private static final boolean DEBUG_ENABLED = false;

    public static boolean isLogEnabled() {
        return LOG_ENABLED;
    }

    public static boolean isDebugEnabled() {
        return DEBUG_ENABLED;
    }

    private static void print(int priority, String tag, String msg) {
        if (LOG_ENABLED) {
            // Callers put their own separator in the tag: d("AdNetworkClient: ", "200 url") logs
            // "AdNetworkClient: 200 url". A null msg with no tag logs "null".
            Log.println(priority, TAG, tag == null ? String.valueOf(msg) : tag + msg);
        }
    }

    public static void log(String msg) {
        print(Log.INFO, null, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    /**
     * Logs the full stack trace at ERROR; error(Throwable) lands here too.
     */
    public static void log(Throwable e) {
        print(Log.ERROR, null, Log.getStackTraceString(e));
    }

    public static void d(String msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String msg) {
        print(Log.INFO, null, msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, null, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(Throwable e) {
        log(e);
    }
}
