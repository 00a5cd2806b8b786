/*
 * Forwards broadcasts to a handler as messages: each of three specific actions maps to message
 * code 101, 102 or 103, with the intent's extras bundle as the payload. Other actions, null
 * intents and intents without extras are dropped without any message.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.intent.wrap.SafeIntentReader;

/**
 * UpdateReceiver forwards the extras of matching broadcasts to a handler.
 *
 */
public class UpdateReceiver extends BroadcastReceiver {

    /**
     * Receives the forwarded messages and must be non-null when a matching broadcast arrives.
     */
    public Handler handler;

    /**
     * UpdateReceiver constructor
     *
     * @param handler Message handler
     */
    public UpdateReceiver(Handler handler) {
        this.handler = handler;
    }

    /**
     * onReceive
     *
     * @param context context
     * @param intent Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Reads the action and extras through the wrapper instead of the raw intent.
        SafeIntentReader intent1 = SafeIntentReader.wrap(intent);

        String action = intent1.getAction();
        // The action checks are tried in order, and a matching branch ends the method after
        // sending, so each broadcast sends at most one message.
        if (XorStringDecoder.decode("").intern().equals(action)) {
            Bundle bundle = intent1.getExtras();
            if (bundle == null) {
                return;
            }

            // What 101 tells the handler which action arrived, and the bundle travels in obj
            // unchanged.
            Message message = new Message();
            message.what = 101;
            message.obj = bundle;
            handler.sendMessage(message);
            return;
        }
        if (XorStringDecoder.decode("").intern().equals(action)) {
            Bundle bundle = intent1.getExtras();
            if (bundle == null) {
                return;
            }

            Message message = new Message();
            message.what = 102;
            message.obj = bundle;
            handler.sendMessage(message);
            return;
        }
        if (XorStringDecoder.decode("").intern().equals(action)) {
            Bundle bundle = intent1.getExtras();
            if (bundle == null) {
                return;
            }

            Message message = new Message();
            message.what = 103;
            message.obj = bundle;
            handler.sendMessage(message);
        }
    }
}
