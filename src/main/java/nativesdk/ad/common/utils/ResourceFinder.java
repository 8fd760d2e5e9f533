/*
 * Looks up an Android resource id by its type and name at run time, and returns 0 instead of
 * throwing when the lookup fails.
 */
package nativesdk.ad.common.utils;

/**
 * Reads resource ids from a package's generated R class by reflection.
 */
public class ResourceFinder {

    /**
     * Returns the value of field name in class packageName + ".R$" + type, or 0 when the class or
     * field is missing.
     */
    public static int find(String packageName, String type, String name) {
        try {
            // getInt(null) reads a static field. Catching Exception also turns an instance field
            // or a non-int field into 0.
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
