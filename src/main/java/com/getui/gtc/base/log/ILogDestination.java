/*
 * The final place a formatted log line is written to, such as logcat.
 */
package com.getui.gtc.base.log;

public interface ILogDestination {
    void log(int level, String tag, String message);
}
