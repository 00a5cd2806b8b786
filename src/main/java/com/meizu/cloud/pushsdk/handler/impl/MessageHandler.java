package com.meizu.cloud.pushsdk.handler.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AdUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the push message handlers: one type bit each, an intent match, a parse, and the
 * flow in {@link #handleIntent(Intent)} that shows, schedules, queues or hands on the message.
 */
public abstract class MessageHandler {
    private final Context context;
    private final HandlerCallback callback;

    public MessageHandler(Context context, HandlerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public abstract int getMessageType();

    public abstract boolean matchesIntent(Intent intent);

    protected abstract Object parseIntent(Intent intent);

    protected abstract void process(Object message, NotificationCallback notificationCallback);

    protected void reportHandled(Object message) {
    }

    protected void cancelMessage(Object message) {
    }

    protected boolean canProcess(Object message, String packageName) {
        return true;
    }

    protected NotificationCallback createNotification(Object message) {
        return null;
    }

    protected int getDisplayStatus(Object message) {
        return 0;
    }

    protected void scheduleDisplay(Object message) {
    }

    protected void dispatchMessage(Object message) {
    }

    protected boolean isUriPackageAvailable(Object message) {
        return true;
    }

    /**
     * Runs a matched intent: parse, check, then by display status 0/2 show and report,
     * 3 schedule, 4 queue until the screen is on, any other drop and report.
     */
    public boolean handleIntent(Intent intent) {
        if (!matchesIntent(intent)) {
            return false;
        }
        Object message = parseIntent(intent);
        if (message == null || !canProcess(message, context.getPackageName())) {
            return true;
        }
        int status = getDisplayStatus(message);
        if (status == 0 || status == 2) {
            if (isUriPackageAvailable(message)) {
                process(message, createNotification(message));
                reportHandled(message);
            } else {
                cancelMessage(message);
            }
        } else if (status == 3) {
            scheduleDisplay(message);
        } else if (status == 4) {
            dispatchMessage(message);
        } else {
            cancelMessage(message);
        }
        return true;
    }

    public Context getContext() {
        return context;
    }

    public HandlerCallback getCallback() {
        return callback;
    }

    protected void onMessageHandled(Context context, MessageV3 messageV3) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + messageV3);
    }

    protected void prepareMessage(MessageV3 messageV3) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + messageV3);
    }

    protected void processMessage(Context context, MessageV3 messageV3) {
        onMessageHandled(context, messageV3);
    }

    /**
     * A message is for this app when it names this app's package.
     */
    protected boolean checkMessage(MessageV3 messageV3, String packageName) {
        return messageV3 != null && (TextUtils.isEmpty(messageV3.getPackageName())
                || messageV3.getPackageName().equals(packageName));
    }

    /**
     * Whether a notification message (kind 0) or a pass-through message (kind 1) is switched on.
     */
    protected boolean checkCondition(int kind, String packageName) {
        if (kind == 0) {
            return AdUtils.getNotificationMessageSwitch(context, packageName);
        }
        if (kind == 1) {
            return AdUtils.getThroughMessageSwitch(context, packageName);
        }
        return true;
    }

    /**
     * Whether a JSON message is a notification message.
     */
    protected boolean shouldHandle(String json) {
        try {
            return !new JSONObject(json).isNull(XorStringDecoder.decode("").intern());
        } catch (JSONException e) {
            return false;
        }
    }

    protected String getMessagePackageName(String json) {
        try {
            return new JSONObject(json).optString(XorStringDecoder.decode("").intern(), null);
        } catch (Exception e) {
            return null;
        }
    }

    protected String getRegId() {
        return AdUtils.getPushId(context, context.getPackageName());
    }

    protected String getCommand(Intent intent) {
        return intent.getStringExtra(XorStringDecoder.decode("").intern());
    }

    protected String getDeviceId(Intent intent) {
        return intent.getStringExtra(XorStringDecoder.decode("").intern());
    }

    protected String getPackageName(Intent intent) {
        return intent.getStringExtra(XorStringDecoder.decode("").intern());
    }

    protected String getTaskId(Intent intent) {
        return intent.getStringExtra(XorStringDecoder.decode("").intern());
    }

    protected String getSeqId(Intent intent) {
        return intent.getStringExtra(XorStringDecoder.decode("").intern());
    }

    protected String getPushTimestamp(Intent intent) {
        return intent.getStringExtra(XorStringDecoder.decode("").intern());
    }

    protected String getIntentLabel(Intent intent) {
        return intent.getStringExtra(XorStringDecoder.decode("").intern());
    }

    protected String getAppId(Intent intent) {
        return intent.getStringExtra(XorStringDecoder.decode("").intern());
    }

    protected boolean isNeedStats(Intent intent) {
        return intent.getBooleanExtra(XorStringDecoder.decode("").intern(), false);
    }

    protected long getDelayMillis(Intent intent) {
        return intent.getLongExtra(XorStringDecoder.decode("").intern(), 0);
    }
}
