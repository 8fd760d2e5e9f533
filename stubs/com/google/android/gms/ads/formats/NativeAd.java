// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): a native ad fill,
// the type its ad views take.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
