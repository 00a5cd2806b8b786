/*
 * Static front for one shared Logger; each method forwards its tag and message to the matching
 * level.
 */
package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.util.Logger;

/**
 * The push SDK's log: lines go to the log cat and, buffered, to the log file.
 */
public class DebugLogger {
    private static final Logger LOGGER = Logger.create();

    static {
        LOGGER.setDebug(true);
    }

    public static void i(String tag, String message) {
        LOGGER.info(tag, message);
    }

    public static void d(String tag, String message) {
        LOGGER.debug(tag, message);
    }

    public static void e(String tag, String message) {
        LOGGER.error(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        LOGGER.errorWithStack(tag, message, throwable);
    }
}
