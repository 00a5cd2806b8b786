package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.util.d;

public class b_2 extends c_2 {

    public b_2(Context context, com.meizu.cloud.pushsdk.handler.a_2 handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int a() {
        return 2;
    }

    @Override
    protected void a(MessageV3 messageV3, com.meizu.cloud.pushsdk.notification.c_2 notificationCallback) {
        if (notificationCallback != null) {
            notificationCallback.b(messageV3);
            c().b(d(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean a(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        String packageName = g(intent);
        if (!a(0, packageName)) {
            return false;
        }
        if (XorStringDecoder.decode("").intern().equals(intent.getAction())) {
            if (XorStringDecoder.decode("").intern().equals(k(intent))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void b(Object messageV3) {
        d((MessageV3) messageV3);
    }

    @Override
    protected Object c(Intent intent) {
        return l(intent);
    }

    @Override
    protected void c(Object messageV3) {
        e((MessageV3) messageV3);
    }

    @Override
    protected void d(MessageV3 messageV3) {
        d.b(d(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
                messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    @Override
    protected void e(MessageV3 messageV3) {
        d.a(d(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
                messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    @Override
    protected MessageV3 l(Intent intent) {
        MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(XorStringDecoder.decode("").intern());
        return MessageV3.parse(g(intent), d(intent), mPushMessage.getTaskId(), mPushMessage);
    }
}
