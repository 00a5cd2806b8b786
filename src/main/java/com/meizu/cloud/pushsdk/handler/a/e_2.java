package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.info.d;

public class e_2 extends a_2 {

    public e_2(Context context, com.meizu.cloud.pushsdk.handler.a_2 handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int a() {
        return 8;
    }

    protected void a(MessageV3 sysMessage, com.meizu.cloud.pushsdk.notification.c_2 notificationCallback) {
        if (c() != null && sysMessage != null && !TextUtils.isEmpty(sysMessage.getThroughMessage())) {
            c().b(d(), sysMessage.getThroughMessage());
            c().a(d(), sysMessage.getThroughMessage(),
                    d.a()
                            .a(sysMessage.getTaskId())
                            .b(sysMessage.getSeqId())
                            .c(sysMessage.getPushTimestamp())
                            .d(sysMessage.getDeviceId())
                            .a().b());
        }
    }

    @Override
    protected void a(Object message, com.meizu.cloud.pushsdk.notification.c_2 notificationCallback) {
        a((MessageV3) message, notificationCallback);
    }

    @Override
    protected void b(Object message) {
        d((MessageV3) message);
    }

    @Override
    public boolean a(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        if(!a(1, g(intent))) {
            return false;
        }
        if (XorStringDecoder.decode("").intern().equals(intent.getAction())) {
            String messageKey = XorStringDecoder.decode("").intern();
            if (messageKey.equals(k(intent))) {
                return true;
            } else if (TextUtils.isEmpty(k(intent))) {
                // The same key names the extra that holds the through message
                String throughMessage = intent.getStringExtra(messageKey);
                if (!TextUtils.isEmpty(throughMessage) && !a(throughMessage)) {
                    return true;
                }
            }
        }
        return XorStringDecoder.decode("").intern().equals(intent.getAction());
    }

    @Override
    protected Object c(Intent intent) {
        return l(intent);
    }

    protected void d(MessageV3 message) {
        if (message != null && !TextUtils.isEmpty(message.getDeviceId())
                && !TextUtils.isEmpty(message.getTaskId())) {
            // Prefer the package taken from the through message, else the upload package
            String packageName = b(message.getThroughMessage());
            if (!TextUtils.isEmpty(packageName)) {
                com.meizu.cloud.pushsdk.util.d.c(d(), packageName, message.getDeviceId(),
                        message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
            } else {
                com.meizu.cloud.pushsdk.util.d.c(d(), message.getUploadDataPackageName(), message.getDeviceId(),
                        message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
            }
        }
    }

    protected MessageV3 l(Intent intent) {
        MessageV3 messageV3 = new MessageV3();
        if (XorStringDecoder.decode("").intern().equals(intent.getAction())) {
            // This action is handed to the callback and yields no message
            c().a(d(), intent);
            return null;
        }
        messageV3.setThroughMessage(intent.getStringExtra(XorStringDecoder.decode("").intern()));
        messageV3.setTaskId(e(intent));
        messageV3.setDeviceId(d(intent));
        messageV3.setSeqId(f(intent));
        messageV3.setPushTimestamp(h(intent));
        messageV3.setUploadDataPackageName(g(intent));
        return messageV3;
    }
}
