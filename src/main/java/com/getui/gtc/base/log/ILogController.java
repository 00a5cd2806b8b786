/*
 * Decides whether a level and tag may be logged, and writes the entry when asked.
 */
package com.getui.gtc.base.log;

public interface ILogController {
    boolean isLoggable(int level, String tag);

    void log(int level, String tag, String message, Throwable e);
}
