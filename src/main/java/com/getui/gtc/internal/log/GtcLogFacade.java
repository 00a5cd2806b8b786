/*
 * Static pass-through to GtcLog: error writes at error level, debug at debug level, and both warn
 * and log send the throwable to the shared logger's warning level.
 */
package com.getui.gtc.internal.log;

public final class GtcLogFacade {
    private GtcLogFacade() {
    }

    public static void error(Throwable t) {
        GtcLog.error(t);
    }

    public static void warn(Throwable t) {
        GtcLog.LoggerHolder.getInstance().logger.w(t);
    }

    public static void debug(String msg) {
        GtcLog.debug(msg);
    }

    public static void log(Throwable t) {
        GtcLog.LoggerHolder.getInstance().logger.w(t);
    }
}
