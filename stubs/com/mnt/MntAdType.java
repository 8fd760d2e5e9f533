// Stand-in for the MNT ad SDK (com.mnt): the ad formats it loads.
package com.mnt;

public enum MntAdType {
    INTERSTITIAL_320X480(1);

    private final int type;

    MntAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
