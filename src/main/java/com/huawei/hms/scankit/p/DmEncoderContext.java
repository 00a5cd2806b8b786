package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.EncodingContext;

/**
 * The DataMatrix encoding state under the names the p-side mode encoders use; it is an EncodingContext.
 */
public final class DmEncoderContext extends EncodingContext {

    public DmEncoderContext(String message) {
        super(message);
    }

    int a() {
        return outputLength();
    }

    void a(char codeword) {
        appendChar(codeword);
    }

    void a(String codewords) {
        appendString(codewords);
    }

    void b(int mode) {
        setMark(mode);
    }

    char c() {
        return currentChar();
    }

    void c(int length) {
        ensureBlock(length);
    }

    void j() {
        clearCachedBlock();
    }

    void k() {
        ensureBlockForOutput();
    }

    String d() {
        return getText();
    }

    int f() {
        return remainingChars();
    }

    DmSymbolInfo g() {
        return getCachedBlock();
    }

    boolean h() {
        return hasMore();
    }
}
