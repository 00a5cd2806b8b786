/*
 * A logger built through Builder with a file path and an on/off flag. Each log call opens the file
 * in append mode, writes the line and a newline, then closes it.
 */
package com.igexin.base.api;

import java.io.FileWriter;

// Appends log lines to a file while enabled.
public final class Logger {
    private final String path;
    /**
     * volatile, so a call to enableLog on one thread is seen by log on another without taking the
     * lock.
     */
    private volatile boolean enabled;

    private Logger(Builder builder) {
        this.path = builder.path;
        this.enabled = builder.enabled;
    }

    public final void enableLog(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * synchronized, so lines from concurrent callers on this instance do not interleave; any write
     * error is swallowed and that line is simply not written.
     */
    public final synchronized void log(String line) {
        // A logger built without setPath never writes, whatever its flag.
        if (!this.enabled || this.path == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(this.path, true)) {
            writer.write(line);
            writer.write('\n');
        } catch (Exception e) {
        }
    }

    public static final class Builder {
        String path;
        boolean enabled;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
