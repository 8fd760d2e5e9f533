// Stand-in for the Audience Network SDK (com.facebook.ads): test device settings.
package com.facebook.ads;

import android.content.Context;
import android.provider.Settings;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static void addTestDevices(Collection<String> deviceIdHashes) {
        testDevices.addAll(deviceIdHashes);
    }

    /**
     * True when this device (its ANDROID_ID) was added as a test device.
     */
    public static boolean isTestMode(Context context) {
        // Compares the raw ANDROID_ID unhashed, unlike the SDK, which matches hashed device ids.
        return testDevices.contains(
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
