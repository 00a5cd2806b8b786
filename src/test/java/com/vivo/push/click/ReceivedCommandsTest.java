/*
 * Sends each kind of command the push service delivers through VivoHost.start and checks what the
 * client did in response. Each command is a bundle that VivoHost.command builds for a type number,
 * filled with that type's extras. The checks cover the notifications posted, the calls the
 * recorder saw, the activity started and the reports that VivoHost.sent returns. setUp hooks the
 * recorder in as the PushSdk callback, installs a push service, makes paused AsyncTasks run inline
 * and serves a small PNG for notification icons; tearDown stops that server.
 */
package com.vivo.push.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.sun.net.httpserver.HttpServer;
import com.vivo.push.VivoHost;
import com.vivo.push.command.PassThroughCommand;
import com.vivo.push.sdk.PushCommandService;
import com.vivo.push.sdk.PushSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

/** What the push service sends, through the client's command service as the push service starts it. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedCommandsTest {
    private Application app;
    private NotificationManager notifications;
    /**
     * Receives the SDK's callbacks and logs each one as a string in calls, such as "arrived" or
     * "clicked 2". Setting handlesArrival makes it claim arriving notifications for the app.
     */
    private final VivoHost.Recorder recorder = new VivoHost.Recorder();
    private HttpServer images;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // PushSdk is a singleton, so the callback is set again before every test; the
        // component-switch test clears it.
        PushSdk.getInstance().setCallback(recorder);
        VivoHost.installPushService(app, true);
        // Runs AsyncTask work on the calling thread, so whatever a handler starts that way has
        // finished by the time VivoHost.start returns and the asserts run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /icon.png has a context. Any other path, such as /missing.png, gets the server's
        // 404, which is how the tests produce a failing image.
        images.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        images.start();
    }

    @After
    public void tearDown() {
        images.stop(0);
    }

    /**
     * A type 4 command with request id 8, which becomes the shown notification's id, and a payload
     * with a title, content and an icon URL on the local server.
     */
    private Bundle notification(String path) {
        Bundle extras = VivoHost.command(app, 4);
        extras.putLong("requestId", 8L);
        extras.putString("payload", "{\"title\":\"Hi\",\"content\":\"News\",\"iconUrl\":\"http://127.0.0.1:" + images.getAddress().getPort() + path + "\"}");
        return extras;
    }

    private Bundle passThrough() {
        // A type 3 command with request id 9; the delivered message is expected to carry that id
        // as msgId.
        Bundle extras = VivoHost.command(app, 3);
        extras.putLong("requestId", 9L);
        // the message JSON is read under the pass-through command's hidden key
        extras.putString("", "{\"message\":\"hello\"}");
        return extras;
    }

    private Bundle click(String targetPackage) {
        // A type 5 command whose item asks for skip type 2 with a URI as its content;
        // targetPackage picks the app the click is meant for.
        Bundle extras = VivoHost.command(app, 5);
        extras.putString("item", "{\"skipType\":2,\"skipContent\":\"demo://news/1\"}");
        extras.putString("targetPackage", targetPackage);
        return extras;
    }

    private void show(int id) {
        // Posts an empty notification with the given id straight through NotificationManager, so
        // click and withdraw have something on screen to remove.
        notifications.notify("", id, new Notification.Builder(app, "").setSmallIcon(android.R.drawable.ic_dialog_info).build());
    }

    @Test
    public void notificationIsAckedShownAndReported() {
        VivoHost.start(app, notification("/icon.png"));
        StatusBarNotification[] shown = notifications.getActiveNotifications();
        assertEquals(1, shown.length);
        // the request id is the notification's id
        assertEquals(8, shown[0].getId());
        assertEquals("Hi", String.valueOf(shown[0].getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)));
        // Only "arrived" is logged: the recorder was not set to claim the notification, so the
        // client showed it itself.
        assertEquals(Collections.singletonList("arrived"), recorder.calls);
        // ack (2013), then the "shown" report (102, event 6)
        assertEquals(Arrays.asList("2013", "102 6"), VivoHost.sent(app));
    }

    @Test
    public void notificationIsNotShownWhenTheAppTakesItOrTheImageFails() {
        // The app claims the first notification, so it is reported as 2120 instead of being shown.
        // The second fails on its 404 icon and is reported as 2122. Both are still acked with 2013
        // first.
        recorder.handlesArrival = true;
        VivoHost.start(app, notification("/icon.png"));
        recorder.handlesArrival = false;
        VivoHost.start(app, notification("/missing.png"));
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(Arrays.asList("2013", "102 2120", "2013", "102 2122"), VivoHost.sent(app));
    }

    @Test
    public void passThroughMessageReachesTheApp() {
        VivoHost.start(app, passThrough());
        // requestId 9 comes back as msgId, alongside targetType 0 and an empty targetContent that
        // the command never set.
        assertEquals(Collections.singletonList("message {\"targetType\":0,\"targetContent\":\"\",\"message\":\"hello\",\"msgId\":9}"), recorder.calls);
        assertEquals(Collections.singletonList("2013"), VivoHost.sent(app));
    }

    @Test
    public void messagesAreReportedNotDeliveredWhilePushIsOff() {
        // Going by the test's name, storing false here turns push off: the message is still acked
        // and reported as 1020, but the app gets no call.
        app.getSharedPreferences("", Context.MODE_PRIVATE).edit().putBoolean("", false).commit();
        VivoHost.start(app, passThrough());
        assertEquals(Collections.emptyList(), recorder.calls);
        assertEquals(Arrays.asList("2013", "102 1020"), VivoHost.sent(app));
    }

    @Test
    public void clickForThisAppOpensItsSkipContent() {
        show(3);
        VivoHost.start(app, click(app.getPackageName()));
        // The notification posted with id 3 is expected to be gone, even though the click command
        // names no id.
        assertEquals(0, notifications.getActiveNotifications().length);
        // skip type 2: the content is opened as a URI
        assertEquals(Uri.parse("demo://news/1"), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(Collections.singletonList("clicked 2"), recorder.calls);
        // Unlike a notification or a pass-through, a click sends no 2013 ack, only the 1030
        // report.
        assertEquals(Collections.singletonList("102 1030"), VivoHost.sent(app));
    }

    @Test
    public void clickForAnotherPackageIsDropped() {
        // VivoHost.PUSH is the installed push service's package, not this app's, so nothing is
        // opened, called or sent.
        VivoHost.start(app, click(VivoHost.PUSH));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Collections.emptyList(), recorder.calls);
        assertEquals(Collections.emptyList(), VivoHost.sent(app));
    }

    @Test
    public void withdrawRemovesTheShownNotificationOfItsIdOnly() {
        show(41);
        show(42);
        // Type 20 removes the notification whose id matches notifyId, here 42, and leaves 41
        // shown; the first run reports 1031.
        Bundle extras = VivoHost.command(app, 20);
        extras.putLong("notifyId", 42L);
        VivoHost.start(app, extras);
        StatusBarNotification[] shown = notifications.getActiveNotifications();
        assertEquals(1, shown.length);
        assertEquals(41, shown[0].getId());
        assertEquals(Collections.singletonList("102 1031"), VivoHost.sent(app));
        // 42 is no longer shown: nothing is withdrawn or reported
        VivoHost.start(app, extras);
        assertEquals(1, notifications.getActiveNotifications().length);
        assertEquals(Collections.emptyList(), VivoHost.sent(app));
    }

    @Test
    public void tagResultIsSortedAndHandedToTheApp() {
        // Type 2012 carries its request id as a string, unlike the long ids of the other commands.
        // The recorder first gets the raw result, then the code with the successList and errorList
        // entries.
        Bundle extras = VivoHost.command(app, 2012);
        extras.putString("requestId", "r7");
        extras.putInt("resultCode", 20001);
        extras.putStringArrayList("successList", new ArrayList<>(Collections.singletonList("a")));
        extras.putStringArrayList("errorList", new ArrayList<>(Collections.singletonList("b")));
        VivoHost.start(app, extras);
        // with the hidden prefixes "" every entry counts as an alias
        assertEquals(Arrays.asList("result r7 20001", "alias 20001[a][b]"), recorder.calls);
    }

    @Test
    public void componentSwitchDisablesTheCommandServiceAndDropsTheAppCallback() {
        Bundle extras = VivoHost.command(app, 12);
        // minimum and maximum share the range command's hidden key
        extras.putInt("", 2);
        VivoHost.start(app, extras);
        ComponentName service = new ComponentName(app, PushCommandService.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(service));
        assertNull(PushSdk.getInstance().getCallback());
        // After the switch no command gets a handler, not even a pass-through.
        assertNull(CommandHandlerFactory.createHandler(app, new PassThroughCommand()));
    }

    @Test
    public void signatureCheckIsOffWithoutAServerKey() {
        // The pass-through handler is a PushHandlerBase. With no server key configured,
        // verifySignature accepts null and empty arguments, and the client reports verification as
        // off.
        PushHandlerBase handler = (PushHandlerBase) CommandHandlerFactory.createHandler(app, new PassThroughCommand());
        assertTrue(handler.verifySignature(null, "", ""));
        assertFalse(com.vivo.push.PushClient.getInstance().isVerifyEnabled());
    }
}
