/*
 * Compares the result of FileUtils.computeFileDigest, called with a fixed second argument from
 * XorStringDecoder, against an expected value.
 */
package com.huawei.hms.utils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.util.FileUtils;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    // The file's digest equals the expected hex text, case aside
    public static boolean verifyHash(String expected, File file) {
        String digest = FileUtils.computeFileDigest(file.getPath(), XorStringDecoder.decode("").intern());
        // A null digest gives false, and so does a null expected value, since
        // equalsIgnoreCase(null) is false.
        return digest != null && digest.equalsIgnoreCase(expected);
    }
}
