/*
 * Checks MainActivity's method channel handler, using a fresh activity for each test. One method
 * name stops ScreenCaptureService and replies success with no value; any other name replies not
 * implemented.
 */
package cn.obmevia.flutter.openim.consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each call builds and sets up a new activity and returns its engine's binary messenger.
     */
    private BinaryMessenger start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get()
            .getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    @Test
    public void channelCallStopsScreenCapture() {
        RecordingResult result = new RecordingResult();
        start().send("", new MethodCall("", null), result);
        assertEquals("success(null)", result.answer);
        // getNextStoppedService takes the oldest stop request recorded by the application shadow,
        // and the test expects it to name ScreenCaptureService.
        Intent stopped = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ScreenCaptureService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        RecordingResult result = new RecordingResult();
        start().send("", new MethodCall("other", null), result);
        assertEquals("notImplemented", result.answer);
    }
}
