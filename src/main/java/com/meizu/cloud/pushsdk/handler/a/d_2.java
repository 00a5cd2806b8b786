package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.b;

public class d_2 extends a_2 {

    public d_2(Context context, com.meizu.cloud.pushsdk.handler.a_2 handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int a() {
        return 16;
    }

    @Override
    protected void a(Object string, com.meizu.cloud.pushsdk.notification.c_2 notificationCallback) {
        a((String) string, notificationCallback);
    }

    protected void a(String string, com.meizu.cloud.pushsdk.notification.c_2 notificationCallback) {
        if (c() != null) {
            c().a(d(), string);
        }
    }

    @Override
    public boolean a(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // Matches the first action, or the second action when it carries a non-empty string extra
        if (!XorStringDecoder.decode("").intern().equals(intent.getAction()) &&
                !(XorStringDecoder.decode("").intern().equals(intent.getAction()) &&
                !TextUtils.isEmpty(intent.getStringExtra(XorStringDecoder.decode("").intern())))) {
            return false;
        }
        return true;
    }

    @Override
    protected Object c(Intent intent) {
        return l(intent);
    }

    protected String l(Intent intent) {
        String str = intent.getStringExtra(XorStringDecoder.decode("").intern());
        b.g(d(), str, d().getPackageName());
        b.a(d(), 0, d().getPackageName());
        return str;
    }
}
