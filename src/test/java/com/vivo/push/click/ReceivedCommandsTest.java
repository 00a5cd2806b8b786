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
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;
import com.vivo.push.VivoHost;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.NotifyMessageCommand;
import com.vivo.push.command.NotifyRevokeCommand;
import com.vivo.push.command.PassThroughCommand;
import com.vivo.push.command.RangeCommand;
import com.vivo.push.command.TagListCommand;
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

/** What the push service sends, read the way the client reads it and run through the handler factory. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedCommandsTest {
    private Application app;
    private NotificationManager notifications;
    private final VivoHost.Recorder recorder = new VivoHost.Recorder();
    private HttpServer images;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushSdk.getInstance().setCallback(recorder);
        VivoHost.installPushService(app, true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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

    // Every field of a command is read under the hidden key "", so a message carries one value.
    private static <T extends PushRequest> T received(T command, Bundle data) {
        command.readMessage(new PushMessage(VivoHost.PUSH, null, data));
        return command;
    }

    private static Bundle one(String value) {
        Bundle data = new Bundle();
        data.putString("", value);
        return data;
    }

    private void handle(PushRequest command) {
        CommandHandlerFactory.createHandler(app, command).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationCommand notification(String path) {
        String url = "http://127.0.0.1:" + images.getAddress().getPort() + path;
        return received(new NotificationCommand(), one("{\"\":\"" + url + "\"}"));
    }

    @Test
    public void notificationIsAckedShownAndReported() {
        handle(notification("/icon.png"));
        assertEquals(1, notifications.getActiveNotifications().length);
        assertEquals(Collections.singletonList("arrived"), recorder.calls);
        // ack (2013), then the "shown" report (102)
        assertEquals(Arrays.asList(2013, 102), VivoHost.sentTypes(app));
    }

    @Test
    public void notificationIsNotShownWhenTheAppTakesItOrTheImageFails() {
        recorder.handlesArrival = true;
        handle(notification("/icon.png"));
        recorder.handlesArrival = false;
        handle(notification("/missing.png"));
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(Arrays.asList(2013, 102, 2013, 102), VivoHost.sentTypes(app));
    }

    @Test
    public void passThroughMessageReachesTheApp() {
        handle(received(new PassThroughCommand(), one("{\"\":\"hello\"}")));
        assertEquals(Collections.singletonList("message hello"), recorder.calls);
        assertEquals(Collections.singletonList(2013), VivoHost.sentTypes(app));
    }

    @Test
    public void messagesAreReportedNotDeliveredWhilePushIsOff() {
        app.getSharedPreferences("", Context.MODE_PRIVATE).edit().putBoolean("", false).commit();
        handle(received(new PassThroughCommand(), one("{\"\":\"hello\"}")));
        assertEquals(Collections.emptyList(), recorder.calls);
        assertEquals(Arrays.asList(2013, 102), VivoHost.sentTypes(app));
    }

    @Test
    public void clickForAnotherPackageIsDropped() {
        // target package and item share the hidden key, so the target is never this app
        handle(received(new NotifyMessageCommand(), one("{\"\":\"2\"}")));
        assertEquals(Collections.emptyList(), recorder.calls);
        assertEquals(Collections.emptyList(), VivoHost.sentTypes(app));
    }

    @Test
    public void revokeWithdrawsAShownNotificationOnly() {
        notifications.notify("", 7, new Notification.Builder(app, "").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        Bundle seven = new Bundle();
        seven.putLong("", 7L);
        handle(received(new NotifyRevokeCommand(), seven));
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(Collections.singletonList(102), VivoHost.sentTypes(app));
        handle(received(new NotifyRevokeCommand(), seven));
        assertEquals(Collections.emptyList(), VivoHost.sentTypes(app));
    }

    @Test
    public void tagResultIsSortedAndHandedToTheApp() {
        Bundle data = new Bundle();
        data.putStringArrayList("", new ArrayList<>(Arrays.asList("a", "b")));
        handle(received(new TagListCommand(), data));
        // with the hidden prefixes "" every entry counts as an alias
        assertEquals(Arrays.asList("result null 0", "alias 0[a, b][a, b]"), recorder.calls);
    }

    @Test
    public void componentSwitchDisablesTheCommandServiceAndDropsTheAppCallback() {
        Bundle two = new Bundle();
        two.putInt("", 2);
        handle(received(new RangeCommand(), two));
        ComponentName service = new ComponentName(app, PushCommandService.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(service));
        assertNull(PushSdk.getInstance().getCallback());
        assertNull(CommandHandlerFactory.createHandler(app, received(new PassThroughCommand(), one("{}"))));
    }

    @Test
    public void signatureCheckIsOffWithoutAServerKey() {
        PushHandlerBase handler = (PushHandlerBase) CommandHandlerFactory.createHandler(app, new PassThroughCommand());
        assertTrue(handler.verifySignature(null, "", ""));
        assertFalse(com.vivo.push.PushManager2.getInstance().isVerifyEnabled());
    }
}
