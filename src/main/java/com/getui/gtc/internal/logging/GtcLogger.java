/*
 * Forwards a throwable to GtcLog's shared logger at error level.
 */
package com.getui.gtc.internal.logging;

import com.getui.gtc.internal.log.GtcLog;

public final class GtcLogger {
    private GtcLogger() {
    }

    public static void logError(Throwable t) {
        GtcLog.error(t);
    }
}
