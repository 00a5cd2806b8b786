/*
 * Wraps a destination so that any Throwable it raises is dropped and a null destination does
 * nothing. Writing a log line through the wrapper can then never throw into the calling code.
 */
package com.getui.gtc.base.log.wrapper;

import com.getui.gtc.base.log.ILogDestination;

/**
 * Keeps a failing or missing destination from breaking the caller.
 */
public final class DestinationWrapper {
    private DestinationWrapper() {
    }

    public static ILogDestination wrap(final ILogDestination destination) {
        return new ILogDestination() {
            @Override
            public void log(int level, String tag, String message) {
                try {
                    if (destination != null) {
                        destination.log(level, tag, message);
                    }
                } catch (Throwable ignored) {
                }
            }
        };
    }
}
