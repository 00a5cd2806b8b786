/*
 * Bit row on a java.util.BitSet with its own logical size. Searches clamp their results to that
 * size, and appendBits extends it. set and setRange neither check the size nor grow it.
 */
package com.huawei.hms.scankit.support;

import java.util.BitSet;

/**
 * A row of bits, such as one binarized image row or an encoded bit stream.
 */
public class BitArray {

    private final BitSet bits = new BitSet();
    /**
     * Logical length; searches ignore bits set at or beyond it.
     */
    private int size;

    public BitArray() {
    }

    public BitArray(int size) {
        this.size = size;
    }

    public int size() {
        return size;
    }

    public boolean get(int index) {
        return bits.get(index);
    }

    public void set(int index) {
        bits.set(index);
    }

    // Sets the bits from start up to, not including, end.
    public void setRange(int start, int end) {
        bits.set(start, end);
    }

    // The index of the first set bit at or after from, or size() if none.
    public int nextSet(int from) {
        // Example: with size 10 and bit 12 set, nextSet(5) finds 12, which is clamped to 10.
        int index = from >= size ? -1 : bits.nextSetBit(from);
        return index < 0 || index >= size ? size : index;
    }

    // The index of the first unset bit at or after from, or size() if none.
    public int getNextUnset(int from) {
        return from >= size ? size : Math.min(bits.nextClearBit(from), size);
    }

    // Whether every bit from start to end (end excluded, or included when endExclusive is false) equals value.
    public boolean isRangeMatch(int start, int end, boolean value, boolean endExclusive) {
        int last = endExclusive ? end : end + 1;
        // last may equal start, giving an empty range, which always matches.
        if (start < 0 || last > size || last < start) {
            throw new IllegalArgumentException();
        }
        // Finds the first bit that differs from value; if none comes before last, the range
        // matches. nextSetBit gives -1 when no set bit remains.
        int other = value ? bits.nextClearBit(start) : bits.nextSetBit(start);
        return other < 0 || other >= last;
    }

    // Appends the numBits low bits of value, most significant first.
    public void appendBits(int value, int numBits) {
        // Example: appendBits(5, 3) appends 1, 0, 1 and adds 3 to the size.
        for (int bit = numBits - 1; bit >= 0; bit--) {
            if ((value >> bit & 1) == 1) {
                bits.set(size);
            }
            size++;
        }
    }
}
