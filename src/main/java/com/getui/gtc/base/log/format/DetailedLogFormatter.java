/*
 * Turns one log call into a record with a timestamp, the process id and name, a level label, a tag
 * joined with the calling class and method, and the message, then hands it to a wrapped
 * destination. log drives the work: it builds the header itself and calls getCallerMethod for the
 * tag. It then calls formatMessage for the body, which adds a stack trace through
 * getStackTraceString or the caller's class and line through getCallerLocation. Both caller
 * lookups read the same public stack index, stackDepth. The process name is looked up once, when
 * the object is built.
 */
package com.getui.gtc.base.log.format;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailedLogFormatter implements ILogFormatter {
    /**
     * Only assigned in the constructor, to the wrapped form of the given destination; log writes
     * every finished record here.
     */
    private ILogDestination destination;
    private SimpleDateFormat dateFormat;
    /**
     * Fallback tag used by log when a call passes a null or empty one; it starts empty and, being
     * public, can be set from outside.
     */
    public String tag;
    /**
     * Resolved once in the constructor and repeated in every header.
     */
    private String processName;
    // index of the logging caller's frame in the current thread's stack trace
    public int stackDepth;

    public DetailedLogFormatter(Context context, ILogDestination destination) {
        // The pattern comes from a decoded string and formats with the device's default locale;
        // log formats the current time with it on each call.
        this.dateFormat = new SimpleDateFormat(XorStringDecoder.decode("").intern(), Locale.getDefault());
        this.tag = "";
        this.processName = "";
        this.stackDepth = 8;
        this.destination = com.getui.gtc.base.log.wrapper.DestinationWrapper.wrap(destination);
        // Runs after the field was set to empty, so a failed lookup leaves the decoded fallback
        // returned by getProcessName rather than an empty name.
        processName = getProcessName(context.getApplicationContext());
    }

    private String getCallerMethod() {
        try {
            // An index past the end of the trace throws, and the catch turns that into an empty
            // string, which log then uses as the tag or joins into it.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[stackDepth];
            String fullClassName = ste.getClassName();
            // Keeps the text after the last match of the decoded delimiter; if it never occurs,
            // lastIndexOf gives -1 and the full class name is kept.
            String className = fullClassName.substring(fullClassName.lastIndexOf(XorStringDecoder.decode("").intern()) + 1);
            return String.format(XorStringDecoder.decode("").intern(), className, ste.getMethodName());
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static String getProcessName(Context context) {
        String pn = XorStringDecoder.decode("").intern();
        try {
            // Any failure here, such as a missing service or iterating a null process list, lands
            // in the empty catch and the default pn is returned.
            ActivityManager am = (ActivityManager) context.getSystemService(XorStringDecoder.decode("").intern());
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == myPid) {
                    return info.processName;
                }
            }
        } catch (Throwable ignored) {
        }
        return pn;
    }

    private String formatMessage(String msg, Throwable tr) {
        // Message and trace are joined with a decoded separator; with only a throwable, its trace
        // becomes the whole message.
        if (tr != null && msg != null) {
            msg = msg + XorStringDecoder.decode("").intern() + getStackTraceString(tr);
        }
        if (tr != null && msg == null) {
            msg = getStackTraceString(tr);
        }

        // Null or empty text with no throwable is replaced by a decoded placeholder, so trim below
        // never sees null.
        if (TextUtils.isEmpty(msg)) {
            msg = XorStringDecoder.decode("").intern();
        }
        msg = msg.trim();

        // Text that looks like a JSON object is reparsed and pretty-printed with an indent of two;
        // if parsing fails the message stays as it was.
        if (msg.startsWith(XorStringDecoder.decode("").intern()) && msg.endsWith(XorStringDecoder.decode("").intern())) {
            try {
                JSONObject o = new JSONObject(msg);
                msg = o.toString(2);
            } catch (Throwable ignored) { }
        }
        // Same for a JSON array, applied to the possibly already reformatted text.
        if (msg.startsWith(XorStringDecoder.decode("").intern()) && msg.endsWith(XorStringDecoder.decode("").intern())) {
            try {
                JSONArray a = new JSONArray(msg);
                msg = a.toString(2);
            } catch (Throwable ignored) { }
        }

        String callerLocation = getCallerLocation();
        // The caller's class and line are appended only when no throwable was given.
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
        // printStackTrace also writes the throwable's causes; the writer is flushed so the buffer
        // holds the full text before it is read.
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        PrintWriter ps = new PrintWriter(bs, false);
        tr.printStackTrace(ps);
        ps.flush();
        return bs.toString();
    }

    private String getCallerLocation() {
        try {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[stackDepth];
            String fullClassName = ste.getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(XorStringDecoder.decode("").intern()) + 1);
            // Formats the short class name plus a decoded suffix together with the frame's line
            // number; any failure yields an empty string.
            return String.format(XorStringDecoder.decode("").intern(), className + XorStringDecoder.decode("").intern(), ste.getLineNumber());
        } catch (Throwable ignored) {
            return "";
        }
    }

    @Override
    public final void log(int level, String tag, String msg, Throwable tr) {
        // Header order: date, separator, pid, inner separator, process name, separator, level
        // label, inner separator, tag, decoded separator, message.
        StringBuilder sb = new StringBuilder();
        String pid = String.valueOf(android.os.Process.myPid());
        String date = dateFormat.format(new Date());
        String separator = XorStringDecoder.decode("").intern();
        String innerSeparator = XorStringDecoder.decode("").intern();
        sb.append(date).append(separator).append(pid)
                .append(innerSeparator).append(processName).append(separator);
        // Levels 1 to 5 each get their own decoded label; any other value, including 0 or
        // negatives, gets the default label.
        switch (level) {
            case 1:
                sb.append(XorStringDecoder.decode("").intern());
                break;
            case 2:
                sb.append(XorStringDecoder.decode("").intern());
                break;
            case 3:
                sb.append(XorStringDecoder.decode("").intern());
                break;
            case 4:
                sb.append(XorStringDecoder.decode("").intern());
                break;
            case 5:
                sb.append(XorStringDecoder.decode("").intern());
                break;
            default:
                sb.append(XorStringDecoder.decode("").intern());
                break;
        }

        sb.append(innerSeparator);

        String callserMethod = getCallerMethod();
        // Example: tag null and this.tag empty gives just the caller method; tag null and this.tag
        // set gives this.tag, a decoded joiner, then the caller method.
        String fullTag = tag;
        if (TextUtils.isEmpty(fullTag)) {
            fullTag = this.tag;
        }
        if (!TextUtils.isEmpty(fullTag)) {
            fullTag = fullTag + XorStringDecoder.decode("").intern() + callserMethod;
        } else {
            fullTag = callserMethod;
        }
        sb.append(fullTag);

        sb.append(XorStringDecoder.decode("").intern()).append(formatMessage(msg, tr));

        String result = sb.toString();
        String lineSep = XorStringDecoder.decode("").intern();
        // Ensures a single trailing line separator without doubling it when the formatted text
        // already ends with one.
        if (!result.endsWith(lineSep)) {
            result = result + lineSep;
        }
        // The destination gets the caller's raw tag argument, not fullTag; the composed tag
        // appears only inside result.
        destination.log(level, tag, result);
    }
}
