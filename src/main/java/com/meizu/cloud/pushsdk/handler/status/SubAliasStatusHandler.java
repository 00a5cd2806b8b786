/*
 * Turns an intent carrying an alias subscription result into a SubAliasStatus and passes it to the
 * callback's onSubAliasStatus. matchesIntent accepts only intents whose action and command equal
 * two fixed values. parseStatus prefers a text extra parsed by MessageParser and falls back to a
 * serialized extra. When the status code equals one fixed value, it saves the alias for this app's
 * package before returning the status.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.MessageParser;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.AdUtils;

public class SubAliasStatusHandler extends MessageHandler {

    public SubAliasStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        return 4096;
    }

    @Override
    protected void process(Object message, NotificationCallback nc) {
        SubAliasStatus pushStatus = (SubAliasStatus) message;
        handleStatus(pushStatus, nc);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        String action = intent.getAction();
        // Both checks must pass; a null action simply returns false.
        if (XorStringDecoder.decode("").intern().equals(action)) {
            String command = getCommand(intent);
            if (XorStringDecoder.decode("").intern().equals(command)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseStatus(intent);
    }

    protected void handleStatus(SubAliasStatus pushStatus, NotificationCallback nc) {
        if (getCallback() != null && pushStatus != null) {
            getCallback().onSubAliasStatus(getContext(), pushStatus);
        }
    }

    protected SubAliasStatus parseStatus(Intent intent) {
        String content = intent.getStringExtra(XorStringDecoder.decode("").intern());
        SubAliasStatus subAliasStatus;
        // Only a null or empty text extra leads to the serialized form.
        if (!TextUtils.isEmpty(content)) {
            subAliasStatus = MessageParser.parseSubAliasStatus(content);
        } else {
            subAliasStatus = (SubAliasStatus) intent.getSerializableExtra(XorStringDecoder.decode("").intern());
        }
        String code = subAliasStatus.getCode();
        // With any other code the status is still returned and delivered, but the stored alias is
        // left unchanged.
        if(XorStringDecoder.decode("").intern().equals(code)){
            saveAlias(subAliasStatus.getAlias());
        }
        return subAliasStatus;
    }

    private void saveAlias(String alias){
        // The alias is keyed by the receiving app's own package name, not by any value taken from
        // the intent.
        AdUtils.setAlias(getContext(), getContext().getPackageName(), alias);
    }
}
