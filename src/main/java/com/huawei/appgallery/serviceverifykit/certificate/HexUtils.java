/*
 * Formats bytes as two hex digits each, high nibble first: {0x0F, (byte) 0xA0} gives "0fa0", or
 * "0FA0" when upperCase is true.
 */
package com.huawei.appgallery.serviceverifykit.certificate;

public final class HexUtils {
    private HexUtils() {
    }

    public static String toHexString(byte[] bytes, boolean upperCase) {
        String digits = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(digits.charAt((b >> 4) & 15)).append(digits.charAt(b & 15));
        }
        return sb.toString();
    }
}
