/*
 * Converts between bytes and text with two characters per byte. encode looks up each byte's high
 * and then low four bits in DIGITS. decode accepts hex digits in either case through
 * Character.digit. It rejects odd-length input or a non-hex character with
 * IllegalArgumentException.
 */
package com.huawei.agconnect.config.a;

import apkmanager.stringen.v1.XorStringDecoder;

public class HexCodec {
    private static final char[] DIGITS = XorStringDecoder.decode("").intern().toCharArray();

    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            byte b = bytes[i];
            char[] digits = HexCodec.DIGITS;
            // Masking with 15 keeps negative bytes in range: (byte) 0xA5 gives indexes 10 and 5.
            sb.append(digits[(b >> 4) & 15]);
            sb.append(digits[b & 15]);
        }
        return sb.toString();
    }

    public static byte[] decode(String hex) {
        return decode(hex.toCharArray());
    }

    // Decodes pairs of hex digits into bytes
    private static byte[] decode(char[] chars) {
        // Each byte takes two characters, so the length must be even; "abc" throws.
        if ((chars.length & 1) == 0) {
            byte[] bytes = new byte[(chars.length >> 1)];
            int i = 0;
            int outIndex = 0;
            while (i < chars.length) {
                int digit = Character.digit(chars[i], 16);
                String str = XorStringDecoder.decode("").intern();
                if (digit != -1) {
                    i++;
                    // Because the length is even, a second character always exists at this index.
                    int nextDigit = Character.digit(chars[i], 16);
                    if (nextDigit != -1) {
                        i++;
                        // For example, "1F" gives digit 1 and nextDigit 15, so (1 << 4) | 15 = 31,
                        // the byte 0x1F.
                        bytes[outIndex] = (byte) ((digit << 4) | nextDigit);
                        outIndex++;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(str);
                        // The message ends with the index of the rejected character.
                        sb.append(i);
                        throw new IllegalArgumentException(sb.toString());
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(str);
                    sb.append(i);
                    throw new IllegalArgumentException(sb.toString());
                }
            }
            return bytes;
        }
        throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
    }
}
