/*
 * Writes timestamped lines to a file logger and mirrors tagged messages to the Android system log.
 * log() runs when the static enabled flag is set, or while the core debug flag is on and its
 * deadline is still in the future. On first use it builds the file Logger from the app context
 * under a class lock. It then formats the arguments, prefixes a date from a per-thread formatter
 * and hands the line to the Logger. The tag-based helpers all check enabled first, and the debug
 * and info helpers also drop null tags and tags in ignoredTags.
 */
package com.igexin.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreState;
import com.igexin.push.util.FileHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppLog {

    /**
     * Built by initLogger and stays null until an app context can be found.
     */
    private static Logger logger;
    /**
     * Set only when initLogger returns true, so an attempt made before any context exists is
     * repeated on the next log call.
     */
    private static boolean loggerReady;
    public static final String EMPTY = "";
    /**
     * Tags whose debug and info output is dropped; filled once by the static block.
     */
    private static final List<String> ignoredTags = new ArrayList<String>();

    public static boolean enabled;

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance through
     * initialValue instead of sharing one.
     */
    private static final ThreadLocal<DateFormat> dateFormat;


    static {
        ignoredTags.add(XorStringDecoder.decode("").intern());
        ignoredTags.add(XorStringDecoder.decode(""
        ).intern());
        ignoredTags.add(XorStringDecoder.decode(""
        ).intern());
        dateFormat = new ThreadLocal<DateFormat>() {
            private DateFormat createFormat() {
                return new SimpleDateFormat(XorStringDecoder.decode("").intern());
            }

            @Override
            protected DateFormat initialValue() {
                return new SimpleDateFormat(XorStringDecoder.decode("").intern());
            }
        };
    }


    /**
     * Only switches off the file logger if it was built; the enabled and debug flags stay as they
     * are.
     */
    public static void disableLog() {
        if (logger != null) {
            logger.enableLog(false);
        }
    }

    private static void debug(String tag ,String msg ) {
        if (!enabled || null == tag || ignoredTags.contains(tag)) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void log(String format, Object... args) {
        // When enabled is false, logging still passes while CoreState.debugEnabled is true and
        // debugUntil, in epoch millis, is later than now; for example debugUntil = now + 60000
        // keeps it on for one more minute.
        if (!enabled) {
            if (!CoreState.debugEnabled
                    ||
                    CoreState.debugUntil < System.currentTimeMillis()) {
                return;
            }
        }

        if (!loggerReady) {
            synchronized (AppLog.class) {
                // Checked again under the lock so that two threads racing past the first check
                // build the Logger only once.
                if (!loggerReady) {
                    loggerReady = initLogger();
                }
            }
        }
        if (null != logger) {
            // The string is formatted only when arguments are given, so a message containing '%'
            // and no arguments is logged as written.
            if (args.length > 0) {
                format = String.format(format, args);
            }

            DateFormat sdf = dateFormat.get();

            format = sdf.format(new Date()) + XorStringDecoder.decode("").intern() + format;
            logger.log(format);
        }
    }

    private static void noop() {
    }

    private static void info(String tag, String msg) {
        if (!enabled || null == tag || ignoredTags.contains(tag)) {
            return;
        }
        Log.i(tag, msg);
    }

    private static void warn(String tag, String msg) {
        if (!enabled) {
            return;
        }
        Log.w(tag, msg);
    }

    /**
     * Prefers AppContext.context and falls back to InvokeUtil's lookup. It returns false without
     * creating a logger when neither yields a context. The log path is the external dir path plus
     * the package name plus a fixed suffix.
     */
    private static boolean initLogger() {
        Context appContext = AppContext.context;
        if (null == appContext) {
            appContext = InvokeUtil.findAppContext();
            if (null == appContext) {
                return false;
            }
        }

        String logPath = FileHelper.getExternalDirPath(appContext)
                + appContext.getPackageName() + XorStringDecoder.decode("").intern();

        logger = new Logger.Builder()
                .setPath(logPath)
                .enableLog(true)
                .build();

        return true;
    }

    /**
     * Unlike debug and info, warn and error apply no tag filter, so any tag reaches the system
     * log.
     */
    private static void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
        Log.e(tag, msg);
    }

    private static void verbose(String tag, String msg) {

        log(tag);
    }
}
