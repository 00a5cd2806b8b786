/*
 * Unpacks a zip archive into an output directory and reports success as whether any bytes were
 * written. extract runs extractEntries, which walks the file entries, creates parent folders as
 * needed, streams each entry through copyStream and adds up the byte counts. The first file
 * entry's leading path segment is taken as the archive's top folder. When the output directory
 * joined with that folder differs from the output path, the folder's contents are copied up into
 * the output directory and the folder is then deleted. Errors are logged rather than thrown, and
 * the source archive is deleted once extraction ends.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.os.SystemClock;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private final File zipFile;
    private final File outputDir;
    private final String outputPath;

    public ZipExtractor(String mZipPath, String mOutputDir) {
        zipFile = new File(mZipPath);
        outputDir = new File(mOutputDir);
        // Kept for comparison with the root path built after extraction; the comparison is a plain
        // string match.
        outputPath = outputDir.getAbsolutePath();
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + zipFile.toString());
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + outputDir.toString());
    }

    /**
     * Copies in to out through 8 KB buffers and returns the bytes copied; closing the buffered
     * wrappers also closes the streams passed in.
     */
    private int copyStream(InputStream in, OutputStream out) {
        byte[] bytes = new byte[8192];
        int count = 0;
        int n;
        BufferedInputStream bufferedIns = new BufferedInputStream(in, 8192);
        BufferedOutputStream bufferedOut = new BufferedOutputStream(out, 8192);
        try {
            // A 20000-byte entry reads 8192, 8192, then 3616 bytes and returns 20000.
            while ((n = bufferedIns.read(bytes, 0, 8192)) != -1) {
                bufferedOut.write(bytes, 0, n);
                count += n;
            }
            bufferedOut.flush();
        } catch (IOException e) {
            DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.toString());
        } finally {
            try {
                bufferedOut.close();
            } catch (IOException e) {
                DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.toString());
            }
            try {
                bufferedIns.close();
            } catch (IOException e) {
                DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.toString());
            }
        }
        return count;
    }

    private void deleteZipFile() {
        if (zipFile != null && zipFile.exists()) {
            // The delete result only chooses which log message is written.
            boolean deleteFlag = zipFile.delete();
            DebugLogger.i(XorStringDecoder.decode("").intern(), ((deleteFlag) ? XorStringDecoder.decode("").intern() + "" : XorStringDecoder.decode("").intern() + "").intern() + zipFile.toString() + XorStringDecoder.decode("").intern());
        }
    }

    /**
     * Returns the total bytes written across all entries, which is 0 when the archive cannot be
     * opened or holds only empty files.
     */
    private long extractEntries() {
        boolean enableRestore = false;
        String rootDir = null;
        long totalSize = 0;
        ZipFile zip = null;
        // Thread CPU time, not wall-clock time, so the logged duration leaves out time spent
        // blocked on I/O.
        long startTime = SystemClock.currentThreadTimeMillis();
        try {
            zip = new ZipFile(zipFile);

            Enumeration entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = (ZipEntry) entries.nextElement();
                // Directory entries are skipped; folders come from each file's parent path below.
                if (e.isDirectory())
                    continue;
                String path = e.getName();
                // A name containing this marker aborts the loop; files already written stay, and
                // the archive is still deleted.
                if (path != null && path.contains(XorStringDecoder.decode("").intern())) {
                    throw new Exception(XorStringDecoder.decode("").intern());
                }
                // Only the first file entry sets rootDir, taking the text before the first
                // separator.
                if (rootDir == null && path != null) {
                    rootDir = path.split(XorStringDecoder.decode("").intern())[0];
                    DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + outputDir + XorStringDecoder.decode("").intern() + rootDir);
                }
                if (path != null) {
                    File f = new File(outputDir, path);
                    if (!f.getParentFile().exists()) {
                        boolean result = f.getParentFile().mkdirs();
                        DebugLogger.i(XorStringDecoder.decode("").intern(), ((result) ? XorStringDecoder.decode("").intern() + f.getParentFile().getAbsolutePath() : XorStringDecoder.decode("").intern() + f.getParentFile().getAbsolutePath()));
                    }
                    // copyStream closes this stream itself, so the close below runs on an already
                    // closed stream.
                    FileOutputStream fout = new FileOutputStream(f);
                    totalSize += copyStream(zip.getInputStream(e), fout);
                    fout.close();
                }
            }
            String rootPath = outputDir + XorStringDecoder.decode("").intern() + rootDir;
            // Top-level folder of the archive differs from the output path
            if (!outputPath.equals(rootPath)) {
                // Lifts the top folder's contents into the output directory; enableRestore records
                // that the duplicate folder must be removed later.
                FileUtils.copyFolder(rootPath, outputPath);
                enableRestore = true;
            }
        } catch (ZipException e) {
            DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.toString());
        } catch (IOException e) {
            DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.toString());
        } catch (Exception e) {
            // This also catches the exception thrown for a marked entry name.
            DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.toString());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.toString());
                }
            }
        }
        long endTime = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + zipFile + XorStringDecoder.decode("").intern() + (endTime - startTime));
        // The top folder is removed only after a successful copy and after the zip has been
        // closed.
        if (enableRestore) {
            FileUtils.deleteFolder(outputDir + XorStringDecoder.decode("").intern() + rootDir);
        }
        deleteZipFile();
        return totalSize;
    }

    public boolean extract() {
        long size = extractEntries();
        // A failure partway through still returns true if any bytes were written before it.
        return size > 0;
    }
}
