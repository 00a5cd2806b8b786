/*
 * Closes streams while ignoring their errors, and gzip-compresses a byte array in memory.
 */
package com.igexin.base.core.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.zip.GZIPOutputStream;

public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }

    // Compresses a request body (gzip).
    public static byte[] transform(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // finish() writes the gzip trailer before the buffer is read. Closing in finally also
            // closes the in-memory output, which leaves its contents intact.
            gzip.finish();
        } catch (Exception e) {
            // On any failure the input is returned as it is, so callers always get a body back,
            // compressed or not.
            return data;
        } finally {
            closeQuietly(gzip);
        }
        return out.toByteArray();
    }
}
