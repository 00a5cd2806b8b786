/*
 * Holds the settings of one scan item: order, count, level, text, point and the enabled and
 * reversed flags. Instances are created only through the nested ScanInfoBuilder. After build,
 * level is the only value that can change, through setLevel.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Point;

import apkmanager.stringen.v1.XorStringDecoder;

public class ScanInfo {

    private int order;

    private int count;

    private int level;

    private String text;

    private Point point;

    private boolean enabled;

    private boolean reversed;

    /**
     * Applied by build after the constructor, because the constructor takes no reversed argument.
     */
    private ScanInfo setReversed(boolean reversed) {
        this.reversed = reversed;
        return this;
    }

    /**
     * Private so that instances come only from ScanInfoBuilder.build.
     */
    private ScanInfo(int order, int count, int level, String text, Point point, boolean enabled) {
        this.order = order;
        this.count = count;
        this.level = level;
        this.text = text;
        this.point = point;
        this.enabled = enabled;
    }

    public Point getPoint() {
        return point;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOrder() {
        return order;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }

    public boolean isReversed() {
        return reversed;
    }

    /**
     * Defaults are order 0, count 1, level 0, enabled true, reversed false and a null point. There
     * are no setters for order or text, so every built instance keeps order 0 and the builder's
     * default text.
     */
    public static class ScanInfoBuilder {
        private int order = 0;

        private int count = 1;

        private int level = 0;

        private String text = XorStringDecoder.decode("").intern();

        private Point point;

        private boolean enabled = true;

        private boolean reversed = false;

        public ScanInfoBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public ScanInfoBuilder setPoint(Point point) {
            this.point = point;
            return this;
        }

        public ScanInfoBuilder setReversed(boolean reversed) {
            this.reversed = reversed;
            return this;
        }

        public ScanInfo build() {
            // Each call makes a new instance, but the same Point object is stored in it, not a
            // copy.
            return new ScanInfo(order, count, level, text, point, enabled).setReversed(reversed);
        }

        public ScanInfoBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        public ScanInfoBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }

}
