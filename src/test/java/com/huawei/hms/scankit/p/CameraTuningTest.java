/*
 * Opens a Robolectric camera and checks that CameraConfigurator applies the first supported
 * preview size and records it in previewSize. It also checks that ExposureController and
 * ZoomController report null before setCamera and then reflect the level that was set. Each test
 * instance opens its own camera, and release closes it after each test.
 */
package com.huawei.hms.scankit.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;
import android.hardware.Camera;

import com.huawei.hms.scankit.support.ZoomController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTuningTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a freshly opened camera.
     */
    private final Camera camera = Camera.open();

    @After
    public void release() {
        camera.release();
    }

    @Test
    public void cameraIsTunedToTheAskedSettings() {
        // A size from the camera's own list, so an exact match of the preview size is expected.
        Camera.Size wanted = camera.getParameters().getSupportedPreviewSizes().get(0);
        CameraConfigurator tuning = new CameraConfigurator();
        tuning.configure(camera, new CameraSettings(new Point(wanted.width, wanted.height), 1, true, ""));
        assertEquals(wanted, camera.getParameters().getPreviewSize());
        assertEquals(new Point(wanted.width, wanted.height), tuning.previewSize);

        ExposureController exposure = new ExposureController();
        // With no camera set, there is nothing to report.
        assertNull(exposure.getExposureInfo());
        exposure.setCamera(camera);
        exposure.setExposureCompensation(2);
        assertEquals(2, exposure.getExposureInfo().currentLevel);

        ZoomController zoom = new ZoomController();
        assertNull(zoom.getZoomState());
        zoom.setCamera(camera);
        zoom.setZoom(3);
        assertEquals(3, zoom.getZoomState().currentZoom);
    }
}
