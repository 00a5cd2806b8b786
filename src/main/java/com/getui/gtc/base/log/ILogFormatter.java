/*
 * Turns a level, tag, message and throwable into log output.
 */
package com.getui.gtc.base.log;

public interface ILogFormatter {
    void log(int level, String tag, String msg, Throwable tr);
}
