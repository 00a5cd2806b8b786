package com.huawei.hms.scankit.p;

/**
 * The camera's exposure compensation: range, current level and step.
 */
public final class ya {

    public final int maxLevel;
    public final int minLevel;
    public final int currentLevel;
    public final float step;

    public ya(int maxLevel, int minLevel, int currentLevel, float step) {
        this.maxLevel = maxLevel;
        this.minLevel = minLevel;
        this.currentLevel = currentLevel;
        this.step = step;
    }
}
