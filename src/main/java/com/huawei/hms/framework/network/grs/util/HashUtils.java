/*
 * Hashes strings to lowercase hex and masks strings for logging. `hash` encodes the message with a
 * decoded charset, digests it with a decoded algorithm name and hex-encodes the bytes. Either
 * failure yields null. `maskAlternateChars` replaces every second character that matches a
 * pattern.
 */
package com.huawei.hms.framework.network.grs.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashUtils {
    private static final String logTag = "";
    /**
     * Compiled once at class load and reused by every masking call.
     */
    private static final Pattern charPattern = Pattern.compile(XorStringDecoder.decode("").intern());


    public static String hash(String message) {
        return digest2(message, XorStringDecoder.decode("").intern());
    }

    /**
     * Returns null, not "", when the charset or the algorithm is unavailable, so callers of `hash`
     * must handle null.
     */
    private static String digest2(String message, String algorithm) {
        byte[] data = null;
        try {
            data = message.getBytes(XorStringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            Logger.w(logTag, XorStringDecoder.decode("").intern());
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            return bytesToHex(messageDigest.digest(data));
        } catch (NoSuchAlgorithmException e) {
            Logger.w(logTag, XorStringDecoder.decode("").intern());
            return null;
        }
    }


    private static String bytesToHex(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF makes each byte 0..255, so byte -1 gives "ff" rather than a
            // sign-extended value.
            String hex = Integer.toHexString(buf[i] & 0xFF);
            // Single-digit values such as 0x0A, which gives "a", get a decoded prefix appended
            // first.
            if (hex.length() == 1) {
                strbuf.append(XorStringDecoder.decode("").intern());
            }
            strbuf.append(hex);
        }
        return strbuf.toString();
    }

    public static String maskAlternateChars(String oriStr) {
        if (TextUtils.isEmpty(oriStr)) {
            return oriStr;
        }
        String mask = XorStringDecoder.decode("").intern();
        // a single character is masked entirely
        if (oriStr.length() == 1) {
            return mask;
        }
        StringBuffer strbuf = new StringBuffer();
        int j = 1;
        // Only characters that match the pattern advance j; others pass through untouched. If all
        // four characters of "abcd" match, the 2nd and 4th become the mask: a, mask, c, mask.
        for (int i = 0; i < oriStr.length(); i++) {
            String s = oriStr.charAt(i) + "";
            Matcher matcher = charPattern.matcher(s);
            if (matcher.matches()) {
                if (j++ % 2 == 0) {
                    s = mask;
                }
            }
            strbuf.append(s);
        }
        return strbuf.toString();
    }

}
