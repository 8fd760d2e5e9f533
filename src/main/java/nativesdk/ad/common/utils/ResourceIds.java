package nativesdk.ad.common.utils;

import android.content.Context;

import nativesdk.ad.common.SdkFlags;

/**
 * Resolves resource ids by type and name, switching source on SdkFlags.useResourceFinder.
 */
public class ResourceIds {

    private static boolean shouldUseResourceFinder() {
        return SdkFlags.useResourceFinder;
    }

    private static void ensureInitialized() {
    }

    // While the flag is on, ids are resolved through ResourceFinder instead of the app resources.
    public static int getLayoutId(Context context, String name, String packageName) {
        ensureInitialized();
        if (shouldUseResourceFinder()) return ResourceFinder.find(packageName, "layout", name);
        // This path ignores packageName and searches the host app's own package. getIdentifier
        // returns 0 when nothing matches.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getAttrId(final Context context, String name, final String packageName) {
        ensureInitialized();
        if (shouldUseResourceFinder()) return ResourceFinder.find(packageName, "attr", name);
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    /**
     * @param context     local context
     * @param name        need to search string id by this name
     * @param packageName package name that string id belongs to
     */
    public static int getStringId(Context context, String name, String packageName) {
        ensureInitialized();
        if (shouldUseResourceFinder()) return ResourceFinder.find(packageName, "string", name);
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
