/*
 * Cancels a notification that was shown earlier when a matching intent arrives. Matching reads a
 * JSON payload from an extra and compares its limit, turned into a string, with a decoded constant
 * instead of a command. parseNotification builds a PushInfo from string extras and the intent
 * label. process cancels by the PushInfo priority in both the system NotificationManager and the
 * SDK's NotificationHelper. reportHandled sends cancel stats taken from the PushInfo's nested
 * stats object.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationComponents;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.handler.info.PushInfo;
import com.meizu.cloud.pushsdk.handler.info.PushPayload;
import com.meizu.cloud.pushsdk.handler.impl.notification.NotificationHelper;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatsReporter;

public class NotificationCancelHandler extends MessageHandler {

    public NotificationCancelHandler(Context context, com.meizu.cloud.pushsdk.handler.HandlerCallback paramHandleCallback) {
        super(context, paramHandleCallback);
    }

    @Override
    public int getMessageType() {
        return 262144;
    }

    /**
     * The stats values are read through getInfo().getStats(), so a null at any step of that chain
     * throws NullPointerException.
     */
    protected void reportCancel(PushInfo pushInfo) {
        StatsReporter.reportCancel(this.getContext(),
                pushInfo.getLabel(),
                pushInfo.getInfo().getStats().getValue(),
                pushInfo.getInfo().getStats().getKey(),
                pushInfo.getInfo().getStats().getRemark(),
                pushInfo.getInfo().getStats().getExtraData());
    }

    protected void cancelNotification(PushInfo pushInfo, NotificationCallback callBack) {
        // If the system service lookup returns null, the method does nothing: no log, no cancel
        // and no helper call.
        NotificationManager notificationManager =
                (NotificationManager) this.getContext().getSystemService(XorStringDecoder.decode("").intern());
        if (notificationManager != null) {
            String log = XorStringDecoder.decode("").intern()
                    + pushInfo.getPriority();
            DebugLogger.e(XorStringDecoder.decode("").intern(), log);
            // The priority is used as the notification id, so only the notification posted under
            // that id with no tag is removed.
            notificationManager.cancel(pushInfo.getPriority());
            NotificationHelper notificationHelper = NotificationComponents.getInstance(this.getContext()).getNotificationHelper();
            if (notificationHelper != null) {
                // The helper's record for the same id is also cleared, so both sides stay in step;
                // this is skipped when the helper is null.
                notificationHelper.cancelNotification(pushInfo.getPriority());
            }
        }
    }

    @Override
    protected void process(Object object, NotificationCallback callBack) {
        this.cancelNotification((PushInfo) object, callBack);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
        // limit stays 0 when the extra is empty or missing, or when the payload has no limits, so
        // the check below then compares with "0".
        int limit = 0;
        String limitsJson = intent.getStringExtra(XorStringDecoder.decode("").intern());

        if (!TextUtils.isEmpty(limitsJson)) {
            // The result of fromJson is used without a null check.
            PushPayload payload = PushPayload.fromJson(limitsJson);
            if (payload.getLimits() != null) {
                limit = payload.getLimits().getLimit();
            }
        }

        String action = intent.getAction();
        // The limit is checked only when the action matches; any other action returns false.
        if  (XorStringDecoder.decode("").intern().equals(action)) {
            // For example, a payload limit of 3 becomes "3" and must equal the constant exactly.
            String type = String.valueOf(limit);
            return XorStringDecoder.decode("").intern().equals(type);
        }
        return false;
    }

    @Override
    protected void reportHandled(Object object) {
        this.reportCancel((PushInfo) object);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.parseNotification(intent);
    }

    protected PushInfo parseNotification(Intent intent) {
        // Each missing extra yields null. The PushInfo constructor takes these values in a
        // different order: package, label, task, timestamp, then sequence id.
        String taskId = intent.getStringExtra(
                XorStringDecoder.decode("").intern());
        String seqId = intent.getStringExtra(
                XorStringDecoder.decode("").intern());
        String timestamp = intent.getStringExtra(
                XorStringDecoder.decode("").intern());
        String packageName = intent.getStringExtra(
                XorStringDecoder.decode("").intern());
        String label = this.getIntentLabel(intent);
        return new PushInfo(packageName, label, taskId, timestamp, seqId);
    }



}
