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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.util.AdUtils;

public class SwitchStatusHandler extends MessageHandler {

    public SwitchStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        return 256;
    }

    @Override
    protected void process(Object message, NotificationCallback nc) {
        PushSwitchStatus pushSwitchStatus = (PushSwitchStatus) message;
        handleStatus(pushSwitchStatus, nc);
    }

    protected void handleStatus(PushSwitchStatus pushSwitchStatus, NotificationCallback nc) {
        if (getCallback() != null && pushSwitchStatus != null) {
            getCallback().onSwitchStatus(getContext(), pushSwitchStatus);
        }
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if (XorStringDecoder._se_v1("").intern().equals(action)) {
            String command = getCommand(intent);
            if (XorStringDecoder._se_v1("").intern().equals(command)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parse(Intent intent) {
        return parseStatus(intent);
    }

    protected PushSwitchStatus parseStatus(Intent intent) {
        String content = intent.getStringExtra(XorStringDecoder._se_v1("").intern());
        PushSwitchStatus pushSwitchStatus;
        if (!TextUtils.isEmpty(content)) {
            pushSwitchStatus = MessageParser.parseSwitchStatus(content);
        } else {
            pushSwitchStatus = (PushSwitchStatus) intent.getSerializableExtra(XorStringDecoder._se_v1("").intern());
        }
        String code = pushSwitchStatus.getCode();
        if (XorStringDecoder._se_v1("").intern().equals(code)) {
            String appId = getAppId(intent);
            String info = XorStringDecoder._se_v1("").intern() + appId
                    + XorStringDecoder._se_v1("").intern() + pushSwitchStatus;
            DebugLogger.e(XorStringDecoder._se_v1("").intern(), info);
            AdUtils.setNotificationMessageSwitch(getContext(), appId, pushSwitchStatus.isSwitchNotificationMessage());
            AdUtils.setThroughMessageSwitch(getContext(), appId, pushSwitchStatus.isSwitchThroughMessage());
        }
        return pushSwitchStatus;
    }

}
