/*
 * Immutable snapshot of the compensation values; the exposure change is currentLevel times step,
 * e.g. 2 × 0.5 = +1 EV.
 */
package com.huawei.hms.scankit.p;

/**
 * The camera's exposure compensation: range, current level and step.
 */
public final class ExposureInfo {

    public final int maxLevel;
    public final int minLevel;
    public final int currentLevel;
    public final float step;

    /**
     * Argument order is max, min, current, step, and nothing checks that max is not below min.
     */
    public ExposureInfo(int maxLevel, int minLevel, int currentLevel, float step) {
        this.maxLevel = maxLevel;
        this.minLevel = minLevel;
        this.currentLevel = currentLevel;
        this.step = step;
    }
}
