/*
 * Holds the state for encoding one message: the input recoded to ISO-8859-1, an output buffer that
 * callers append to, the public cursor f, a mark and the tables used to choose a DmSymbolInfo.
 * Callers advance f and append output. ensureBlock caches the DmSymbolInfo returned by
 * DmSymbolInfo.lookup and replaces it only when a larger data capacity is needed.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.p.DmSymbolInfo;
import com.huawei.hms.scankit.p.DmDimension;

import java.nio.charset.StandardCharsets;

public class EncodingContext {
    private final StringBuilder output;
    /**
     * f is the read position in text; callers move it directly, and hasMore and remainingChars
     * both measure it against remainingLength.
     */
    public int f;
    private final String text;
    private EncodingMode encodingMode;
    private DmDimension primaryTable;
    private DmDimension secondaryTable;
    private int mark;
    private DmSymbolInfo cachedBlock;
    private int modeIndex;

    protected EncodingContext(String msg) {
        byte[] bytes = msg.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte eb : bytes) {
            // Masking turns the signed byte into 0..255, so byte -23 becomes 233 and maps back to
            // the same Latin-1 character.
            char c = (char) (eb & 0xff);
            // A '?' that was not in the input marks a character outside ISO-8859-1
            if (c == '?' && msg.charAt(sb.length()) != '?') {
                throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
            }
            sb.append(c);
        }
        text = sb.toString();
        this.encodingMode = EncodingMode.DEFAULT;
        this.output = new StringBuilder(msg.length());
        // -1 means no mark is set, the same value that resetMark restores.
        this.mark = -1;
    }

    private int remainingLength() {
        // With a 10-character text and modeIndex 2 this gives 8, so hasMore stays true while f is
        // below 8.
        return text.length() - modeIndex;
    }

    public String getText() {
        return text;
    }

    public int outputLength() {
        return output.length();
    }

    public void appendChar(char mode) {
        output.append(mode);
    }

    public int getMark() {
        return mark;
    }

    public void setModeIndex(int modeStart) {
        this.modeIndex = modeStart;
    }

    public void setEncodingMode(EncodingMode mode) {
        this.encodingMode = mode;
    }

    public void setTables(DmDimension primary, DmDimension secondary) {
        this.primaryTable = primary;
        this.secondaryTable = secondary;
    }

    public void appendString(String str) {
        output.append(str);
    }

    public int remainingChars() {
        // For example, text length 10, modeIndex 0 and f 7 leave 3 characters.
        return remainingLength() - f;
    }

    public StringBuilder getOutput() {
        return output;
    }

    public DmSymbolInfo getCachedBlock() {
        return cachedBlock;
    }

    public void setMark(int modeStart) {
        this.mark = modeStart;
    }

    public char currentChar() {
        return text.charAt(f);
    }

    public boolean hasMore() {
        return f < remainingLength();
    }

    public void resetMark() {
        this.mark = -1;
    }

    public void clearCachedBlock() {
        this.cachedBlock = null;
    }


    public void ensureBlock(int codewordLimit) {
        // A request no larger than the cached capacity reuses the cached block even if the mode or
        // tables have changed since, so clearCachedBlock is needed for such changes to take
        // effect.
        if (cachedBlock == null
                || codewordLimit > cachedBlock.getDataCapacity()) {
            cachedBlock = DmSymbolInfo.lookup(codewordLimit,
                    encodingMode,
                    primaryTable,
                    secondaryTable, true);
        }
    }

    public void ensureBlockForOutput() {
        // Sizes the block by the number of output characters written so far.
        ensureBlock(outputLength());
    }
}
