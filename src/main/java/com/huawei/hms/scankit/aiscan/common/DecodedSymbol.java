/*
 * Holds what a decoder read from a symbol. Of the constructor's six arguments, only the raw bytes
 * and the text are stored, and the two getters return those same references.
 */
package com.huawei.hms.scankit.aiscan.common;

import java.util.List;

/**
 * What a decoder read from a symbol's bits: text, raw bytes, byte segments, error-correction level and
 * structured-append sequence / parity.
 */
public final class DecodedSymbol {

    private final byte[] rawBytes;
    private final String text;

    public DecodedSymbol(byte[] rawBytes, String text, List<byte[]> byteSegments, String ecLevel, int sequence, int parity) {
        this.rawBytes = rawBytes;
        this.text = text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public String getText() {
        return text;
    }
}
