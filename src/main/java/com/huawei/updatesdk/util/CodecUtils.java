/*
 * Provides string helpers that hash text into a hex digest, URL-encode with extra substitutions,
 * test for a wrapped form and parse hex back into bytes. digestHexLowerCase delegates to
 * digestHexOfString, which encodes the string and passes the bytes to digestHex; every hashing
 * failure is logged and turned into a null result.
 */
package com.huawei.updatesdk.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.log.SdkLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class CodecUtils {
    public static String digestHexLowerCase(String s) {
        String hex = digestHexOfString(s);
        return hex == null ? null : hex.toLowerCase(Locale.getDefault());
    }

    public static String digestHexOfString(String s) {
        // Null and empty input both return null without hashing, and digestHexLowerCase passes
        // that null through unchanged.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        byte[] bytes = null;
        try {
            bytes = s.getBytes(XorStringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            SdkLogger.warn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            return null;
        }
        return digestHex(bytes);
    }

    public static String urlEncode(String str) {
        String encodeText = null;
        if (str == null) {
            return null;
        }
        try {
            // The three replace passes run in sequence on the encoder output, so each later pass
            // also sees text produced by an earlier one.
            encodeText = URLEncoder.encode(str, XorStringDecoder.decode("").intern());
            encodeText = encodeText.replace(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            encodeText = encodeText.replace(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            encodeText = encodeText.replace(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            SdkLogger.error(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(), e);
            // An encoding failure can only come from the encode call, so encodeText is still null
            // here.
            return encodeText;
        }
        return encodeText;
    }

    public static boolean isWrapped(String s) {
        // Both checks use the trimmed text, so surrounding whitespace does not affect the result;
        // null gives false.
        return s != null && s.trim().startsWith(XorStringDecoder.decode("").intern())
                && s.trim().endsWith(XorStringDecoder.decode("").intern());
    }

    public static String digestHex(byte[] bArr) {
        // 定义字符串输出缓冲区
        StringBuilder str = null;
        String errLogTag = XorStringDecoder.decode("").intern();
        try {
            MessageDigest digest = MessageDigest.getInstance(XorStringDecoder.decode("").intern());
            digest.update(bArr);
            str = new StringBuilder(256);
            for (byte b : digest.digest()) {
                // Each digest byte is formatted separately with a fixed English locale, so the
                // output does not change with device settings.
                str.append(String.format(Locale.ENGLISH, XorStringDecoder.decode("").intern(), b));
            }
        } catch (NoSuchAlgorithmException e) {
            SdkLogger.warn(errLogTag, XorStringDecoder.decode("").intern());
            return null;
        } catch (IllegalFormatException e2) {
            SdkLogger.warn(errLogTag, XorStringDecoder.decode("").intern());
            return null;
        } catch (Exception e2) {
            SdkLogger.warn(errLogTag, XorStringDecoder.decode("").intern());
            return null;
        }

        return str.toString();
    }

    public static byte[] hexToBytes(String secretContent) {
        char[] hexChars = secretContent.toCharArray();
        int bufferSize = hexChars.length / 2;
        byte[] bytes = new byte[bufferSize];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of characters forms one byte, high digit shifted left four bits; an
            // odd-length string drops its final character because the size is length/2.
            int intValue = (Character.digit(hexChars[i * 2], 16) << 4) | Character.digit(hexChars[(i * 2) + 1], 16);
            // Values above 127 are shifted into the signed byte range before parsing, e.g. "FF"
            // gives 255, then -1, which Byte.valueOf accepts.
            if (intValue > 127) {
                intValue -= 256;
            }
            bytes[i] = Byte.valueOf(String.valueOf(intValue));
        }
        return bytes;
    }
}
