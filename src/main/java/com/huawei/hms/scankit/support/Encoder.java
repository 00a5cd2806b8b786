package com.huawei.hms.scankit.support;

/**
 * One DataMatrix encodation mode: 0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT, 5 Base 256.
 */
interface Encoder {
    int getEncodingMode();

    void encode(EncodingContext context);
}
