/*
 * Static aliases for GtcLog: logError writes at error level, logDebug and logMessage at debug
 * level, and logWarn, logInfo and logException all send the throwable to the shared logger's
 * warning level.
 */
package com.getui.gtc.util.log;

import com.getui.gtc.internal.log.GtcLog;

public final class LogHelper {
    private LogHelper() {
    }

    public static void logError(Throwable t) {
        GtcLog.error(t);
    }

    public static void logWarn(Throwable t) {
        GtcLog.LoggerHolder.getInstance().logger.w(t);
    }

    public static void logInfo(Throwable t) {
        GtcLog.LoggerHolder.getInstance().logger.w(t);
    }

    public static void logDebug(String msg) {
        GtcLog.debug(msg);
    }

    public static void logException(Throwable t) {
        GtcLog.LoggerHolder.getInstance().logger.w(t);
    }

    public static void logMessage(String msg) {
        GtcLog.info(msg);
    }
}
