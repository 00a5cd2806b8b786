/*
 * Decodes Base64 text with Android's default flags and turns malformed input into null instead of
 * an exception, so callers must check for null.
 */
package com.huawei.appgallery.serviceverifykit.certificate;

import android.util.Base64;

public final class Base64Decoder {
    private Base64Decoder() {
    }

    // null for text that is not Base64
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
