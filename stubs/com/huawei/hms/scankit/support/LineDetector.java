package com.huawei.hms.scankit.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native code-region detector, which is not supplied: it reports the whole frame as one
 * upright candidate region.
 */
public class LineDetector {

    public List<DetectionState> results = new ArrayList<>();

    public void detect(boolean checksumEnabled, byte[] gray, int height, int width, int threshold,
                       boolean bothPolarities) {
        results = new ArrayList<>();
        results.add(new DetectionState(0, 0f, width / 2f, height / 2f, width, height));
    }
}
