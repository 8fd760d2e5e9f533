package nativesdk.ad.common;

/**
 * Answers the SDK's init: ﹳᐧ() on success, ﹳᐧ(reason) on failure.
 */
public interface u2bbu2c6_2 {
    void ﹳᐧ();

    void ﹳᐧ(String reason);
}
