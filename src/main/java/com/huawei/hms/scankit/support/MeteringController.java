/*
 * Serializes access to an android.hardware.Camera for reading and setting metering areas; every
 * method is synchronized on the controller, and setCamera must be called first. getMeteringState
 * reads the maximum area count and the first area's rectangle. setMeteringAreas turns each
 * MeteringState.MeteringArea into a Camera.Area with the same rect and weight and writes the list
 * back.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class MeteringController {
    private Camera camera;

    public final synchronized MeteringState getMeteringState() {
        int numMeteringArea = 0;
        Rect firstArea = null;
        try {
            // There is no null check here: an unset camera, or a null or empty area list, ends in
            // the catch. numMeteringArea keeps any value already read, so the state can hold a
            // real maximum with a null rectangle.
            numMeteringArea = camera.getParameters().getMaxNumMeteringAreas();
            firstArea = camera.getParameters().getMeteringAreas().get(0).rect;
        } catch (RuntimeException e) {
            String msg = XorStringDecoder.decode("").intern() + e.getMessage();
            Log.w(XorStringDecoder.decode("").intern(), msg);
        }
        return new MeteringState(numMeteringArea, firstArea);
    }

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final synchronized void setMeteringAreas(List<MeteringState.MeteringArea> areas) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Area> meteringAreas = new ArrayList<>();
        for (int count = 0; count < areas.size(); ++count) {
            meteringAreas.add(new Camera.Area(areas.get(count).rect, areas.get(count).weight));
        }
        parameters.setMeteringAreas(meteringAreas);
        try {
            // A rejected update is only logged, and the camera keeps its previous metering areas.
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            String msg = XorStringDecoder.decode("").intern() + e.getMessage();
            Log.w(XorStringDecoder.decode("").intern(), msg);
        }
    }
}
