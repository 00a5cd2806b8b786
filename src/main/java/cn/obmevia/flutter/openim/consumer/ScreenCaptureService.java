/*
 * Holds actions until this service is running in the foreground, then posts them to the main
 * thread. runWhenProjectionReady either posts an action at once or queues it and starts the
 * service. onStartCommand promotes the service to the foreground, sets the shared running flag and
 * drains the queue. The static PENDING list also serves as the lock for running.
 */
package cn.obmevia.flutter.openim.consumer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.ArrayList;
import java.util.List;

public class ScreenCaptureService extends Service {
    private static final int NOTIFICATION_ID = 7301;
    private static final String CHANNEL_ID = "";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Runnable> PENDING = new ArrayList<>();
    private static boolean running = false;

    // Runs the action once the foreground service is up, starting it if needed.
    public static void runWhenProjectionReady(Context context, Runnable action) {
        // Checking running and adding to PENDING under one lock means each action is either posted
        // now or caught by the drain in onStartCommand, never lost between the two.
        synchronized (PENDING) {
            if (running) {
                MAIN.post(action);
                return;
            }
            PENDING.add(action);
        }
        // The start request is sent outside the lock. Several queued calls may each request a
        // start, and the first onStartCommand drains them all.
        ContextCompat.startForegroundService(context, new Intent(context, ScreenCaptureService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ScreenCaptureService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stopping here triggers onDestroy, which throws away any queued actions.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        synchronized (PENDING) {
            // Clearing the flag makes later callers queue and start the service again instead of
            // posting straight away.
            running = false;
            PENDING.clear();
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = buildNotification();
        // API 29 and later take a foreground service type, here media projection. Older releases
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        List<Runnable> actions;
        synchronized (PENDING) {
            // running is set only after startForeground, so every posted action runs once the
            // service is already in the foreground.
            running = true;
            // The copy is taken inside the lock and posted outside it.
            actions = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (Runnable action : actions) {
            MAIN.post(action);
        }
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        String channelId = XorStringDecoder.decode("").intern();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // The channel is created only if it is missing, so later starts reuse it. Releases
            // before API 26 skip this step.
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(
                    channelId,
                    XorStringDecoder.decode("").intern(),
                    NotificationManager.IMPORTANCE_LOW));
            }
        }
        return new NotificationCompat.Builder(this, channelId)
            .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
            .setContentText(XorStringDecoder.decode("").intern())
            .setSmallIcon(getApplicationInfo().icon)
            .setOngoing(true)
            .build();
    }
}
