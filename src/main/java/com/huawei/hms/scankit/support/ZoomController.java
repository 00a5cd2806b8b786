/*
 * Synchronized wrapper around an android.hardware.Camera for zoom control. Each method locks on
 * the controller and treats a null camera as absent, returning null or false or doing nothing.
 * setZoom reads the current parameters, changes only the zoom index and writes them back, logging
 * a rejected update instead of propagating it.
 */
package com.huawei.hms.scankit.support;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.List;

public final class ZoomController {
    private Camera camera;

    public final synchronized ZoomState getZoomState() {
        if (camera == null) {
            return null;
        }
        int maxZoom = camera.getParameters().getMaxZoom();
        int zoomCurrent = camera.getParameters().getZoom();
        List<Integer> zoomRatioList = camera.getParameters().getZoomRatios();
        return new ZoomState(maxZoom, zoomCurrent, zoomRatioList);
    }

    public final synchronized void setZoom(int zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // The value is passed unchecked; Camera zoom is an index from 0 to getMaxZoom as reported
        // by getZoomState, and an invalid value makes setParameters throw the RuntimeException
        // caught below.
        parameters.setZoom(zoom);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            String msg = XorStringDecoder.decode("").intern() + e.getMessage();
            Log.e(XorStringDecoder.decode("").intern(), msg);
        }
    }

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final synchronized boolean isZoomSupported2() {
        if (camera == null) {
            return false;
        }
        // Returns the camera's own zoom-support flag, so callers can check it before calling
        // setZoom.
        return camera.getParameters().isZoomSupported();
    }
}
