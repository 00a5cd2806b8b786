/*
 * Closes a Closeable, doing nothing on null and swallowing any exception that close throws.
 */
package com.igexin.base.util;

import java.io.Closeable;

public final class IOUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
