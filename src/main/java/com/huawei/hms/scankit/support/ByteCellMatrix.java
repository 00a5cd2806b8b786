/*
 * Grid of byte cells kept as rows, bits[y][x]. set and get check both indices through ArrayUtils
 * and throw ArrayIndexOutOfBoundsException when either is out of range. fill writes one value
 * everywhere. toString appends one of three strings for each cell, chosen by whether the cell is
 * 0, 1 or anything else, and a newline after each row.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.util.ArrayUtils;

import java.util.Arrays;

public class ByteCellMatrix {
    /**
     * Indexed row first: bits[y][x].
     */
    private final byte[][] bits;
    private final int      width;
    private final int      height;

    public ByteCellMatrix(int width, int height) {
        this.bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        try {
            // Both indices are checked, and a miss throws ArrayIndexOutOfBoundsException to the
            // caller.
            if (ArrayUtils.isValidRowIndex(bits, y) && ArrayUtils.isValidIndex(bits[y], x)) {
                return bits[y][x];
            }
            throw new ArrayIndexOutOfBoundsException();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * Sets every cell, including to values other than 0 and 1, which toString shows with its third
     * string.
     */
    public void fill(byte f) {
        for (byte[] row : bits) {
            Arrays.fill(row, f);
        }
    }

    public void set(int x, int y, int value) {

        try {
            if (ArrayUtils.isValidRowIndex(bits, y) && ArrayUtils.isValidIndex(bits[y], x)) {
                // The int is cast to byte, so only the low 8 bits are kept; 256 stores 0.
                this.bits[y][x] = (byte) value;
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    public void set(int x, int y, boolean value) {
        try {
            if (ArrayUtils.isValidRowIndex(bits, y) && ArrayUtils.isValidIndex(bits[y], x)) {
                // true stores 1 and false stores 0.
                this.bits[y][x] = (byte) (value ? 1 : 0);
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    public byte[][] getBits() {
        // Returns the live array, not a copy, so writes through it change this matrix without the
        // index checks.
        return bits;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        final int effectWidth = width * 2;
        // Starting capacity of two characters per cell plus two; the builder grows if the strings
        // are longer.
        final StringBuilder builder = new StringBuilder(effectWidth * height + 2);
        for (int i = 0; i < height; ++i) {

            byte[] array    = bits[i];
            final int max = width;
            for (int j = 0; j < max; j++) {
                byte position = array[j];
                switch (position) {
                    case 0:
                        builder.append(XorStringDecoder.decode("").intern());
                        break;
                    case 1:
                        builder.append(XorStringDecoder.decode("").intern());
                        break;
                    default:
                        // Every value other than 0 or 1 comes here.
                        builder.append(XorStringDecoder.decode("").intern());

                }
            }
            builder.append('\n');

        }
        return builder.toString();
    }
}
