/*
 * Formats a log call into a tag and a message and passes both to a wrapped destination, with no
 * date, process or level header. log first gets the caller's class and method from getCallerMethod
 * and joins it to the tag. It then runs formatMessage, which adds a stack trace or the caller's
 * class and line and pretty-prints text that looks like JSON. Both caller lookups read stackDepth,
 * and the public tag field is the fallback when a call passes no tag.
 */
package com.getui.gtc.base.log.format;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleLogFormatter implements ILogFormatter {
    /**
     * Set only in the constructor, to the wrapped destination.
     */
    private ILogDestination destination;
    public String tag;
    // index of the logging caller's frame in the current thread's stack trace
    public int stackDepth;

    public SimpleLogFormatter() {
        // Without an argument, records go to a DefaultLogDestination.
        this(new com.getui.gtc.base.log.file.DefaultLogDestination());
    }

    public SimpleLogFormatter(ILogDestination destination) {
        this.tag = "";
        this.stackDepth = 8;

        this.destination = com.getui.gtc.base.log.wrapper.DestinationWrapper.wrap(destination);
    }

    private String getCallerMethod() {
        try {
            // An out-of-range index is caught and yields an empty method label.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[stackDepth];
            String fullClassName = ste.getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(XorStringDecoder.decode("").intern()) + 1);
            return String.format(XorStringDecoder.decode("").intern(), className, ste.getMethodName());
        } catch (Throwable ignored) {
            return "";
        }
    }

    private String formatMessage(String msg, Throwable tr) {
        if (tr != null && msg != null) {
            // With both message and throwable, the trace follows the message after a decoded
            // separator; with no message the trace stands alone.
            msg = msg + XorStringDecoder.decode("").intern() + getStackTraceString(tr);
        }
        if (tr != null && msg == null) {
            msg = getStackTraceString(tr);
        }

        // Empty input becomes a decoded placeholder before trimming, so trim never sees null.
        if (TextUtils.isEmpty(msg)) {
            msg = XorStringDecoder.decode("").intern();
        }

        msg = msg.trim();

        // JSON-looking objects and then arrays are pretty-printed with an indent of two; text that
        // fails to parse is left unchanged.
        if (msg.startsWith(XorStringDecoder.decode("").intern()) && msg.endsWith(XorStringDecoder.decode("").intern())) {
            try {
                JSONObject o = new JSONObject(msg);
                msg = o.toString(2);
            } catch (Throwable ignored) { }
        }
        if (msg.startsWith(XorStringDecoder.decode("").intern()) && msg.endsWith(XorStringDecoder.decode("").intern())) {
            try {
                JSONArray a = new JSONArray(msg);
                msg = a.toString(2);
            } catch (Throwable ignored) { }
        }

        String callerLocation = getCallerLocation();
        // Caller class and line are added only when there is no throwable.
        if (tr == null) {
            msg += XorStringDecoder.decode("").intern() + callerLocation;
        }
        return msg;
    }

    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        // walks the cause chain; the result is not used
        Throwable t = tr;
        while (t != null) {
            t = t.getCause();
        }
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        PrintWriter ps = new PrintWriter(bs, false);
        // The printed trace includes the throwable's causes.
        tr.printStackTrace(ps);
        ps.flush();
        return bs.toString();
    }

    private String getCallerLocation() {
        try {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[stackDepth];
            String fullClassName = ste.getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(XorStringDecoder.decode("").intern()) + 1);
            return String.format(XorStringDecoder.decode("").intern(), className + XorStringDecoder.decode("").intern(), ste.getLineNumber());
        } catch (Throwable ignored) {
            return "";
        }
    }

    @Override
    public final void log(int level, String tag, String msg, Throwable tr) {
        String callserMethod = getCallerMethod();
        // The argument is used, else this.tag, and either is then joined to the caller method; if
        // both are empty the caller method alone is the tag.
        if (TextUtils.isEmpty(tag)) {
            tag = this.tag;
        }
        if (!TextUtils.isEmpty(tag)) {
            tag = tag + XorStringDecoder.decode("").intern() + callserMethod;
        } else {
            tag = callserMethod;
        }
        msg = formatMessage(msg, tr);
        // No line separator is added here, and the destination receives the composed tag and
        // formatted message.
        destination.log(level, tag, msg);
    }
}
