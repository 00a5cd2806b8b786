/*
 * Converts bytes to and from lower-case hex text, and fills fresh 16-byte arrays from one shared
 * SecureRandom.
 */
package com.huawei.hms.scankit.support;

import java.security.SecureRandom;

/**
 * Hex text of bytes (two lower-case digits a byte), and random initialisation vectors.
 */
public final class Base64Codec {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Base64Codec() {
    }

    public static String encode(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift keeps the sign, so the mask is needed. Byte -1 (0xFF) gives "ff".
            text.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return text.toString();
    }

    // The bytes of the hex text; empty when it is not hex of whole bytes.
    public static byte[] decode(String text) {
        // Null or odd-length text gives an empty array instead of an error.
        if (text == null || text.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            // Character.digit accepts both upper- and lower-case hex digits.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    public static byte[] generateIv() {
        // Each call returns a new array.
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        return iv;
    }
}
