/*
 * Contract for the SDK log: a log directory, four levels plus an error with a stack trace, a flush
 * that can run asynchronously, and a debug switch.
 */
package com.meizu.cloud.pushsdk.util;

public interface Logger {

    /**
     * The buffered file log.
     */
    static Logger create() {
        // Each call builds a new LogWriter.
        return new LogWriter();
    }

    void setLogDir(String logDir);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void errorWithStack(String tag, String message, Throwable ex);

    void flush(boolean async);

    boolean isDebug();

    void setDebug(boolean debug);
}
