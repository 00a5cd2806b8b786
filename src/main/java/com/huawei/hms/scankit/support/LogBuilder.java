/*
 * Two identical factories, each returning a new StringBuilder that already holds the given text.
 * Callers append the rest of the log line.
 */
package com.huawei.hms.scankit.support;

/**
 * Starts a log message.
 */
public final class LogBuilder {

    private LogBuilder() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder begin(String start) {
        return new StringBuilder(start);
    }
}
