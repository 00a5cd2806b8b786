package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

public class DmSymbolInfo {

    static final DmSymbolInfo[] a = {};

    private final boolean c;
    private final int d;
    private final int e;
    private final int i;
    private final int j;
    private final int h;
    public final int f;
    public final int g;
    private static DmSymbolInfo[] b = DmSymbolInfo.a;

    public DmSymbolInfo(boolean rectangular, int totalCodewords, int dataCodewords, int widthHeight, int heightWidth, int bitsCode) {
        this(rectangular, totalCodewords, dataCodewords, widthHeight, heightWidth, bitsCode, totalCodewords, dataCodewords);
    }

    DmSymbolInfo(boolean rectangular, int totalCodewords, int dataCodewords, int symbolWidth, int symbolHeight, int bitsCode, int eccCodewords, int secondaryEccCodewords) {
        this.c = rectangular;
        this.d = totalCodewords;
        this.e = dataCodewords;
        this.f = symbolWidth;
        this.g = symbolHeight;
        this.h = bitsCode;
        this.i = eccCodewords;
        this.j = secondaryEccCodewords;
    }

    // first entry that fits the shape hint, the size bounds and the data length
    public static DmSymbolInfo a(int numDataCodewords,
                       DmSymbolShape shapehint, DmDimension min, DmDimension max, boolean shouldThrowOnFailure) {
        for (DmSymbolInfo version : DmSymbolInfo.b) {
            if (shapehint == DmSymbolShape.b && version.c) {
                continue;
            }
            if (shapehint == DmSymbolShape.c && !version.c) {
                continue;
            }
            if (min != null
                    && (version.g() < min.b() || version.f() < min.a())) {
                continue;
            }
            if (max != null
                    && (version.g() > max.b() || version.f() > max.a())) {
                continue;
            }
            if (numDataCodewords <= version.d) {
                return version;
            }
        }
        if (!shouldThrowOnFailure) return null;
        throw new IllegalArgumentException(XorStringDecoder.decode("")
                .intern() + numDataCodewords);
    }

    private int h() {
        switch (this.h) {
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

    private int i() {
        switch (this.h) {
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

    public final int a() {
        return this.d;
    }

    public int a(int index) {
        return this.i;
    }

    public final int b() {
        return this.e;
    }

    public final int b(int index) {
        return this.j;
    }

    public int c() {
        return this.d / this.i;
    }

    public final int d() {
        return i() * this.g;
    }

    public final int e() {
        return h() * this.f;
    }

    public final int f() {
        return d() + (i() * 2);
    }

    public final int g() {
        return e() + (h() * 2);
    }

    @Override
    public final String toString() {
        return (this.c ? XorStringDecoder.decode("").intern() : XorStringDecoder.decode(
                "").intern()) + XorStringDecoder.decode("")
                .intern() + this.f + 'x' + this.g + XorStringDecoder.decode(
                "").intern() + g() + 'x' + f() + XorStringDecoder.decode(
                "").intern() + e() + 'x' + d() + XorStringDecoder.decode(
                "").intern() + this.d + '+' + this.e;
    }
}
