/*
 * Drives NotificationMessageHandler from a push intent to a shown notification, and checks how its
 * display status changes with the message settings, the screen state and a recorded ad install.
 * The handler, callback and NotificationManager are per-test fields, and Robolectric resets
 * application state between tests. State written through AdUtils or the shadows in one test
 * therefore does not reach the next. The last test covers the deferred path: the message waits for
 * a broadcast before NotificationService is started, so the test polls for the started service.
 */
package com.meizu.cloud.pushsdk.handler.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.robolectric.RuntimeEnvironment;

import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.RecordingCallback;
import com.meizu.cloud.pushsdk.util.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationMessageHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingCallback callback = new RecordingCallback();
    private final NotificationMessageHandler handler = new NotificationMessageHandler(context, callback);
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);

    // Every hidden action and extra key is "": the push intent is action "" with method extra "".
    private Intent pushIntent() {
        return new Intent("").putExtra("", "");
    }

    // {"": {"": true}}: every nested setting is present; bright remind is on, the ad package is "true".
    private MessageV3 settingsMessage() {
        String pkg = context.getPackageName();
        return MessageV3.parse(pkg, pkg, "dev", "seq", "0", "task", "{\"\":{\"\":true}}", false, 0);
    }

    @Test
    public void receivedNotificationIsShownAndReportedArrived() {
        // handleIntent returns true once the notification is posted, and the shadow then counts
        // exactly one.
        assertTrue(handler.handleIntent(pushIntent()));

        assertEquals(1, shadowOf(manager).size());
        // The builder update comes before arrival, and the message has no title, so arrival
        // records "arrived:null".
        assertEquals(Arrays.asList("builder", "arrived:null"), callback.events);
    }

    @Test
    public void notificationSwitchOffShowsNothing() {
        // With the switch off under key "", handleIntent returns false and posts nothing.
        AdUtils.setNotificationMessageSwitch(context, "", false);

        assertEquals(false, handler.handleIntent(pushIntent()));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void displayStatusFollowsBrightRemindAndAdInstall() {
        MessageV3 message = settingsMessage();
        // With every setting true, the screen interactive and no install recorded for the package
        // "true", the status is 0.
        assertEquals(0, handler.getDisplayStatus(message));

        AdUtils.recordTime(context, "true", System.currentTimeMillis());
        // Recording a current install time for the package "true" moves the status to 5.
        assertEquals(5, handler.getDisplayStatus(message));

        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(false);
        // A non-interactive screen then gives 4; each check builds on the state set by the one
        // before, so their order matters.
        assertEquals(4, handler.getDisplayStatus(message));
    }

    @Test
    public void screenOffMessageWaitsForTheScreenThenGoesToTheService() throws Exception {
        MessageV3 message = settingsMessage();

        // dispatchMessage does not show anything yet; the broadcast with action "" that follows is
        // what lets the message go on.
        handler.dispatchMessage(message);
        context.sendBroadcast(new Intent(""));
        // Runs the main-looper work the broadcast queued, so the receiver waiting for it is
        // called.
        ShadowLooper.idleMainLooper();
        Intent started = null;
        // Polls up to 50 times at 100 ms, about five seconds, because the service start can come
        // after the looper is idle; if it never starts, started stays null and the assertion
        // throws.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf((android.app.Application) context).getNextStartedService();
        }

        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
    }
}
