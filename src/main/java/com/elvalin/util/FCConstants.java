/*
 * Holds build-wide constants: a debug flag and the three service base URLs. All three URLs
 * collapse to one server when the elvalin.server property is present.
 */
package com.elvalin.util;

import com.elvalin.missions.BuildConfig;

public class FCConstants {
    /**
     * Follows BuildConfig.DEBUG, so it is true in debug builds and false in release builds.
     */
    public static final boolean IS_DISPLAY_LOGS = BuildConfig.DEBUG;

    /**
     * The JVM system property elvalin.server, when set, points every host of the service at that
     * one server (for example http://127.0.0.1:8080). Each URL below is set once, when the class
     * loads.
     */
    private static final String SERVER = System.getProperty("elvalin.server");

    /** The API host: sessions, accounts, wallet, recharges, deal opt-ins. */
    public static final String BASE_URL = SERVER != null ? SERVER : "https://www.elvalin.example";
    /** The mobileapps host: deals and the device and user data. */
    public static final String MOBILEAPPS_URL = SERVER != null ? SERVER : "https://mobileapps.elvalin.example";
    /** The cdn host: the service's health. */
    public static final String CDN_URL = SERVER != null ? SERVER : "https://cdn.elvalin.example";
}
