/*
 * Package-private aliases over ByteCellMatrix: setModule and getModule forward to set and get, and
 * the two size methods forward to getWidth and getHeight.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ByteCellMatrix;

/**
 * A byte matrix under the names the p side uses; it is a ByteCellMatrix.
 */
final class ModuleByteMatrix extends ByteCellMatrix {

    ModuleByteMatrix(int width, int height) {
        super(width, height);
    }

    void setModule(int x, int y, boolean value) {
        set(x, y, value);
    }

    int getModule(int x, int y) {
        return get(x, y);
    }

    int heightInModules() {
        return getHeight();
    }

    int widthInModules() {
        return getWidth();
    }
}
