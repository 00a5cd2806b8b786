/*
 * File helpers that close streams without throwing, hash a file's contents into uppercase hex
 * through ByteBuilder.toHexString, and delete a file or directory tree. computeFileDigest owns its
 * input stream and closes it in finally, and each caught error is logged and leaves the result
 * null.
 */
package com.huawei.updatesdk.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.log.SdkLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e);
            }
        }
    }

    public static String computeFileDigest(String path, String algo) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String fileDigest = null;
        FileInputStream fileInputStream = null;

        try {
            // The algorithm name comes from the caller; an unknown name raises
            // NoSuchAlgorithmException, which is caught below.
            MessageDigest instance = MessageDigest.getInstance(algo);
            fileInputStream = new FileInputStream(path);
            byte[] buff = new byte[1024];
            long fileSize = 0;
            int hasRead;
            while ((hasRead = fileInputStream.read(buff)) != -1) {
                instance.update(buff, 0, hasRead);
                fileSize += hasRead;
            }
            // An empty file returns null rather than the digest of zero bytes, because the byte
            // count stays 0.
            if (fileSize > 0) {
                // 得到文件的哈希值.
                fileDigest = ByteBuilder.toHexString(instance.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e);
        } catch (FileNotFoundException e2) {
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e2);
        } catch (IOException e3) {
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e3);
        } catch (IllegalArgumentException e4) {
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e4);
        } catch (IndexOutOfBoundsException e5) {
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e5);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e6) {
                    SdkLogger.warn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                }
            }
        }

        return fileDigest;
    }

    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // A plain file's result is whatever delete reports; null or missing input counts as
        // already deleted.
        if (file.isFile()) {
            return file.delete();
        }
        File[] listFiles = file.listFiles();
        // Child results are ignored; if a child survives, the final delete of the non-empty
        // directory fails and returns false. A null listing, as on an I/O error, skips straight to
        // deleting the directory.
        if (listFiles != null && listFiles.length > 0) {
            for (File file2 : listFiles) {
                deleteRecursively(file2);
            }
        }
        return file.delete();
    }
}
