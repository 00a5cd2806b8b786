/*
 * Follows ScreenCaptureService.runWhenProjectionReady through one service life. While the service
 * is not running, an action is held and the service is started. Once the service handles its start
 * command, it enters the foreground and the held action runs on the main looper. While the service
 * runs, later actions run on the looper without another start.
 */
package cn.obmevia.flutter.openim.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureServiceTest {
    @Test
    public void runsQueuedActionsOnceInForegroundThenAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> ran = new ArrayList<>();
        ScreenCaptureService.runWhenProjectionReady(app, () -> ran.add("first"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenCaptureService.class.getName(), started.getComponent().getClassName());
        // Draining the main looper before the service starts shows the action waits for the
        // service, not just for the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ran.size());

        ServiceController<ScreenCaptureService> controller =
            Robolectric.buildService(ScreenCaptureService.class, started).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());
        // The foreground notification is expected under id 7301.
        assertEquals(7301, service.getLastForegroundNotificationId());
        assertNotNull(service.getLastForegroundNotification());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), ran);

        ScreenCaptureService.runWhenProjectionReady(app, () -> ran.add("second"));
        // null here shows the second call did not request another start.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first", "second"), ran);
        // destroy runs the service's teardown at the end of the test.
        controller.destroy();
    }
}
