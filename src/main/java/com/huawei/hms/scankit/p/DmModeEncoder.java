/*
 * Declares one encodation step as encode on a shared DmEncoderContext, and forMode builds a new
 * encoder for a mode number.
 */
package com.huawei.hms.scankit.p;

/**
 * One DataMatrix encodation mode: 0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT, 5 Base 256.
 */
public interface DmModeEncoder {
    int getEncodingMode();

    void encode(DmEncoderContext context);

    // The encoder of the mode.
    static DmModeEncoder forMode(int mode) {
        switch (mode) {
            case 0:
                return new DmAsciiEncoder();
            case 1:
                return new DmC40Encoder();
            case 2:
                return new DmTextEncoder();
            case 3:
                return new X12Encoder();
            case 4:
                return new DmEdifactEncoder();
            // Any number outside 0 to 4, not only 5, yields the Base 256 encoder.
            default:
                return new DmBase256Encoder();
        }
    }
}
