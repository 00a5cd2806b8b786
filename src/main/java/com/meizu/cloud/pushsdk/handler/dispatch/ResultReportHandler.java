/*
 * Handles result intents for a delivered message. parseResult rebuilds a MessageV3 from intent
 * extras and wraps it in a MessageRecord that also holds a code, a tag and a retry count. process
 * logs the code and clears the notification with that id for the message's upload package.
 * reportHandled then picks one of four status reports from the retry count. The casts in process
 * and reportHandled expect the MessageRecord produced by parseIntent. The NotificationHelper here
 * comes from the resource package, not the one used by the cancel handler.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.handler.info.MessageRecord;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.util.StatsReporter;

public class ResultReportHandler extends MessageHandler {

    public ResultReportHandler(Context context, com.meizu.cloud.pushsdk.handler.HandlerCallback paramHandleCallback) {
        super(context, paramHandleCallback);
    }

    @Override
    public int getMessageType() {
        // Fixed type code returned to the dispatcher; it differs from the other handlers' codes.
        return 32768;
    }

    /**
     * Every branch sends the same six message fields plus the delayed-report millis and differs
     * only in the StatsReporter method called.
     */
    protected void reportResult(MessageRecord messageRecord) {
        String TAG = XorStringDecoder.decode("").intern();
        // Only retries of 0, 1, -1 and -2 send a report; any other value, such as 2, falls through
        // and reports nothing. A missing retries extra is parsed as 0, so it takes the first
        // branch.
        switch (messageRecord.getRetries()) {
            case 0:
                DebugLogger.e(TAG, (XorStringDecoder.decode("").intern()));
                StatsReporter.reportStatusZero(
                        this.getContext(),
                        messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                return;
            case 1:
                DebugLogger.e(TAG, (XorStringDecoder.decode("")).intern());
                StatsReporter.reportStatusOne(this.getContext(),
                        messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                return;
            case -1:
                DebugLogger.e(TAG, (XorStringDecoder.decode("")).intern());
                StatsReporter.reportStatusMinusOne(this.getContext(),
                        messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                return;
            case -2:
                DebugLogger.e(TAG, (XorStringDecoder.decode("")).intern());
                StatsReporter.reportStatusMinusTwo(this.getContext(),
                        messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(),
                        messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                return;
        }
    }

    protected void handleNotification(MessageRecord messageRecord, NotificationCallback callBack) {
        // The code is logged before the clear so the id in use shows in the debug log.
        String log = XorStringDecoder.decode("").intern()
                + messageRecord.getCode();
        DebugLogger.e(XorStringDecoder.decode("").intern(), log);
        // The message's upload package name and the record's code, which is 0 when the extra is
        // missing, select the notification to clear.
        NotificationHelper.clearById(this.getContext(), messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getCode());
    }

    @Override
    protected void process(Object object, NotificationCallback callBack) {
        this.handleNotification((MessageRecord) object, callBack);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
        String action = intent.getAction();
        if  (XorStringDecoder.decode("").intern().equals(action)) {
            String type = getCommand(intent);
            return XorStringDecoder.decode("").intern().equals(type);
        }
        return false;
    }

    @Override
    protected void reportHandled(Object object) {
        this.reportResult((MessageRecord) object);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.parseResult(intent);
    }

    /**
     * Missing string extras become null, needStats defaults to false and delayMillis to 0; these
     * defaults flow into MessageV3.parse unchanged.
     */
    protected MessageRecord parseResult(Intent intent) {
        String packageName = intent.getStringExtra(
                XorStringDecoder.decode("").intern());
        String timestamp = intent.getStringExtra(
                XorStringDecoder.decode("").intern());
        String taskId = intent.getStringExtra(
                XorStringDecoder.decode("").intern());
        String seqId = intent.getStringExtra(
                XorStringDecoder.decode("").intern());
        String deviceId = intent.getStringExtra(
                XorStringDecoder.decode("").intern());
        String appId = intent.getStringExtra(
                XorStringDecoder.decode("").intern());
        boolean needStats = intent.getBooleanExtra(
                XorStringDecoder.decode("").intern(), false);
        long delayMillis = intent.getLongExtra(
                XorStringDecoder.decode("").intern(), 0);
        // Builds a debug line from the timestamp, task, sequence id and package; a null value
        // appears as "null".
        String log = XorStringDecoder.decode("").intern()
                + timestamp
                + XorStringDecoder.decode("").intern()
                + taskId
                + XorStringDecoder.decode("").intern()
                + seqId
                + XorStringDecoder.decode("").intern()
                + packageName;
        DebugLogger.i(XorStringDecoder.decode("").intern(), log);
        // The first argument is this app's own package name, and the package name from the intent
        // goes second.
        MessageV3 messageV3 = MessageV3.parse(this.getContext().getPackageName(),
                packageName,
                deviceId,
                seqId,
                timestamp,
                taskId,
                appId,
                needStats,
                delayMillis);
        // The record is created from the parsed message first, and code, tag and retries are set
        // on it after.
        MessageRecord messageRecord = new MessageRecord(messageV3);
        String tag = intent.getStringExtra(
                XorStringDecoder.decode("").intern());
        // code defaults to 0 and is used as the notification id in handleNotification.
        int code = intent.getIntExtra(
                XorStringDecoder.decode("").intern(), 0);
        // retries defaults to 0, which selects reportStatusZero in reportResult.
        int retries = intent.getIntExtra(
                XorStringDecoder.decode("").intern(), 0);
        messageRecord.setCode(code);
        messageRecord.setTag(tag);
        messageRecord.setRetries(retries);
        return messageRecord;
    }


}
