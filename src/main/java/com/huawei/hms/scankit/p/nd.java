package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

public final class nd {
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
        if (!(obj instanceof nd)) {
            return false;
        }
        nd other = (nd) obj;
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
