/*
 * Static shortcuts into GtcLog: a throwable given to log is written at warning level, a message at
 * debug level, and error writes at error level.
 */
package com.getui.gtc.util.log;

import com.getui.gtc.internal.log.GtcLog;

public final class Logger {
    private Logger() {
    }

    public static void log(Throwable t) {
        GtcLog.LoggerHolder.getInstance().logger.w(t);
    }

    public static void log(String msg) {
        GtcLog.debug(msg);
    }

    public static void error(Throwable t) {
        GtcLog.error(t);
    }
}
