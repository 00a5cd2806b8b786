package com.huawei.hms.scankit.support;

/**
 * The reporting mode that the init chose.
 */
public final class ReportConfig2 {

    static int mode;

    private ReportConfig2() {
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }
}
