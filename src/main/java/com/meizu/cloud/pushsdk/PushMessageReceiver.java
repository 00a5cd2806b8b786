/*
 * Every broadcast goes through a new MessageDispatcher with this receiver as its callback; the
 * handler that takes the intent then calls one of the on-methods here. Each callback writes one
 * info line through DebugLogger and nothing more, so no event changes any state.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageDispatcher;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Receives the push service's broadcasts and hands them to the message handlers; it is also
 * the app's callback of push events, which it logs.
 */
public class PushMessageReceiver extends BroadcastReceiver implements HandlerCallback {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The type returned by dispatch is ignored; an intent that no handler takes is dropped
        // without a trace.
        new MessageDispatcher(context, this).dispatch(intent);
    }

    /**
     * String concatenation turns the event into text, so a null event logs as null and objects log
     * through their toString.
     */
    private void log(Object event) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + event);
    }

    @Override
    public void onMessage(Context context, String message) {
        log(message);
    }

    @Override
    public void onMessage(Context context, String message, String platformExtra) {
        // platformExtra is not logged; only the message text is.
        log(message);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        log(intent);
    }

    @Override
    public void onMessage(Context context, MzPushMessage message) {
        log(message);
    }

    @Override
    public void onForwardMessage(Context context, MzPushMessage message) {
        log(message);
    }

    @Override
    public void onAdvertisementMessage(Context context, MzPushMessage message) {
        log(message);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        log(message);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        log(message);
    }

    @Override
    public void onRegister(Context context, String pushId) {
        log(pushId);
    }

    @Override
    public void onUnRegister(Context context, boolean success) {
        // The boolean result is logged as true or false.
        log(success);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        log(status);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        log(status);
    }

    @Override
    public void onSwitchStatus(Context context, PushSwitchStatus status) {
        log(status);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        log(status);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        log(status);
    }

    /**
     * Leaves the builder unchanged, so notifications keep whatever settings it already holds.
     */
    @Override
    public void updateNotificationBuilder(PushNotificationBuilder builder) {
    }
}
