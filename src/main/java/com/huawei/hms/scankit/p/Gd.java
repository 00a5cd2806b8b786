package com.huawei.hms.scankit.p;

/**
 * One DataMatrix encodation mode: 0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT, 5 Base 256.
 */
public interface Gd {
    int a();

    void a(Hd context);

    // The encoder of the mode.
    static Gd a(int mode) {
        switch (mode) {
            case 0:
                return new Ad();
            case 1:
                return new Cd();
            case 2:
                return new DmTextEncoder();
            case 3:
                return new X12Encoder();
            case 4:
                return new Fd();
            default:
                return new Bd();
        }
    }
}
