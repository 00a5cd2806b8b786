package com.meizu.cloud.pushsdk.notification.resource;

import android.os.SystemClock;

import apkmanager.stringen.v1.He6886228;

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
        outputPath = outputDir.getAbsolutePath();
        DebugLogger.i(He6886228._se_v1("").intern(), He6886228._se_v1("").intern() + zipFile.toString());
        DebugLogger.i(He6886228._se_v1("").intern(), He6886228._se_v1("").intern() + outputDir.toString());
    }

    private int copyStream(InputStream in, OutputStream out) {
        byte[] bytes = new byte[8192];
        int count = 0;
        int n;
        BufferedInputStream bufferedIns = new BufferedInputStream(in, 8192);
        BufferedOutputStream bufferedOut = new BufferedOutputStream(out, 8192);
        try {
            while ((n = bufferedIns.read(bytes, 0, 8192)) != -1) {
                bufferedOut.write(bytes, 0, n);
                count += n;
            }
            bufferedOut.flush();
        } catch (IOException e) {
            DebugLogger.e(He6886228._se_v1("").intern(), He6886228._se_v1("").intern() + e.toString());
        } finally {
            try {
                bufferedOut.close();
            } catch (IOException e) {
                DebugLogger.e(He6886228._se_v1("").intern(), He6886228._se_v1("").intern() + e.toString());
            }
            try {
                bufferedIns.close();
            } catch (IOException e) {
                DebugLogger.e(He6886228._se_v1("").intern(), He6886228._se_v1("").intern() + e.toString());
            }
        }
        return count;
    }

    private void deleteZipFile() {
        if (zipFile != null && zipFile.exists()) {
            boolean deleteFlag = zipFile.delete();
            DebugLogger.i(He6886228._se_v1("").intern(), ((deleteFlag) ? He6886228._se_v1("").intern() + "" : He6886228._se_v1("").intern() + "").intern() + zipFile.toString() + He6886228._se_v1("").intern());
        }
    }

    private long extractEntries() {
        boolean enableRestore = false;
        String rootDir = null;
        long totalSize = 0;
        ZipFile zip = null;
        long startTime = SystemClock.currentThreadTimeMillis();
        try {
            zip = new ZipFile(zipFile);

            Enumeration entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = (ZipEntry) entries.nextElement();
                if (e.isDirectory())
                    continue;
                String path = e.getName();
                if (path != null && path.contains(He6886228._se_v1("").intern())) {
                    throw new Exception(He6886228._se_v1("").intern());
                }
                if (rootDir == null && path != null) {
                    rootDir = path.split(He6886228._se_v1("").intern())[0];
                    DebugLogger.i(He6886228._se_v1("").intern(), He6886228._se_v1("").intern() + outputDir + He6886228._se_v1("").intern() + rootDir);
                }
                if (path != null) {
                    File f = new File(outputDir, path);
                    if (!f.getParentFile().exists()) {
                        boolean result = f.getParentFile().mkdirs();
                        DebugLogger.i(He6886228._se_v1("").intern(), ((result) ? He6886228._se_v1("").intern() + f.getParentFile().getAbsolutePath() : He6886228._se_v1("").intern() + f.getParentFile().getAbsolutePath()));
                    }
                    FileOutputStream fout = new FileOutputStream(f);
                    totalSize += copyStream(zip.getInputStream(e), fout);
                    fout.close();
                }
            }
            String rootPath = outputDir + He6886228._se_v1("").intern() + rootDir;
            // Top-level folder of the archive differs from the output path
            if (!outputPath.equals(rootPath)) {
                FileUtils.copyFolder(rootPath, outputPath);
                enableRestore = true;
            }
        } catch (ZipException e) {
            DebugLogger.e(He6886228._se_v1("").intern(), He6886228._se_v1("").intern() + e.toString());
        } catch (IOException e) {
            DebugLogger.e(He6886228._se_v1("").intern(), He6886228._se_v1("").intern() + e.toString());
        } catch (Exception e) {
            DebugLogger.e(He6886228._se_v1("").intern(), He6886228._se_v1("").intern() + e.toString());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    DebugLogger.e(He6886228._se_v1("").intern(), He6886228._se_v1("").intern() + e.toString());
                }
            }
        }
        long endTime = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(He6886228._se_v1("").intern(), He6886228._se_v1("").intern() + zipFile + He6886228._se_v1("").intern() + (endTime - startTime));
        if (enableRestore) {
            FileUtils.deleteFolder(outputDir + He6886228._se_v1("").intern() + rootDir);
        }
        deleteZipFile();
        return totalSize;
    }

    public boolean extract() {
        long size = extractEntries();
        return size > 0;
    }
}
