/*
 * Keeps the chosen mode in one static field shared by the whole process.
 */
package com.huawei.hms.scankit.support;

/**
 * The reporting mode that the init chose.
 */
public final class ReportMode {

    /**
     * Package-private, and 0 until setMode is called.
     */
    static int mode;

    private ReportMode() {
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }
}
