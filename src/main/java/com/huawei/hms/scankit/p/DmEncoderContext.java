/*
 * Gives EncodingContext's operations the names the mode encoders use, with each method forwarding
 * to one inherited call. getSymbolInfo returns the cached block, so encoders call updateSymbolInfo
 * (ensureBlock or ensureBlockForOutput) before reading its capacity. resetSymbolInfo forwards to
 * clearCachedBlock.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.EncodingContext;

/**
 * The DataMatrix encoding state under the names the p-side mode encoders use; it is an EncodingContext.
 */
public final class DmEncoderContext extends EncodingContext {

    public DmEncoderContext(String message) {
        super(message);
    }

    int getCodewordCount() {
        return outputLength();
    }

    void writeCodeword(char codeword) {
        appendChar(codeword);
    }

    void writeCodewords(String codewords) {
        appendString(codewords);
    }

    void signalEncoderChange(int mode) {
        setMark(mode);
    }

    char getCurrentChar() {
        return currentChar();
    }

    void updateSymbolInfo(int length) {
        ensureBlock(length);
    }

    void resetSymbolInfo() {
        clearCachedBlock();
    }

    void updateSymbolInfo() {
        ensureBlockForOutput();
    }

    String getMessage() {
        return getText();
    }

    int getRemainingCharacters() {
        return remainingChars();
    }

    DmSymbolInfo getSymbolInfo() {
        return getCachedBlock();
    }

    boolean hasMoreCharacters() {
        return hasMore();
    }
}
