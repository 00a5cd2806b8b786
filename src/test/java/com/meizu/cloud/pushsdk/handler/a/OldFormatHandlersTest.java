/*
 * Exercises the handlers in package a, which take older intent and message forms. They show a
 * notification from an MPushMessage, store and clear the push id, and pass a raw intent to the
 * app. Each test builds a fresh handler around the shared RecordingCallback. It then checks a side
 * effect in Robolectric (the posted notification or the push id kept by AdUtils) and the exact
 * list of callback events.
 */
package com.meizu.cloud.pushsdk.handler.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.RecordingCallback;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OldFormatHandlersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingCallback callback = new RecordingCallback();

    @Test
    public void oldFormatNotificationIsShownAndReportedArrived() {
        LegacyNotificationHandler handler = new LegacyNotificationHandler(context, callback);
        // The package name comes first so the message targets this app; the MPushMessage supplies
        // "Title", which both the notification and the arrived event carry.
        MessageV3 message = MessageV3.parse(context.getPackageName(), "dev", "task",
                new MPushMessage("task", "Title", "Text", Collections.singletonMap("k", "v")));

        handler.showNotification(message, new DefaultNotification(context, new PushNotificationBuilder(context)));

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Notification.Builder stores the content title in extras under the standard android.title
        // key, so the shown title is read from there.
        assertEquals("Title", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));
        assertEquals(Arrays.asList("arrived:Title"), callback.events);
    }

    @Test
    public void pushIdAndUnregisterResultsAreStoredAndHandedOn() {
        String pkg = context.getPackageName();
        // The push id travels in the extra named ""; the handler stores it for this package and
        // then calls onRegister.
        new LegacyRegisterHandler(context, callback).handleIntent(new Intent("").putExtra("", "PID"));
        assertEquals("PID", AdUtils.getPushId(context, pkg));

        new LegacyUnRegisterHandler(context, callback).handleIntent(new Intent("").putExtra("", "x"));
        // Unregister leaves the stored id as "" rather than removing it; with extra "x" the
        // handler still reports true.
        assertEquals("", AdUtils.getPushId(context, pkg));
        assertEquals(Arrays.asList("register:PID", "unregister:true"), callback.events);
    }

    @Test
    public void passThroughIntentIsHandedToTheApp() {
        // The extra's value is not handed on; the callback gets the intent itself, whose action ""
        // records as "intent:".
        new LegacyThroughMessageHandler(context, callback).handleIntent(new Intent("").putExtra("", "through"));

        assertEquals(Arrays.asList("intent:"), callback.events);
    }
}
