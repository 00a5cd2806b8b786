/*
 * Sends every call to two outputs: logcat through SimpleLogFormatter unless turned off, and a file
 * through LogConfigController, DetailedLogFormatter and FileLogDestination. The file path writes
 * only when the controller allows the level, which depends on the key passed to
 * setFileEnableProperty. Setters change fields of these shared parts directly, so they affect
 * every later call.
 */
package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.config.LogConfigController;
import com.getui.gtc.base.log.file.FileLogDestination;
import com.getui.gtc.base.log.format.DetailedLogFormatter;
import com.getui.gtc.base.log.format.SimpleLogFormatter;

/**
 * Puts the log parts together: the file log (switched on by a properties file) and logcat.
 */
public class Logger {
    private final FileLogDestination fileDestination;
    private final DetailedLogFormatter fileFormatter;
    private final LogConfigController fileController;
    private final SimpleLogFormatter logcatFormatter;
    private boolean logcatEnable = true;

    public Logger(Context context) {
        fileDestination = new FileLogDestination(context);
        // Built in this order because each part wraps the one made just before it.
        fileFormatter = new DetailedLogFormatter(context, fileDestination);
        fileController = new LogConfigController(context, fileFormatter);
        logcatFormatter = new SimpleLogFormatter();
    }

    public void setGlobalTag(String tag) {
        fileFormatter.tag = tag;
        logcatFormatter.tag = tag;
    }

    public void setFileEnableProperty(String key) {
        fileController.load(key);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        // Appends to the current name, so two calls add the suffix twice. The file stays in the
        // same directory.
        fileDestination.fileName = fileDestination.fileName + suffix;
        fileDestination.logFile = new java.io.File(fileDestination.logFile.getParentFile(), fileDestination.fileName);
    }

    public void setStackOffset(int offset) {
        // Adds to each formatter's current depth rather than replacing it, so repeated calls add
        // up.
        fileFormatter.stackDepth += offset;
        logcatFormatter.stackDepth += offset;
    }

    public void d(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public void w(String msg) {
        log(Log.WARN, msg, null);
    }

    public void w(Throwable tr) {
        log(Log.WARN, null, tr);
    }

    public void e(String msg) {
        log(Log.ERROR, msg, null);
    }

    public void e(Throwable tr) {
        log(Log.ERROR, null, tr);
    }

    public void e(String msg, Throwable tr) {
        log(Log.ERROR, msg, tr);
    }

    private void log(int level, String msg, Throwable tr) {
        if (logcatEnable) {
            logcatFormatter.log(level, null, msg, tr);
        }
        if (fileController.isLoggable(level, null)) {
            fileController.log(level, null, msg, tr);
        }
    }
}
