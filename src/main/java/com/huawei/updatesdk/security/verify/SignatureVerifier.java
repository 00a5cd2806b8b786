/*
 * Compares a value read through SignatureReader with a decoded expected string. The last read
 * value is cached, so once it matches, later calls return true without reading again.
 */
package com.huawei.updatesdk.security.verify;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.log.SdkLogger;

public class SignatureVerifier {
    // Last value read; once it matches, later checks skip reading it again
    private static String cachedValue = "";

    public static boolean verify() {
        String cached = cachedValue;
        String expected = XorStringDecoder.decode("").intern();
        if (expected.equals(cached)) {
            return true;
        }
        String signature = SignatureReader.read(XorStringDecoder.decode("").intern(), "");
        // Cached even when empty or different; a cached mismatch never equals expected, so the
        // next call reads again.
        cachedValue = signature;
        String message = XorStringDecoder.decode("").intern() + signature;
        SdkLogger.info(XorStringDecoder.decode("").intern(), message);
        if (TextUtils.isEmpty(signature)) {
            return false;
        }
        return expected.equals(signature);
    }
}
