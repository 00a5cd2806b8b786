/*
 * Runs platform tasks under Robolectric and reads their results from what they leave behind. Those
 * results are the RegisterStatus carried by the last broadcast to PushMessageReceiver, the count
 * of posted notifications, or the error of an ApiCall. The register tasks report failure by
 * broadcast without a server answer. One of them schedules a retry that arrives later as a second
 * broadcast, so that test polls the main looper.
 */
package com.meizu.cloud.pushsdk.platform.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.networking.common.ApiCall;
import com.meizu.cloud.pushsdk.platform.api.PushApiClient;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformTasksTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private RegisterStatus lastStatus() {
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        // Takes the newest broadcast; with none sent, get(-1) throws.
        Intent result = sent.get(sent.size() - 1);
        assertEquals(PushMessageReceiver.class.getName(), result.getComponent().getClassName());
        // The status travels as a Serializable extra under the key "".
        return (RegisterStatus) result.getSerializableExtra("");
    }

    @Test
    public void registerWithoutDeviceIdRetriesAndReportsTheRetry() throws Exception {
        // The device id's property and service names are hidden literals, so no id is found.
        new RegisterTask(context, "appId", "secret", new PushApiClient(context), null).process();
        // Right after process exactly one status has been broadcast, with code "".
        assertEquals("", lastStatus().getCode());
        assertEquals(1, shadowOf(context).getBroadcastIntents().size());

        // Polls up to 100 times at 50 ms, about five seconds, running the main looper each time so
        // the delayed retry can send its broadcast.
        for (int i = 0; i < 100 && shadowOf(context).getBroadcastIntents().size() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, shadowOf(context).getBroadcastIntents().size());
    }

    @Test
    public void registerWithoutAppIdSendsTheInvalidStatusAndNoRequest() {
        // This constructor is given no app id or secret, so the task broadcasts a failed status.
        new RegisterTask(context, new PushApiClient(context), null).process();

        assertEquals("", lastStatus().getCode());
        // A failed register carries no push id.
        assertNull(lastStatus().getPushId());
    }

    @Test
    public void clearNotificationsByIdLabelAndAll() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification notification = new Notification.Builder(context, "c").setSmallIcon(android.R.drawable.star_on).build();
        manager.notify(1, notification);
        manager.notify(2, notification);
        manager.notify("label", 3, notification);

        // One task is reused: its mode, ids and label change between process calls, and each call
        // acts on the notifications left by the one before.
        NotificationTask task = new NotificationTask(context, null, null, null, null);
        task.setMode(1);
        task.process();
        // Mode 1 with no ids set cancels nothing, so all three remain.
        assertEquals(3, shadowOf(manager).size());
        task.setMessageIds(1);
        task.process();
        // With id 1 set, mode 1 cancels only notification 1.
        assertEquals(2, shadowOf(manager).size());

        task.setMode(2);
        task.setLabel("label");
        task.process();
        // Mode 2 cancels by label, removing notification 3 posted under "label".
        assertEquals(1, shadowOf(manager).size());

        task.setMode(0);
        task.process();
        // Mode 0 cancels every remaining notification.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void apiCallsStopAtTheHiddenServerAddress() {
        // A real client call; no server answers it, so the call carries an error.
        ApiCall call = new PushApiClient(context).updateTags("appId", "secret", "token", "a,b");

        assertEquals(false, call.isSuccessful());
        // Code -1 with no response marks a failure with no HTTP answer, unlike the 404 error in
        // HttpRequestFactoryTest.
        assertEquals(-1, call.getError().getErrorCode());
        assertNull(call.getError().getResponse());
    }
}
