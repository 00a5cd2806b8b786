package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.b;

public class f_2 extends a_2 {

    public f_2(Context context, com.meizu.cloud.pushsdk.handler.a_2 handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int a() {
        return 32;
    }
    
    protected void a(Boolean bool, com.meizu.cloud.pushsdk.notification.c_2 notificationCallback) {
        if (c() != null) {
            c().a(d(), bool.booleanValue());
        }
    }

    @Override
    protected void a(Object value, com.meizu.cloud.pushsdk.notification.c_2 notificationCallback) {
         a((Boolean) value, notificationCallback);
    }

    @Override
    public boolean a(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // Matches the first action, or the second action when its string extra is empty
        if (!XorStringDecoder.decode("").intern().equals(intent.getAction()) &&
                !(XorStringDecoder.decode("").intern().equals(intent.getAction()) &&
                TextUtils.isEmpty(intent.getStringExtra(XorStringDecoder.decode("").intern())))) {
            return false;
        }
        return true;
    }

    @Override
    protected Object c(Intent intent) {
        return l(intent);
    }

    protected Boolean l(Intent intent) {
        boolean enable = intent.getBooleanExtra(XorStringDecoder.decode("").intern(), false);
        String packageName = intent.getStringExtra(XorStringDecoder.decode("").intern());
        String otherExtra = intent.getStringExtra(XorStringDecoder.decode("").intern());
        String logMessage = XorStringDecoder.decode("").intern() + enable + XorStringDecoder.decode("").intern()
                + packageName + XorStringDecoder.decode("").intern() + otherExtra;
        DebugLogger.i(XorStringDecoder.decode("").intern(), logMessage);
        if ((!TextUtils.isEmpty(packageName) && !enable) && TextUtils.isEmpty(otherExtra)) {
            return false;
        } else {
            b.g(d(), "", d().getPackageName());
            return true;
        }
    }
}
