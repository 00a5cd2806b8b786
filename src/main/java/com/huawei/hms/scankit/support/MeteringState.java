/*
 * Immutable camera metering values, exposed as public final fields with no getters.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Rect;

/**
 * The camera's metering: how many areas it takes, and the first area set.
 */
public final class MeteringState {

    public final int maxAreas;
    public final Rect firstArea;

    public MeteringState(int maxAreas, Rect firstArea) {
        this.maxAreas = maxAreas;
        this.firstArea = firstArea;
    }

    /**
     * A static nested class, so it needs no outer instance. It pairs one rectangle with its
     * weight.
     */
    public static final class MeteringArea {
        public final Rect rect;
        public final int weight;

        public MeteringArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }
}
