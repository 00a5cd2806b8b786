/*
 * Each start builds a fresh MessageDispatcher whose callback is a new PushMessageReceiver, so the
 * events handled here are only logged there.
 */
package com.meizu.cloud.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meizu.cloud.pushsdk.handler.MessageDispatcher;

/**
 * Takes the messages re-sent for display (by the alarm of a timed message, or by the queue
 * when the screen comes on) and hands them to the message handlers.
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            new MessageDispatcher(this, new PushMessageReceiver()).dispatch(intent);
        }
        // Stops only if startId is the latest start, so a newer pending start keeps the service
        // alive.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
