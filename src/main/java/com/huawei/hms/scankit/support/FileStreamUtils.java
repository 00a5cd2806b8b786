/*
 * Helpers for files and streams: reading and writing a whole file as text, reading a stream into a
 * string, closing quietly, disconnecting an HTTP connection quietly, and deflating bytes. The file
 * methods never throw; they log through ReportLog and fall back to an empty result, or to no
 * write. readStream instead passes IOException on to its caller. The two closeQuietly overloads
 * are chosen by the static type of the argument, and both log and drop close failures.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.Deflater;

public final class FileStreamUtils {
    /**
     * Collects the whole file into a growing byte array and decodes it with charSet once at the
     * end. A multi-byte character split across two reads therefore still decodes correctly.
     */
    public static String readFileText(File file) {
        String charSet = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        FileInputStream fis = null;
        String resultText = "";
        try {
            fis = new FileInputStream(file);
            byte[] arr = new byte[1024];
            byte[] readBuffer = new byte[1024];
            int length = 0;
            int pasteIndex = 0;
            while ((length = fis.read(readBuffer)) != -1) {
                if (length > 0) {
                    // When the free room in arr is smaller than this read, arr is replaced by an
                    // array of twice its old length plus the read length. For example, 1024 bytes
                    // with 1000 used and a 1024-byte read gives (1024 + 1024) << 1 = 4096.
                    if (arr.length - pasteIndex < length) {
                        // increase twice the length
                        byte[] arrNew = new byte[(arr.length + length) << 1];
                        System.arraycopy(arr, 0, arrNew, 0, pasteIndex);
                        System.arraycopy(readBuffer, 0, arrNew, pasteIndex, length);
                        arr = arrNew;
                    } else {
                        System.arraycopy(readBuffer, 0, arr, pasteIndex, length);
                    }
                    pasteIndex += length;
                }
            }
            // An empty file skips decoding and returns the initial empty result.
            if (pasteIndex != 0) {
                byte[] dest;
                if (pasteIndex <= 0) {
                    dest = new byte[0];
                } else {
                    dest = new byte[pasteIndex];
                    System.arraycopy(arr, 0, dest, 0, pasteIndex);
                }
                resultText = new String(dest, charSet);
            }
        } catch (FileNotFoundException ex) {
            ReportLog.log(tag, XorStringDecoder.decode("").intern());
        } catch (IOException e) {
            ReportLog.log(tag, XorStringDecoder.decode("").intern());
        } finally {
            // Runs on every path. fis is still null if opening failed, and closeQuietly ignores
            // null.
            closeQuietly(fis);
        }
        return resultText;
    }

    /**
     * Reads to end of stream and decodes with the decoded charset name. The input is not closed
     * here, so it still belongs to the caller, and read errors propagate.
     */
    public static String readStream(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int readNum;
            while ((readNum = input.read(buffer)) != -1) {
                output.write(buffer, 0, readNum);
            }
            return output.toString(XorStringDecoder.decode("").intern());
        } finally {
            closeQuietly((Closeable) output);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Close failures are logged and dropped, so a caller's finally block does not lose
            // that caller's own result or exception.
            ReportLog.log(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }
    }

    /**
     * Opens without append, so an existing file is truncated and replaced. Encoding and write
     * errors are logged, not thrown.
     */
    public static void writeFileText(File file, String content) {
        String charSet = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        FileOutputStream fis = null;
        try {
            fis = new FileOutputStream(file);
            fis.write(content.getBytes(charSet));
            // Refresh the output stream to the target medium.
            fis.flush();
        } catch (FileNotFoundException ex) {
            ReportLog.log(tag, XorStringDecoder.decode("").intern());
        } catch (IOException e) {
            ReportLog.log(tag, XorStringDecoder.decode("").intern());
        } finally {
            closeQuietly((Closeable) fis);
        }
    }

    /**
     * This overload is picked whenever the argument's static type is an OutputStream, as with bout
     * in deflate. readStream and writeFileText cast to Closeable to reach the other overload.
     */
    public static void closeQuietly(OutputStream output) {
        if (output == null) {
            return;
        }
        try {
            output.close();
        } catch (IOException e) {
            ReportLog.log(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        final String tag = XorStringDecoder.decode("").intern();
        try {
            // Any exception from getting or closing the input stream is logged, and disconnect
            // still runs afterwards.
            connection.getInputStream().close();
        } catch (Exception ex) {
            ReportLog.log(tag, XorStringDecoder.decode("").intern());
        }
        connection.disconnect();
        ReportLog.logDebug(tag, XorStringDecoder.decode("").intern());
    }

    /**
     * Compresses the whole input with a default Deflater, 1024 bytes at a time. finish is called
     * before the loop, so deflate keeps producing output until the end of the stream is written.
     */
    public static byte[] deflate(byte[] input) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        Deflater deflater = new Deflater();
        deflater.setInput(input);
        deflater.finish();
        byte[] bytes = new byte[1024];
        while (!deflater.finished()) {
            int len = deflater.deflate(bytes);
            bout.write(bytes, 0, len);
        }
        byte[] output = bout.toByteArray();
        // end frees the Deflater's native memory, and it is called only after all output has been
        // copied out.
        deflater.end();
        closeQuietly(bout);
        return output;
    }
}
