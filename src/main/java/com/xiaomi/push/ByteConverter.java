/*
 * toBytes writes the most significant byte first and toInt reverses it, so 258 becomes {0, 0, 1,
 * 2}.
 */
package com.xiaomi.push;

// Big-endian 4-byte int codec.
public final class ByteConverter {
    private ByteConverter() {
    }

    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int toInt(byte[] bytes) {
        // Masking with 0xff stops sign extension, so a byte of -1 adds 255. The method reads only
        // indexes 0 to 3 and needs at least four bytes.
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
