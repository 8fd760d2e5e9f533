package com.lantavel.common.utils;

/**
 * Build settings.
 */
public class AppConfig {
    /**
     * True in debug builds: ad.json is read from external storage and debug logs are written.
     * False in release.
     */
    public static boolean debug = false;
}
