/*
 * Loader contract: load ads, optionally a given count, and report through an AdListener2.
 */
package nativesdk.ad.common.nativead;

public interface NativeAdLoader {
    void load(int count);

    void load();

    void setListener(AdListener2 listener);
}
