/*
 * Lazily builds one shared ModuleLogger and forwards to it only while ValueCache reports enabled:
 * statuses 0 and 1 and flush reach the logger, any other status only writes a ReportLog line.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.LinkedHashMap;

public abstract class LogFacade {
    public static ModuleLogger moduleLogger;

    /**
     * Synchronized so concurrent first calls create a single logger; a null result is retried on
     * the next call.
     */
    public static synchronized ModuleLogger getInstance() {
        if (moduleLogger == null) {
            moduleLogger = LoggerProvider.instance.createLogger();
        }
        return moduleLogger;
    }

    public static void log(int status, String msg, LinkedHashMap<String, String> params) {
        if (getInstance() != null && ValueCache.instance.isEnabled()) {
            if (status == 1 || status == 0) {
                moduleLogger.log(status, msg, params);
                return;
            }
            String msgTag = XorStringDecoder.decode("").intern() + status;
            String tmpTag = XorStringDecoder.decode("").intern();
            ReportLog.info(tmpTag, msgTag);
        }
    }

    public static void flush() {
        if (getInstance() != null && ValueCache.instance.isEnabled()) {
            moduleLogger.report(-1);
        }
    }
}
