/*
 * Starts the push core once per service creation, with the service as its context, and passes
 * every start intent to PushMessageHandler.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.log.relay.LogServer;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.handler.PushMessageHandler;

// The push service: it starts the push core; a bind gets the log relay's messenger.
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        PushCore.getInstance().start(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, so null is skipped
        // here.
        if (intent != null) {
            PushMessageHandler.handleIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return LogServer.getInstance().messenger.getBinder();
    }
}
