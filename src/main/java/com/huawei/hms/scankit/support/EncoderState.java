/*
 * Holds one immutable step of a cost-based text encoder: the segments emitted so far, the current
 * mode, the length of an open byte run, and the total bit cost. Each append or switch returns a
 * new state, so callers can keep several candidates and compare them with isBetterThan. Segments
 * link backwards through previous(), and encode closes any open run before walking them into a
 * BitArray. Table entries pack a bit width in the high 16 bits and a code in the low 16 bits: (5
 * << 16) | 29 means code 29 written in 5 bits.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;
import com.huawei.hms.scankit.util.ArrayUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

final class EncoderState
{
    /**
     * Starting point with no segments, mode 0, no open run and zero cost.
     */
    static final EncoderState INITIAL_STATE = new EncoderState(Segment.INITIAL_SEGMENT, 0, 0, 0);

    private final Segment block;

    private final int mode;

    private final int count;

    private final int bitCost;

    private EncoderState(Segment segment, int i, int i2, int i3)
    {
        this.block = segment;
        this.mode = i;
        this.count = i2;
        this.bitCost = i3;
    }

    int getCount()
    {
        return this.count;
    }

    BitArray encode(byte[] bArr)
    {
        // The input length is passed so the open run ends at the last byte.
        EncoderState encoderStateCloseSegment = closeSegment(bArr.length);
        LinkedList linkedList = new LinkedList();
        // Segments are linked backwards, so collect them in reverse to write them in order
        for (Segment block = encoderStateCloseSegment.block; block != null; block = block.previous()) {
            linkedList.addFirst(block);
        }
        BitArray bitArray = new BitArray();
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            ((Segment) it.next()).writeTo(bitArray, bArr);
        }
        return bitArray;
    }

    EncoderState appendChar(int i)
    {
        Segment segment = this.block;
        int i2 = this.mode;
        int i3 = this.bitCost;
        // A run can't start in modes 4 or 2, so the state first latches back to mode 0 and adds
        // that latch's bits.
        if (i2 == 4 || i2 == 2) {
            int i4 = TextModeEncoder.EMPTY_TABLE[i2][0];
            int i5 = i4 >> 16;
            int i6 = i4 & 65535;
            segment = segment.add(i6, i5);
            i3 += i5;
            i2 = 0;
        }
        int i7 = this.count;
        // Opening a run or passing 31 bytes costs 18 bits, which covers the length header;
        // reaching 62 costs 9; every other byte costs 8.
        int i8 = (i7 == 0 || i7 == 31) ? 18 : (i7 == 62) ? 9 : 8;
        EncoderState encoderState = new EncoderState(segment, i2, this.count + 1, i3 + i8);
        // At 2078 bytes the run is closed at i + 1 so a new run can start.
        return encoderState.count == 2078 ? encoderState.closeSegment(i + 1) : encoderState;
    }

    EncoderState switchMode(int i, int i2)
    {
        int i3 = this.mode;
        int i4 = this.bitCost;
        Segment segment = this.block;
        // A latch is added only when the mode really changes; the character itself follows, using
        // 4 bits in mode 2 and 5 bits otherwise.
        if (i != i3) {
            int i5 = TextModeEncoder.EMPTY_TABLE[i3][i];
            int i6 = i5 >> 16;
            segment = segment.add(i5 & 65535, i6);
            i4 += i6;
        }
        int i7 = i == 2 ? 4 : 5;
        Segment segmentAdd = segment.add(i2, i7);
        return new EncoderState(segmentAdd, i, 0, i4 + i7);
    }

    boolean isBetterThan(EncoderState encoderState)
    {
        int iInitialBitCost;
        // The other state's cost is compared with this one's cost, plus the latch needed to reach
        // its mode, plus 10 when it has an open run this state can't match. A tie counts as
        // better, for example 40 + 5 + 0 = 45 against 45.
        iInitialBitCost = (this.bitCost + (TextModeEncoder.EMPTY_TABLE[this.mode][encoderState.mode] >> 16)) + (encoderState.count > 0 && (this.count == 0 || this.count > encoderState.count) ? 10 : 0);
        return iInitialBitCost <= encoderState.bitCost;
    }

    int getCost()
    {
        return this.bitCost;
    }

    EncoderState closeSegment(int i)
    {
        if (this.count == 0) {
            return this;
        }
        // Records the run as starting at i − count with length count; for example i = 10 and count
        // = 3 give a block over bytes 7 to 9.
        return new EncoderState(this.block.addBlock(i - this.count, this.count), this.mode, 0, this.bitCost);
    }

    EncoderState appendEscaped(int i, int i2)
    {
        Segment segment = this.block;
        int i3 = this.mode == 2 ? 4 : 5;
        int i4 = this.mode;
        // The shift code is added only when both indices fall inside latchTable; the mode is left
        // as it was after the escaped character.
        if (i4 >= 0 && i4 < TextModeEncoder.latchTable.length && i >= 0 && i < TextModeEncoder.latchTable[i4].length) {
            segment = segment.add(TextModeEncoder.latchTable[i4][i], i3);
        }
        return new EncoderState(segment.add(i2, 5), this.mode, 0, this.bitCost + i3 + 5);
    }

    int getMode()
    {
        return this.mode;
    }

    @Override
    public String toString()
    {
        try {
            if (ArrayUtils.contains(TextModeEncoder.modeNames, this.mode)) {
                return String.format(Locale.ENGLISH, XorStringDecoder.decode("").intern(), TextModeEncoder.modeNames[this.mode], Integer.valueOf(this.bitCost), Integer.valueOf(this.count));
            }
            throw new ArrayIndexOutOfBoundsException();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }
}
