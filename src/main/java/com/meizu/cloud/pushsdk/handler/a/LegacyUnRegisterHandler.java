/*
 * Handles unregister results. matchesIntent screens the action. readUnRegisterResult derives a
 * Boolean from three extras and clears the stored push id when that result is true. process then
 * passes the Boolean to onUnRegister.
 */
package com.meizu.cloud.pushsdk.handler.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.util.AdUtils;

public class LegacyUnRegisterHandler extends MessageHandler {

    public LegacyUnRegisterHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getMessageType() {
        // Type code 32.
        return 32;
    }
    
    protected void process(Boolean unregistered, NotificationCallback notificationCallback) {
        if (getCallback() != null) {
            // Unboxing needs a non-null Boolean, and readUnRegisterResult never returns null.
            getCallback().onUnRegister(getContext(), unregistered.booleanValue());
        }
    }

    @Override
    protected void process(Object value, NotificationCallback notificationCallback) {
         process((Boolean) value, notificationCallback);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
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
    protected Object parseIntent(Intent intent) {
        return readUnRegisterResult(intent);
    }

    protected Boolean readUnRegisterResult(Intent intent) {
        // A missing boolean extra counts as false.
        boolean enable = intent.getBooleanExtra(XorStringDecoder.decode("").intern(), false);
        String packageName = intent.getStringExtra(XorStringDecoder.decode("").intern());
        String otherExtra = intent.getStringExtra(XorStringDecoder.decode("").intern());
        String logMessage = XorStringDecoder.decode("").intern() + enable + XorStringDecoder.decode("").intern()
                + packageName + XorStringDecoder.decode("").intern() + otherExtra;
        // Logs the three raw extras, null strings included, before the result is decided.
        DebugLogger.i(XorStringDecoder.decode("").intern(), logMessage);
        // The result is false only when a package is named, the flag is false and the other extra
        // is empty. For example, flag false, package set and other extra empty gives false, while
        // the same with the flag true, or with no package, gives true.
        if ((!TextUtils.isEmpty(packageName) && !enable) && TextUtils.isEmpty(otherExtra)) {
            return false;
        } else {
            // On a true result, the stored push id for this app's own package is overwritten with
            // an empty string.
            AdUtils.setPushId(getContext(), "", getContext().getPackageName());
            return true;
        }
    }
}
