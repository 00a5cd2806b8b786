/*
 * Turns registration intents into a push id delivered to the app. matchesIntent screens the
 * action. parseIntent reads the id extra and, as a side effect, stores it for this app's own
 * package and resets its expire time. process then passes the id to onRegister. The generic
 * process(Object) casts to String, so it depends on parseIntent returning that id.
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

public class LegacyRegisterHandler extends MessageHandler {

    public LegacyRegisterHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getMessageType() {
        // Type code 16, one of the distinct powers of two used by these handlers.
        return 16;
    }

    @Override
    protected void process(Object pushId, NotificationCallback notificationCallback) {
        process((String) pushId, notificationCallback);
    }

    protected void process(String pushId, NotificationCallback notificationCallback) {
        // With no handler callback, the id has already been stored by readPushId, but no one is
        // told.
        if (getCallback() != null) {
            getCallback().onRegister(getContext(), pushId);
        }
    }

    @Override
    public boolean matchesIntent(Intent intent) {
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
    protected Object parseIntent(Intent intent) {
        return readPushId(intent);
    }

    protected String readPushId(Intent intent) {
        // getStringExtra gives null when the extra is absent, and that null is passed to AdUtils
        // and returned unchanged.
        String pushId = intent.getStringExtra(XorStringDecoder.decode("").intern());
        // The id is keyed by the receiving app's package from the context, not by any package
        // named in the intent.
        AdUtils.setPushId(getContext(), pushId, getContext().getPackageName());
        // An expire time of 0 is written each time an id is read.
        AdUtils.setExpireTime(getContext(), 0, getContext().getPackageName());
        return pushId;
    }
}
