/*
 * Holds a symbol size in modules, used for the minimum and maximum size hints. Two dimensions are
 * equal when both width and height match, and hashCode combines them as width * 32713 + height, in
 * line with equals.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

public final class DmDimension {
    private int width;
    private int height;

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DmDimension)) {
            return false;
        }
        DmDimension other = (DmDimension) obj;
        if (this.width == other.width && this.height == other.height) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (this.width * 32713) + this.height;
    }

    @Override
    public String toString() {
        return this.width + XorStringDecoder.decode("").intern() + this.height;
    }
}
