/*
 * Holds intents for services and starts them all once a given broadcast arrives. The constructor
 * registers a receiver on the application context. addPendingIntent appends intents, replacing an
 * earlier one whose message names the same upload package. The receiver's onReceive calls
 * flushPending, which drains the list. When several intents are flushed together, all but the last
 * have sound, lights and vibration turned off, and each one is started about a second later from
 * an executor task.
 */
package com.meizu.cloud.pushsdk.handler.pendingintent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PendingIntentQueue {
    /**
     * Created once and reused; registered from the constructor.
     */
    private BroadcastReceiver receiver;
    /**
     * Null until the first addPendingIntent; flushPending treats null and empty alike.
     */
    private List<Intent> pendingIntents;
    private Context context;

    public PendingIntentQueue(Context context) {
        // Keeps the application context so the receiver registration and later startService calls
        // are not tied to the caller's component.
        this.context = context.getApplicationContext();
        registerReceiver();
    }

    /**
     * Starts every queued intent; all but the last one are silenced first.
     */
    private void flushPending() {
        if (pendingIntents == null || pendingIntents.size() == 0) {
            return;
        }
        // The size is taken before any removal so that index can mark the last element: with three
        // queued intents, indices 0 and 1 are silenced and index 2 keeps its alerts.
        int size = pendingIntents.size();
        int index = 0;
        Iterator<Intent> iterator = pendingIntents.iterator();
        while (iterator.hasNext()) {
            Intent intent = iterator.next();
            if (index != size - 1) {
                stripNotifyAlerts(intent);
            }
            startServiceDelayed(intent);
            // Removing through the iterator drains the list as it goes, so a later broadcast finds
            // nothing to restart.
            iterator.remove();
            index++;
        }
    }

    private void startServiceDelayed(final Intent intent) {
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String TAG = XorStringDecoder.decode("").intern();
                try {
                    // Each intent waits about one second in its own task before startService.
                    // Failures, including any thrown by startService, are caught and logged rather
                    // than rethrown.
                    Thread.sleep(1000);
                    DebugLogger.d(TAG, XorStringDecoder.decode("").intern() + intent);
                    context.startService(intent);
                } catch (Exception e) {
                    DebugLogger.e(TAG, XorStringDecoder.decode("").intern() + e.getMessage());
                }
            }

        });
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(XorStringDecoder.decode("").intern());
        // The null check keeps a single receiver instance; the broadcast must also pass the
        // case-insensitive action check in onReceive before a flush happens.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (!XorStringDecoder.decode("").intern().equalsIgnoreCase(action)) {
                        return;
                    }
                    flushPending();
                }
            };
        }
        context.registerReceiver(receiver, filter);
    }

    private void stripNotifyAlerts(Intent intent) {
        MessageV3 message = intent.getParcelableExtra(XorStringDecoder.decode("").intern());
        if (message == null) {
            return;
        }
        AdvanceSetting advanceSetting = message.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = message.getAdvanceSettingEx();
        // Alerts are changed only when both setting objects exist; otherwise the message is left
        // as is.
        if (advanceSetting != null && advanceSettingEx != null) {
            advanceSettingEx.setSoundTitle(null);
            advanceSetting.getNotifyType().setSound(false);
            advanceSetting.getNotifyType().setLights(false);
            advanceSetting.getNotifyType().setVibrate(false);
        }
    }

    /**
     * Queues the intent, replacing an earlier one queued for the same package.
     */
    public void addPendingIntent(Intent intent, String packageName) {
        if (intent == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Only the first queued intent whose message has a matching upload package name, compared
        // ignoring case, is removed. Calling remove on the list is safe here only because the loop
        // breaks straight after, before the iterator advances.
        if (pendingIntents != null) {
            Iterator<Intent> iterator = pendingIntents.iterator();
            while (iterator.hasNext()) {
                Intent item = iterator.next();
                MessageV3 message = (MessageV3) item.getParcelableExtra(XorStringDecoder.decode("").intern());
                if (message != null && message.getUploadDataPackageName() != null) {
                    if (packageName.equalsIgnoreCase(message.getUploadDataPackageName())) {
                        pendingIntents.remove(item);
                        break;
                    }
                }
            }
        } else {
            pendingIntents = new ArrayList<>();
        }
        // The new intent goes to the end, so it is the one that keeps its alerts if a flush
        // follows: queue [A, B] plus a new A gives [B, A'].
        pendingIntents.add(intent);
        String TAG = XorStringDecoder.decode("").intern();
        DebugLogger.d(TAG, XorStringDecoder.decode("").intern() + pendingIntents);
    }
}
