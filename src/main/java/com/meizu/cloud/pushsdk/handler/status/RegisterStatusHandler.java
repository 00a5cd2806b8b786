/*
 * Turns an incoming intent carrying a registration result into a RegisterStatus and hands it on.
 * matchesIntent accepts only intents whose action and command equal two fixed values. parseStatus
 * reads the status from a text extra through MessageParser or from a serialized extra, and records
 * any push id and its expiry for the app's own package. process forwards the status to the
 * callback's onRegisterStatus. reportHandled schedules a separate update of the reg id kept for
 * the push service package.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.MessageParser;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.AdUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class RegisterStatusHandler extends MessageHandler {

    public RegisterStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getMessageType() {
        return 512;
    }

    @Override
    protected void process(Object message, NotificationCallback nc) {
        RegisterStatus pushStatus = (RegisterStatus) message;
        handleStatus(pushStatus, nc);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        String action = intent.getAction();
        // Both the action and the command must match; a null action, or a matching action with any
        // other command, returns false.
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

    @Override
    protected void reportHandled(Object message) {
        RegisterStatus pushStatus = (RegisterStatus) message;
        handleStatus(pushStatus);
    }

    protected void handleStatus(RegisterStatus pushStatus, NotificationCallback nc) {
        // A missing callback or a null status is dropped with no callback made.
        if (getCallback() != null && pushStatus != null) {
            getCallback().onRegisterStatus(getContext(), pushStatus);
        }
    }

    protected void handleStatus(RegisterStatus pushStatus) {
        // The reg id update goes to CachedExecutor instead of running inline, so reportHandled
        // does not wait for the preference reads and writes.
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateRegId();
            }
        });
    }

    private void updateRegId(){
        // clear the pending flag of the push service package and store a reg id for it if none is saved yet
        String currentUsePackage = MzSystemUtils.getMzPushServicePackageName(getContext());
        // The need-register flag is reset before the reg id is checked, so it stays cleared even
        // when no reg id can be found, and later calls skip this block until the flag is set
        // again.
        if(AdUtils.isNeedRegister(getContext(), currentUsePackage)){
            AdUtils.setNeedRegister(getContext(), currentUsePackage, false);
            String regId = AdUtils.getRegId(getContext(),currentUsePackage);
            if(TextUtils.isEmpty(regId)){
                regId = getRegId();
                if(!TextUtils.isEmpty(regId)){
                    AdUtils.setRegId(getContext(), currentUsePackage, regId);
                }
            }
        }
    }


    protected RegisterStatus parseStatus(Intent intent) {
        String content = intent.getStringExtra(XorStringDecoder.decode("").intern());
        RegisterStatus pushStatus;
        // Text content takes priority; only when it is null or empty does the status come from the
        // serialized extra.
        if (!TextUtils.isEmpty(content)) {
            pushStatus = MessageParser.parseRegisterStatus(content);
        } else {
            pushStatus = (RegisterStatus) intent.getSerializableExtra(XorStringDecoder.decode("").intern());
        }
        if (!TextUtils.isEmpty(pushStatus.getPushId())) {
            AdUtils.setPushId(getContext(), pushStatus.getPushId(),
                    getContext().getPackageName());
            // Expiry is stored as an absolute time in seconds: with the current time at 1,000,000
            // ms (1,000 s) and getExpireTime() returning 3,600, the saved value is 4,600.
            AdUtils.setExpireTime(getContext(), (int) (System.currentTimeMillis()/1000 + pushStatus.getExpireTime()),
                    getContext().getPackageName());
        }
        return pushStatus;
    }
}
