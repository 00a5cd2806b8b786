/*
 * Process-wide logger for the configuration code, created lazily through a holder class the first
 * time any static method runs. Logcat output is turned off, and its tag, file-enable property and
 * file name suffix come from XorStringDecoder.decode.
 */
package com.getui.gtc.dyc.logging;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class SdkLogger {

    private Logger logger;

    private SdkLogger() {
        // The context is read from GtcProvider once, at first use; later context changes do not
        // reach this logger.
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(XorStringDecoder.decode("").intern());
        logger.setFileEnableProperty(XorStringDecoder.decode("")
                .intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(XorStringDecoder.decode("").intern());
        logger.setStackOffset(1);
    }

    public static Logger getLogger() {
        return InstanceHolder.instance.logger;
    }

    public static void logError(String message) {
        InstanceHolder.instance.logger.e(message);
    }

    public static void logWarning(Throwable throwable) {
        InstanceHolder.instance.logger.w(throwable);
    }

    public static void logError(Throwable throwable) {
        InstanceHolder.instance.logger.e(throwable);
    }

    private static class InstanceHolder {
        private static SdkLogger instance = new SdkLogger();
    }
}
