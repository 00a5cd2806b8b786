package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

public final class DmDimension {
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
        if (!(obj instanceof DmDimension)) {
            return false;
        }
        DmDimension other = (DmDimension) obj;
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
