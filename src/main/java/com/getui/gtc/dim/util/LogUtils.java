/*
 * Sends the module's debug, warning and error messages to one shared Logger, built on the first
 * log call through the holder class.
 */
package com.getui.gtc.dim.util;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogUtils {
    private Logger logger;

    /**
     * Logcat output is turned off, so messages go only where the file setting and suffix direct
     * them. GtcProvider.context() must already be available when the first message is logged.
     */
    private LogUtils() {
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(XorStringDecoder.decode("").intern());
        logger.setFileEnableProperty(XorStringDecoder.decode("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(XorStringDecoder.decode("").intern());
        logger.setStackOffset(1);
    }

    public static void logDebug(String msg) {
        SingletonHolder.INSTANCE.logger.d(msg);
    }

    public static void logWarning(Throwable throwable) {
        SingletonHolder.INSTANCE.logger.w(throwable);
    }

    public static void logWarning(String msg) {
        SingletonHolder.INSTANCE.logger.w(msg);
    }

    public static void logError(Throwable throwable) {
        SingletonHolder.INSTANCE.logger.e(throwable);
    }

    /**
     * The JVM initializes this holder only when it is first accessed, so the instance is created
     * lazily and only once.
     */
    static final class SingletonHolder {
        private static LogUtils INSTANCE = new LogUtils();
    }
}
