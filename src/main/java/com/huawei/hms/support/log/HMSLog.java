/*
 * Logs at info, warning or error level through android.util.Log; String.valueOf turns a null
 * message into the text null before passing it on.
 */
package com.huawei.hms.support.log;

import android.util.Log;

/**
 * Logging of the HMS SDK over android.util.Log.
 */
public class HMSLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
