package nativesdk.ad.common;

public class SdkFlags {

    /**
     * Read by ResourceIds: while false, ids come from the SDK package's R class through
     * ResourceFinder; when true, they are looked up by name in the host app's resources.
     */
    public static boolean useResourceFinder = false;
}
