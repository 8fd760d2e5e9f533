// Stand-in for the MNT ad SDK (com.mnt): what one load asks for.
package com.mnt;

import android.content.Context;

public class MntBuild {
    final Context context;
    final String placementId;
    final int adType;
    final IAdListener listener;

    private MntBuild(Builder builder) {
        context = builder.context;
        placementId = builder.placementId;
        adType = builder.adType;
        listener = builder.listener;
    }

    public static class Builder {
        private final Context context;
        private final String placementId;
        private final int adType;
        private final IAdListener listener;

        /**
         * @param adType an MntAdType's getType()
         */
        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        public MntBuild build() {
            return new MntBuild(this);
        }
    }
}
