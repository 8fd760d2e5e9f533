/*
 * Holds one process-wide mutable switch that ResourceIds reads at run time.
 */
package nativesdk.ad.common;

public class SdkFlags {

    /**
     * Read by ResourceIds: while true, ids come from the SDK package's R class through
     * ResourceFinder; when false, they are looked up by name in the host app's resources.
     */
    public static boolean useResourceFinder = false;
}
