/*
 * Timing constants in milliseconds for gateway address handling, a pair of network channel types,
 * and a probe outcome.
 */
package com.igexin.push.connect;

// Gateway address probing constants.
public final class ConfigConstants {
    /**
     * 86400000 ms is one day.
     */
    public static final long CACHE_DURATION = 86400000L;
    /**
     * 300000 ms is five minutes.
     */
    public static final long HEARTBEAT_INTERVAL = 300000L;
    /**
     * 3600000 ms is one hour.
     */
    public static final long XFR_TIMEOUT_MS = 3600000L;

    // WIFI/PRIMARY and MOBILE/SECONDARY are compared with one another: they keep the same values.
    public static final class ChannelType {
        public static final int WIFI = 1;
        public static final int MOBILE = 2;
        public static final int PRIMARY = WIFI;
        public static final int SECONDARY = MOBILE;
    }

    public enum CheckResult {
        SUCCESS, FAILURE
    }

    private ConfigConstants() {
    }
}
