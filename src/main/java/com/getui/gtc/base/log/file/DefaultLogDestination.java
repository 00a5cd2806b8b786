/*
 * Hands each line to Log.println, using the given level as the logcat priority.
 */
package com.getui.gtc.base.log.file;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/**
 * Writes to logcat.
 */
public class DefaultLogDestination implements ILogDestination {
    @Override
    public void log(int level, String tag, String message) {
        Log.println(level, tag, message);
    }
}
