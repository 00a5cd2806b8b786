/*
 * onStartCommand reads a PushRequest from the start intent's extras and asks CommandHandlerFactory
 * for a matching handler. It runs that handler on the calling thread, then stops itself for that
 * start id. Missing extras, an unreadable request or no handler all end in the same stop.
 */
package com.vivo.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.push.BaseCommand;
import com.vivo.push.PushRequest;
import com.vivo.push.click.CommandHandlerFactory;

/**
 * The client's command service: the push service starts it with a command in the intent's extras,
 * and the command's handler runs here.
 */
public final class PushCommandService extends Service {
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            PushRequest request = CommandHandlerFactory.read(this, intent.getExtras());
            BaseCommand handler = request == null ? null : CommandHandlerFactory.createHandler(getApplicationContext(), request);
            if (handler != null) {
                handler.run();
            }
        }
        // stopSelf(startId) stops the service only if no later start has arrived in the meantime.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
