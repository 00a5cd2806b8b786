/*
 * Accumulates bytes in a growable array and renders them either as text in a fixed charset or,
 * statically, as uppercase hex; callers append chunks, then call toText once the content is
 * complete.
 */
package com.huawei.updatesdk.util;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.UnsupportedEncodingException;

public class ByteBuilder {
    private int capacity_;
    private byte[] buffer_;
    private int count_;

    public ByteBuilder() {
        this.capacity_ = 1024;
        this.count_ = 0;
        this.buffer_ = new byte[this.capacity_];
    }

    public String toText() {
        String text = null;
        if (this.count_ <= 0) {
            return null;
        } else {
            try {
                text = new String(buffer_, 0, this.count_, XorStringDecoder.decode("").intern());
            } catch (UnsupportedEncodingException unused) {
            }
            return text;
        }
    }

    public void append(byte[] buffer, int count) {
        if (count <= 0) {
            return;
        } else if (this.buffer_.length - this.count_ >= count) {
            System.arraycopy(buffer, 0, this.buffer_, this.count_, count);
        } else {
            // Growth doubles the sum of the old length and the incoming count, e.g. length 1024
            // with 1000 used and 100 incoming gives (1024+100)<<1 = 2248 bytes.
            byte[] newBuffer = new byte[((this.buffer_.length + count) << 1)];
            System.arraycopy(this.buffer_, 0, newBuffer, 0, this.count_);
            System.arraycopy(buffer, 0, newBuffer, this.count_, count);
            this.buffer_ = newBuffer;
        }
        this.count_ += count;
    }

    public static String toHexString(byte[] byteArray) {
        char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] result = new char[byteArray.length * 2];
        int index = 0;
        for (byte b : byteArray) {
            // Masking after the shift keeps only the high nibble even for negative bytes, so 0xA5
            // yields 'A' then '5'.
            result[index++] = digits[b >>> 4 & 15];
            result[index++] = digits[b & 15];
        }
        return String.valueOf(result);
    }
}
