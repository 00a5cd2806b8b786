/*
 * Global mutable settings, shared as plain static fields with no synchronization. The defaults
 * apply until a server config is parsed.
 */
package com.igexin.push.config;

// Server-tunable switches of the push SDK (ConfigParser and the server's config update them).
public final class PushConfig {
    /**
     * 3600000 ms is one hour.
     */
    public static final long DEFAULT_INTERVAL = 3600000L;
    public static boolean ackEnabled = true;
    public static boolean binaryEnabled;
    public static boolean feedbackEnabled = true;
    public static boolean periodEnabled;
    public static boolean reportEnabled = true;
    public static boolean silentEnabled;
    public static boolean timeEnabled;
    public static boolean timeRecordEnabled;
    public static String brandList = "";
    public static int installedPackagesQueryMode;
    public static int largePacketSize = 1024;
    public static int maxRequestBodyKb = 64;
    public static int maxRetry = 3;
    public static int retryLimit = 3;
    /**
     * In seconds; sendRequest uses 10 instead when this is zero or negative.
     */
    public static int requestTimeout = 10;
    public static int serviceMode;
    public static int periodValue;
    public static int timeValue;

    private PushConfig() {
    }
}
