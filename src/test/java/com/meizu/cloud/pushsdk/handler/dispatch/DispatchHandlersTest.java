/*
 * Tests the dispatch handlers that act on a parsed MessageV3 or on a raw intent. A click starts
 * the message's target activity. Messages not shown as notifications reach the app through three
 * separate callbacks. A result report cancels a posted notification. Messages are built by
 * MessageParser from JSON, and process is called with null as its second argument.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.RecordingCallback;
import com.meizu.cloud.pushsdk.util.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DispatchHandlersTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final RecordingCallback callback = new RecordingCallback();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);

    /**
     * A minimal notification on channel "c" with a small icon, enough for the shadow
     * NotificationManager to count it under the given id.
     */
    private void post(int id) {
        manager.notify(id, new Notification.Builder(context, "c").setSmallIcon(android.R.drawable.star_on).build());
    }

    @Test
    public void clickOpensTheMessagesActivity() {
        // {"": 1}: click type 1, target activity "1" of package "1"; title and content "1".
        MessageV3 message = MessageParser.parse("{\"\":1}");

        new ClickMessageHandler(context, callback).process(message, null);

        // getNextStartedActivity pops the first activity the application started; if none was
        // started it returns null and the next line throws.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals("1", started.getComponent().getPackageName());
        assertEquals("1", started.getComponent().getClassName());
        assertEquals(Arrays.asList("clicked:1"), callback.events);
    }

    @Test
    public void messagesWithoutNotificationGoToTheApp() {
        // The nested value "adPkg" is the package whose install time the advertisement handler
        // records, checked at the end.
        MessageV3 message = MessageParser.parse("{\"\":{\"\":\"adPkg\"}}");

        new MessageReportHandler(context, callback).process(message, null);
        new ForwardHandler(context, callback).process(message, null);
        new AdvertisementMessageHandler(context, callback).process(message, null);

        // The title is whatever the parser produced, so the expected events are built from it
        // rather than from a fixed string.
        String title = message.getTitle();
        assertEquals(Arrays.asList("mzMessage:" + title, "forward:" + title, "ad:" + title), callback.events);
        assertTrue(AdUtils.getPackageInstallTime(context, "adPkg") > 0);
    }

    @Test
    public void resultReportRemovesTheNotificationOfItsCode() {
        // Posted under id 0, the code the report intent below resolves to, so a count of 0
        // afterwards shows it was cancelled.
        post(0);

        // handleIntent returns true when the handler takes the intent.
        assertTrue(new ResultReportHandler(context, callback).handleIntent(new Intent("").putExtra("", "")));
        assertEquals(0, shadowOf(manager).size());
    }
}
