/*
 * String helpers for UTF-8 decoding and for masking report text.
 */
package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    public static String byte2Str(byte[] bytes) {
        // null bytes decode to an empty string.
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Masks every other character of a message that goes into a report.
     */
    public static String anonymizeMessage(String message) {
        if (message == null) {
            return "";
        }
        char[] chars = message.toCharArray();
        // Starting at index 1 and stepping by 2 keeps the even positions, so "abcde" becomes
        // "a*c*e"; null gives "".
        for (int i = 1; i < chars.length; i += 2) {
            chars[i] = '*';
        }
        return new String(chars);
    }
}
