/*
 * Handles notification-click intents. Once matchesIntent accepts the action and command,
 * parseIntent reads a MessageV3 from a string extra through MessageParser. When that extra is
 * empty, it falls back to a parcel or a serialized MPushMessage. canProcess gates processing
 * through checkMessage with the package name. handleClick builds and starts a target activity
 * according to the message's click type, notifies the callback when the title and content are both
 * present, then calls onMessageHandled. reportHandled sends a click stat and takes the device id
 * from DeviceIdUtils when the message carries none.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AdUtils;
import com.meizu.cloud.pushsdk.util.DeviceIdUtils;
import com.meizu.cloud.pushsdk.util.StatsReporter;

import java.util.Map;

public class ClickMessageHandler extends MessageHandler {
    private Context context;

    public ClickMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    protected void process(Object object, NotificationCallback callback) {
        // A null message from parseIntent is tolerated, because handleClick skips it.
        this.handleClick((MessageV3) object, callback);
    }

    protected void handleClick(MessageV3 messageV3, NotificationCallback callback) {
        if (messageV3 != null) {
            // The activity is started before the callback; a launch failure is logged and
            // swallowed, so the callback and onMessageHandled still run.
            this.startClickActivity(messageV3);
            if (!TextUtils.isEmpty(messageV3.getTitle()) && !TextUtils.isEmpty(messageV3.getContent())) {
                if (this.getCallback() != null) {
                    this.getCallback().onNotificationClicked(this.getContext(), MzPushMessage.fromMessageV3(messageV3));
                }
            }

            this.onMessageHandled(this.context, messageV3);
        }
    }

    @Override
    protected boolean canProcess(Object object, String packageName) {
        return this.isValid((MessageV3) object, packageName);
    }

    protected boolean isValid(MessageV3 messageV3, String packageName) {
        // Delegates to the base checkMessage; subclasses can narrow the rule by overriding
        // isValid.
        return this.checkMessage(messageV3, packageName);
    }

    @Override
    protected void reportHandled(Object object) {
        MessageV3 message = (MessageV3) object;
        this.reportClick(message);
    }

    protected void reportClick(MessageV3 messageV3) {
        // A message with an empty device id is reported with the local device id; a non-empty one
        // is reported as sent.
        String deviceId = TextUtils.isEmpty(messageV3.getDeviceId()) ? DeviceIdUtils.getDeviceId(getContext()) : messageV3.getDeviceId();
        StatsReporter.trackClick(this.getContext(), messageV3.getUploadDataPackageName(), deviceId, messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
    }

    @Override
    public int getMessageType() {
        return 64;
    }

    protected MessageV3 getMessageFromIntent(Intent intent) {
        DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        String message = intent.getStringExtra(XorStringDecoder.decode("").intern());
        // The string extra takes precedence; if it is absent or empty, the parcel or serializable
        // path is used instead.
        return (MessageV3) (TextUtils.isEmpty(message) ? this.parseMessageFromIntent(intent) : this.parseMessage(message));
    }

    private MessageV3 parseMessage(String message) {
        return MessageParser.parse(message);
    }

    private void startClickActivity(MessageV3 message) {
        // The time is recorded as 0 for the message package, whereas the advertisement handler
        // passes the current time.
        AdUtils.recordTime(this.getContext(), message.getPackageName(), 0);
        Intent clickIntent = this.createIntent(this.getContext(), message);
        if (clickIntent != null) {
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity
            // from a context that may not be an Activity.
            clickIntent.addFlags(268435456);

            try {
                // A missing or unexported target, for example, throws here and is only logged.
                this.getContext().startActivity(clickIntent);
            } catch (Exception e) {
                DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
            }
        }

    }

    private Intent createIntent(Context context, MessageV3 messageV3) {
        // The URI package is preferred; the upload-data package is used only when the URI package
        // is empty.
        String packageName = messageV3.getUriPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = messageV3.getUploadDataPackageName();
        }

        String packageLog = XorStringDecoder.decode("").intern() + packageName;
        String tag = XorStringDecoder.decode("").intern();
        DebugLogger.i(tag, packageLog);
        int clickType = messageV3.getClickType();
        String valueLabel = XorStringDecoder.decode("").intern();
        Intent intent;
        if (clickType == 0) {
            // Click type 0 opens the package's launcher activity. If the package has none, the
            // intent is null and nothing is started or tagged.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null && messageV3.getParamsMap() != null) {
                for (Map.Entry entry : messageV3.getParamsMap().entrySet()) {
                    DebugLogger.i(tag, XorStringDecoder.decode("").intern() + (String) entry.getKey() + valueLabel + (String) entry.getValue());
                    // Entries with an empty key or value are skipped; every other entry is added
                    // as a string extra.
                    if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                        intent.putExtra((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            }
        } else if (1 == messageV3.getClickType()) {
            // Click type 1 targets the explicit activity named in the message, inside the chosen
            // package.
            intent = new Intent();
            if (messageV3.getParamsMap() != null) {
                for (Map.Entry entry : messageV3.getParamsMap().entrySet()) {
                    DebugLogger.i(tag, XorStringDecoder.decode("").intern() + (String) entry.getKey() + valueLabel + (String) entry.getValue());
                    if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                        intent.putExtra((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            }

            intent.setClassName(packageName, messageV3.getActivity());
            // The flag 1 is Intent.URI_INTENT_SCHEME, so the full intent is logged in URI form.
            DebugLogger.i(tag, intent.toUri(1));
        } else if (2 == messageV3.getClickType()) {
            // Click type 2 opens the message's web URL with a fixed action, limited to the URI
            // package when one is set.
            Uri webUri = Uri.parse(messageV3.getWebUrl());
            intent = new Intent(XorStringDecoder.decode("").intern(), webUri);
            String uriPackageName = messageV3.getUriPackageName();
            if (!TextUtils.isEmpty(uriPackageName)) {
                intent.setPackage(uriPackageName);
                DebugLogger.i(tag, XorStringDecoder.decode("").intern() + uriPackageName);
            }
        } else {
            // Click type 3 only logs. Every click type other than 0, 1 and 2 yields a null intent,
            // so no activity starts.
            if (3 == messageV3.getClickType()) {
                DebugLogger.i(tag, XorStringDecoder.decode("").intern());
            }
            intent = null;
        }

        if (intent != null) {
            // The message task id, set as the app id, is encoded into a tracking string and
            // attached to every non-null intent.
            String trackingInfo = com.meizu.cloud.pushsdk.handler.info.TrackingInfo.builder().setAppId(messageV3.getTaskId()).build().toEncodedString();
            intent.putExtra(XorStringDecoder.decode("").intern(), trackingInfo);
        }

        return intent;
    }

    // Falls back to the serialized MPushMessage when no MessageV3 parcel is present.
    private MessageV3 parseMessageFromIntent(Intent intent) {
        // Resolves the message in two steps. A non-null MessageV3 parcel under the extra key is
        // returned at once. Otherwise the same key is read as a serialized MPushMessage and
        // converted with the package name and device id taken from the intent.
        String fallbackLog = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        String extraKey = XorStringDecoder.decode("").intern();
        MessageV3 parsedMessage;
        try {
            try {
                parsedMessage = (MessageV3) intent.getParcelableExtra(extraKey);
                if (parsedMessage != null) {
                    return parsedMessage;
                }
            } catch (Exception e) {
                // A failed parcel read is logged and then falls through to the serializable path
                // below.
                DebugLogger.e(tag, XorStringDecoder.decode("").intern());
            }
        } catch (Throwable e) {
            // For throwables that are not Exceptions, the conversion is still run before the
            // throwable is rethrown to the caller.
            DebugLogger.e(tag, fallbackLog);
            MPushMessage message = (MPushMessage) intent.getSerializableExtra(extraKey);
            MessageV3.parse(getPackageName(intent), getDeviceId(intent),
                    message.getTaskId(), message);
            throw e;
        }
        DebugLogger.e(tag, fallbackLog);
        MPushMessage message = (MPushMessage) intent.getSerializableExtra(extraKey);
        // This is reached when the parcel was null or reading it threw an Exception.
        parsedMessage = MessageV3.parse(getPackageName(intent), getDeviceId(intent),
                message.getTaskId(), message);

        return parsedMessage;
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        String tag = XorStringDecoder.decode("").intern();
        String message = XorStringDecoder.decode("").intern();
        DebugLogger.i(tag, message);
        // Both the action and the command must match before this handler takes the intent.
        return XorStringDecoder.decode("").intern().equals(intent.getAction())
                && XorStringDecoder.decode("").intern().equals(getCommand(intent));
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return getMessageFromIntent(intent);
    }
}
