/*
 * Builds an immutable chain of Aztec output pieces. Each add or addBlock returns a new link that
 * points back at its predecessor, starting from INITIAL_SEGMENT. writeTo emits the bits of one
 * link only.
 */
package com.huawei.hms.scankit.support;

/**
 * One link of the chain of Aztec output: a code of some bits, or a binary-shift block of input bytes.
 */
final class Segment {

    static final Segment INITIAL_SEGMENT = new Segment(null, 0, 0, false);

    private final Segment previous;
    private final int value;
    private final int count;
    private final boolean block;

    private Segment(Segment previous, int value, int count, boolean block) {
        this.previous = previous;
        this.value = value;
        this.count = count;
        this.block = block;
    }

    Segment previous() {
        return previous;
    }

    // A code of bitCount bits.
    Segment add(int value, int bitCount) {
        return new Segment(this, value, bitCount, false);
    }

    // The byteCount input bytes from start, behind a binary shift.
    Segment addBlock(int start, int byteCount) {
        return new Segment(this, start, byteCount, true);
    }

    void writeTo(BitArray bits, byte[] text) {
        if (!block) {
            bits.appendBits(value, count);
            return;
        }
        for (int i = 0; i < count; i++) {
            // A shift code and a length go before byte 0, and again before byte 31 when the block
            // has at most 62 bytes. So 40 bytes write code 31, length 31 and 31 bytes, then code
            // 31, length 9 and the last 9 bytes.
            if (i == 0 || (i == 31 && count <= 62)) {
                bits.appendBits(31, 5);
                // Past 62 bytes one header covers the whole block, and its 16-bit field holds
                // count−31, so 70 bytes write 39.
                if (count > 62) {
                    bits.appendBits(count - 31, 16);
                } else if (i == 0) {
                    bits.appendBits(Math.min(count, 31), 5);
                } else {
                    bits.appendBits(count - 31, 5);
                }
            }
            bits.appendBits(text[value + i], 8);
        }
    }
}
