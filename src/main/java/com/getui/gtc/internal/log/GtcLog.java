/*
 * One Logger is built on first use, through the holder's class initialisation, with a global tag,
 * a file-enable property key, logcat output off and a stack offset of 1. Every static method goes
 * through that holder, so the first log call builds the logger with GtcProvider.context().
 */
package com.getui.gtc.internal.log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

/**
 * The SDK's main log; the other static log facades write through it.
 */
public final class GtcLog {
    public final Logger logger;

    private GtcLog() {
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(XorStringDecoder.decode("").intern());
        logger.setFileEnableProperty(XorStringDecoder.decode("").intern());
        logger.setLogcatEnable(false);
        logger.setStackOffset(1);
    }

    public static void error(Throwable t) {
        LoggerHolder.getInstance().logger.e(t);
    }

    public static void info(String msg) {
        // info and debug both write at debug level, through d.
        LoggerHolder.getInstance().logger.d(msg);
    }

    public static void warn(String msg) {
        LoggerHolder.getInstance().logger.w(msg);
    }

    public static void debug(String msg) {
        LoggerHolder.getInstance().logger.d(msg);
    }

    public static final class LoggerHolder {
        /**
         * Class initialisation builds INSTANCE exactly once, on the first getInstance call, under
         * the JVM's own locking.
         */
        private static final GtcLog INSTANCE = new GtcLog();

        public static GtcLog getInstance() {
            return INSTANCE;
        }
    }
}
