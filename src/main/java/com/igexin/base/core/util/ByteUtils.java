/*
 * Static big-endian readers and writers for long, int and short at a byte offset, plus a varint
 * encoder, an array copy and Base64 helpers. The write methods return the count of bytes written,
 * so callers can advance an offset by the result. None of them check bounds, so a short array
 * throws ArrayIndexOutOfBoundsException.
 */
package com.igexin.base.core.util;

import android.util.Base64;

// Big-endian number helpers for the wire format.
public final class ByteUtils {
    private ByteUtils() {
    }

    public static long readLong(byte[] b, int off) {
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            // Each step shifts the earlier bytes up and ORs in the next one, masked with 0xffL so
            // a negative byte does not sign-extend over the high bits.
            value = (value << 8) | (b[off + i] & 0xffL);
        }
        return value;
    }

    public static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    public static short readShort(byte[] b, int off) {
        // The cast keeps only the low 16 bits, so the bytes ff ff read as -1.
        return (short) (((b[off] & 0xff) << 8) | (b[off + 1] & 0xff));
    }

    public static int writeLong(long v, byte[] b, int off) {
        for (int i = 7; i >= 0; i--) {
            // Filling from the last index backwards puts the lowest byte at off+7; each cast keeps
            // only the low 8 bits of v.
            b[off + i] = (byte) v;
            v >>>= 8;
        }
        return 8;
    }

    public static int writeInt(int v, byte[] b, int off) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
        return 4;
    }

    public static int writeShort(int v, byte[] b, int off) {
        b[off] = (byte) (v >>> 8);
        b[off + 1] = (byte) v;
        return 2;
    }

    public static int copyBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        System.arraycopy(src, srcOff, dst, dstOff, len);
        return len;
    }

    public static int copy(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        return copyBytes(src, srcOff, dst, dstOff, len);
    }

    // 7 bits a byte, most significant group first; the high bit marks that more bytes follow.
    public static byte[] encodeVarint(int value) {
        int count = 1;
        // Counts the 7-bit groups: for 300, the value shifts to 2 and then to 0, so count is 2.
        // Zero still takes one byte.
        for (int rest = value >>> 7; rest != 0; rest >>>= 7) {
            count++;
        }
        byte[] out = new byte[count];
        for (int i = count - 1; i >= 0; i--) {
            // For 300 the last byte is 300 & 0x7f = 0x2c with no flag, and the first is 2 | 0x80 =
            // 0x82, giving 82 2c.
            out[i] = (byte) ((value & 0x7f) | (i == count - 1 ? 0 : 0x80));
            value >>>= 7;
        }
        return out;
    }

    public static byte[] intToBytes(int value) {
        byte[] out = new byte[4];
        writeInt(value, out, 0);
        return out;
    }

    // Text form of binary data (Base64).
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
