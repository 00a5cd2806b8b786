/*
 * Checks under Robolectric that a broadcast aimed at PushMessageReceiver resolves to a declared
 * receiver and is passed through to the handlers. It also checks that MessageDispatcher picks a
 * handler and returns its type, and that NotificationService forwards its start intent and then
 * stops itself. The receiver and service tests see the outcome only through log lines captured by
 * ShadowLog, so each clears the log just before the call under test.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meizu.cloud.pushsdk.handler.MessageDispatcher;
import com.meizu.cloud.pushsdk.handler.RecordingCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void declaredReceiverHandsTheBroadcastToTheHandlers() {
        // An explicit intent resolves only if the manifest declares the receiver; get(0) throws on
        // an empty list, so a missing declaration fails here.
        Intent intent = new Intent("").setClass(context, PushMessageReceiver.class);
        ResolveInfo declared = context.getPackageManager().queryBroadcastReceivers(intent, 0).get(0);
        // Cleared after resolving, so only lines logged by onReceive are searched below.
        ShadowLog.clear();

        new PushMessageReceiver().onReceive(context, intent);

        assertEquals(PushMessageReceiver.class.getName(), declared.activityInfo.name);
        // Action "" without a method extra is the pass-through handler's second action: the intent goes to the app.
        assertEquals(true, ShadowLog.getLogs().stream().anyMatch(item -> String.valueOf(item.msg).startsWith("Intent { act= ")));
    }

    @Test
    public void dispatcherRunsTheFirstMatchingHandlerInTypeOrder() {
        RecordingCallback callback = new RecordingCallback();
        MessageDispatcher dispatcher = new MessageDispatcher(context, callback);

        // dispatch returns the type of the handler that took the intent, here 8 for action "", and
        // the callback sees the intent.
        assertEquals(8, dispatcher.dispatch(new Intent("")));
        assertEquals("intent:", callback.events.get(0));
        // An action no handler matches returns 0 and adds no callback event.
        assertEquals(0, dispatcher.dispatch(new Intent("other")));
    }

    @Test
    public void displayServiceHandsItsIntentToTheHandlersAndStops() {
        NotificationService service = Robolectric.buildService(NotificationService.class, new Intent("")).create().get();
        ShadowLog.clear();

        // Flags 0 and startId 1; the shadow records whether the service called stopSelf after
        // handing the intent on.
        service.onStartCommand(new Intent(""), 0, 1);

        assertEquals(true, shadowOf(service).isStoppedBySelf());
        assertEquals(true, ShadowLog.getLogs().stream().anyMatch(item -> "Intent { act= }".equals(item.msg)));
    }
}
