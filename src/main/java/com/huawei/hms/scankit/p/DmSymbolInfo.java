/*
 * Describes one Data Matrix symbol size and derives its geometry. The data area is the number of
 * regions across or down times the region size, and the full symbol adds two border modules per
 * region in each direction. lookup scans the static symbols table in order and returns the first
 * entry that passes the shape and size filters and holds the codewords. The table order therefore
 * decides which size wins. The Reed-Solomon block sizes drive the interleaving in
 * DmErrorCorrection.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

public class DmSymbolInfo {

    static final DmSymbolInfo[] PROD_SYMBOLS = {};

    private final boolean rectangular;
    private final int dataCapacity;
    private final int errorCodewords;
    private final int rsBlockData;
    private final int rsBlockError;
    private final int dataRegions;
    /**
     * These are the size of one data region in modules. They are public because DataMatrixWriter
     * reads them directly when drawing region borders.
     */
    public final int matrixWidth;
    public final int matrixHeight;
    private static DmSymbolInfo[] symbols = DmSymbolInfo.PROD_SYMBOLS;

    public DmSymbolInfo(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth, int matrixHeight, int dataRegions) {
        // The short form makes the whole capacity one Reed-Solomon block, so
        // getInterleavedBlockCount returns 1.
        this(rectangular, dataCapacity, errorCodewords, matrixWidth, matrixHeight, dataRegions, dataCapacity, errorCodewords);
    }

    DmSymbolInfo(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth, int matrixHeight, int dataRegions, int rsBlockData, int rsBlockError) {
        this.rectangular = rectangular;
        this.dataCapacity = dataCapacity;
        this.errorCodewords = errorCodewords;
        this.matrixWidth = matrixWidth;
        this.matrixHeight = matrixHeight;
        this.dataRegions = dataRegions;
        this.rsBlockData = rsBlockData;
        this.rsBlockError = rsBlockError;
    }

    // first entry that fits the shape hint, the size bounds and the data length
    public static DmSymbolInfo lookup(int numDataCodewords,
                       DmSymbolShape shapehint, DmDimension min, DmDimension max, boolean shouldThrowOnFailure) {
        for (DmSymbolInfo version : DmSymbolInfo.symbols) {
            // Any hint other than the two forced shapes, null included, accepts both kinds of
            // symbol.
            if (shapehint == DmSymbolShape.FORCE_SQUARE && version.rectangular) {
                continue;
            }
            if (shapehint == DmSymbolShape.FORCE_RECTANGLE && !version.rectangular) {
                continue;
            }
            // The bounds compare full symbol sizes with borders, so a 12x12 symbol passes a 12x12
            // minimum.
            if (min != null
                    && (version.getSymbolWidth() < min.getWidth() || version.getSymbolHeight() < min.getHeight())) {
                continue;
            }
            if (max != null
                    && (version.getSymbolWidth() > max.getWidth() || version.getSymbolHeight() > max.getHeight())) {
                continue;
            }
            if (numDataCodewords <= version.dataCapacity) {
                return version;
            }
        }
        // With shouldThrowOnFailure false a miss returns null; otherwise the exception message
        // carries the codeword count.
        if (!shouldThrowOnFailure) return null;
        throw new IllegalArgumentException(XorStringDecoder.decode("")
                .intern() + numDataCodewords);
    }

    private int getHorizontalDataRegions() {
        // Only region counts 1, 2, 4, 16 and 36 are laid out, and 2 means two regions side by side
        // in one row. Any other count throws IllegalStateException here and from every size
        // getter.
        switch (this.dataRegions) {
            case 1:
                return 1;
            case 2:
            case 4:
                return 2;
            case 16:
                return 4;
            case 36:
                return 6;
            default:
                throw new IllegalStateException(XorStringDecoder.decode("").intern());
        }
    }

    private int getVerticalDataRegions() {
        switch (this.dataRegions) {
            case 1:
            case 2:
                return 1;
            case 4:
                return 2;
            case 16:
                return 4;
            case 36:
                return 6;
            default:
                throw new IllegalStateException(XorStringDecoder.decode("").intern());
        }
    }

    public final int getDataCapacity() {
        return this.dataCapacity;
    }

    public int getDataLengthForInterleavedBlock(int index) {
        return this.rsBlockData;
    }

    public final int getErrorCodewords() {
        return this.errorCodewords;
    }

    public final int getErrorLengthForInterleavedBlock(int index) {
        return this.rsBlockError;
    }

    public int getInterleavedBlockCount() {
        // This uses integer division: 62 codewords in blocks of 31 give 2. Both per-block getters
        // ignore their index, since all blocks share one size.
        return this.dataCapacity / this.rsBlockData;
    }

    public final int getSymbolDataHeight() {
        return getVerticalDataRegions() * this.matrixHeight;
    }

    public final int getSymbolDataWidth() {
        return getHorizontalDataRegions() * this.matrixWidth;
    }

    public final int getSymbolHeight() {
        return getSymbolDataHeight() + (getVerticalDataRegions() * 2);
    }

    public final int getSymbolWidth() {
        // With 16 regions of width 14 there are 4 regions across, a data width of 4 * 14 = 56 and
        // a symbol width of 56 + 4 * 2 = 64.
        return getSymbolDataWidth() + (getHorizontalDataRegions() * 2);
    }

    @Override
    public final String toString() {
        // The summary lists the shape, region size, symbol size, data area and the data plus error
        // codeword counts.
        return (this.rectangular ? XorStringDecoder.decode("").intern() : XorStringDecoder.decode(
                "").intern()) + XorStringDecoder.decode("")
                .intern() + this.matrixWidth + 'x' + this.matrixHeight + XorStringDecoder.decode(
                "").intern() + getSymbolWidth() + 'x' + getSymbolHeight() + XorStringDecoder.decode(
                "").intern() + getSymbolDataWidth() + 'x' + getSymbolDataHeight() + XorStringDecoder.decode(
                "").intern() + this.dataCapacity + '+' + this.errorCodewords;
    }
}
