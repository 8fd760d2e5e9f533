// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): one ad request.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Takes no settings, unlike the SDK's builder, so every request is alike.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
