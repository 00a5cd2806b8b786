/*
 * Builds a fixed set of nineteen handlers for one context and callback, indexes them by
 * getMessageType, and offers an intent to each in turn until one accepts it. A dispatcher holds no
 * state beyond that map; both NotificationService and PushMessageReceiver build a new one per
 * intent.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.a.LegacyNotificationHandler;
import com.meizu.cloud.pushsdk.handler.a.LegacyRegisterHandler;
import com.meizu.cloud.pushsdk.handler.a.LegacyThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.a.LegacyUnRegisterHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.AdvertisementMessageHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.ForwardHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.MessageReportHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.ResultReportHandler;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.handler.impl.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.pendingintent.ClickHandler;
import com.meizu.cloud.pushsdk.handler.pendingintent.ShowHandler;
import com.meizu.cloud.pushsdk.handler.status.RegisterStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.StringHandler;
import com.meizu.cloud.pushsdk.handler.status.SubAliasStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.SubTagsStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.UnRegisterStatusHandler;

import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the message handlers keyed by their type bit and runs an intent through the first
 * one, in type order, that matches it.
 */
public class MessageDispatcher {
    /**
     * A TreeMap walks keys in ascending order, so the try order follows the type values, not the
     * order of the add calls: with types 1, 2 and 4, if the handlers for 2 and 4 would both accept
     * an intent, the one for 2 wins.
     */
    private final Map<Integer, MessageHandler> handlers = new TreeMap<>();

    /**
     * All handlers share this context and callback, so one callback receives the events of every
     * handler.
     */
    public MessageDispatcher(Context context, HandlerCallback callback) {
        add(new LegacyNotificationHandler(context, callback));
        add(new NotificationMessageHandler(context, callback));
        add(new LegacyThroughMessageHandler(context, callback));
        add(new LegacyRegisterHandler(context, callback));
        add(new LegacyUnRegisterHandler(context, callback));
        add(new ClickMessageHandler(context, callback));
        add(new MessageReportHandler(context, callback));
        add(new SwitchStatusHandler(context, callback));
        add(new RegisterStatusHandler(context, callback));
        add(new UnRegisterStatusHandler(context, callback));
        add(new SubTagsStatusHandler(context, callback));
        add(new SubAliasStatusHandler(context, callback));
        add(new ShowHandler(context, callback));
        add(new StringHandler(context, callback));
        add(new ResultReportHandler(context, callback));
        add(new ForwardHandler(context, callback));
        add(new NotificationCancelHandler(context, callback));
        add(new ClickHandler(context, callback));
        add(new AdvertisementMessageHandler(context, callback));
    }

    private void add(MessageHandler handler) {
        // Two handlers with the same type share one key, so the later add replaces the earlier
        // one, which is then never tried.
        handlers.put(handler.getMessageType(), handler);
    }

    /**
     * @return the type bit of the handler that took the intent, or 0 when none matched
     */
    public int dispatch(Intent intent) {
        for (MessageHandler handler : handlers.values()) {
            if (handler.handleIntent(intent)) {
                return handler.getMessageType();
            }
        }
        return 0;
    }
}
