package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

public final class ScanPoint {
    private int a;
    private int b;

    public int a() {
        return this.b;
    }

    public int b() {
        return this.a;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ScanPoint)) {
            return false;
        }
        ScanPoint other = (ScanPoint) obj;
        if (this.a == other.a && this.b == other.b) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (this.a * 32713) + this.b;
    }

    @Override
    public String toString() {
        return this.a + XorStringDecoder.decode("").intern() + this.b;
    }
}
