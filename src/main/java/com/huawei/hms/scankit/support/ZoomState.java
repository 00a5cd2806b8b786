/*
 * Fixed snapshot of a zoom setting whose ratio list is stored as passed, so later changes the
 * caller makes to that list show through.
 */
package com.huawei.hms.scankit.support;

import java.util.List;

/**
 * The camera's zoom: highest level, current level and the ratio of each level.
 */
public final class ZoomState {

    public final int maxZoom;
    public final int currentZoom;
    public final List<Integer> zoomRatios;

    public ZoomState(int maxZoom, int currentZoom, List<Integer> zoomRatios) {
        this.maxZoom = maxZoom;
        this.currentZoom = currentZoom;
        this.zoomRatios = zoomRatios;
    }
}
