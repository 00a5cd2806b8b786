/*
 * Wraps a formatter so that any Throwable it raises is dropped and a null formatter does nothing.
 * Logging through the wrapper can then never throw into the calling code.
 */
package com.getui.gtc.base.log.format;

import com.getui.gtc.base.log.ILogFormatter;

/**
 * Keeps a failing or missing formatter from breaking the caller.
 */
public final class Formatters {
    private Formatters() {
    }

    public static ILogFormatter wrap(final ILogFormatter formatter) {
        return new ILogFormatter() {
            @Override
            public void log(int level, String tag, String msg, Throwable tr) {
                try {
                    if (formatter != null) {
                        formatter.log(level, tag, msg, tr);
                    }
                } catch (Throwable ignored) {
                }
            }
        };
    }
}
