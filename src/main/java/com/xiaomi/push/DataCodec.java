/*
 * Turns text into deflate bytes and back, going through UTF-8. Both directions report an I/O
 * failure by returning null instead of throwing.
 */
package com.xiaomi.push;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

// A record's text, compacted with deflate.
public final class DataCodec {
    private DataCodec() {
    }

    public static byte[] encode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream is closed before toByteArray is read, and closing is what finishes the
        // deflate stream. Reading out inside the try would give incomplete data.
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    public static String decode(byte[] bytes) {
        try (InflaterInputStream inflater = new InflaterInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // Reads 1024 bytes at a time until the inflater reports end of stream. Corrupt input
            // surfaces as an IOException, so decode returns null for it.
            while ((count = inflater.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
