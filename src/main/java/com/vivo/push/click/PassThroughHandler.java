/*
 * Handles a pass-through command with the same checks as the notification path, minus the
 * device-support check. An AliasCommand is sent first. A disabled push config then reports event
 * 1020, and a failed signature check reports event 1021, each with the request id and, when
 * non-empty, the app id. A verified command with a message is submitted to TaskExecutor as a
 * PassThroughTask.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushRequest;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.AliasCommand;
import com.vivo.push.command.PassThroughCommand;
import com.vivo.push.command.ReportEvent;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

final class PassThroughHandler extends PushHandlerBase {
    PassThroughHandler(PushRequest commandBase) {
        super(commandBase);
    }

    @Override // com.vivo.push.click.PushHandlerBase
    protected final void execute(PushRequest commandBase) {
        // The cast and getRequestId run before any check, so the alias command goes out for every
        // request, including ones later rejected as disabled or unverified.
        PassThroughCommand passThroughCommand = (PassThroughCommand) commandBase;
        AliasCommand aliasCommand = new AliasCommand(String.valueOf(passThroughCommand.getRequestId()));
        PushClient.getInstance().sendCommand(aliasCommand);
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        String appIdKey = XorStringDecoder.decode("").intern();
        String requestIdKey = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        if (!isEnablePush) {
            // The whole command is appended, so the log line uses its toString.
            PushLogger.debug(tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(commandBase).append(XorStringDecoder.decode("").intern()).toString());
            ReportEvent reportEvent = new ReportEvent(1020L);
            HashMap<String, String> params = new HashMap<>();
            params.put(requestIdKey, String.valueOf(passThroughCommand.getRequestId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                params.put(appIdKey, appId);
            }
            reportEvent.setParams(params);
            PushClient.getInstance().sendCommand(reportEvent);
        } else if (!PushClient.getInstance().hasServerKey() || verifySignature(AppUtil.getPublicKey(this.context), passThroughCommand.getPayloadJson(), passThroughCommand.getSignature())) {
            UnvarnishedMessage message = passThroughCommand.getMessage();
            if (message != null) {
                int targetType = message.getTargetType();
                String tragetContent = message.getTragetContent();
                PushLogger.debug(tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(targetType).append(XorStringDecoder.decode("").intern()).append(tragetContent).toString());
                // Uses TaskExecutor.submit, not the submitNotification that the notification path
                // uses.
                TaskExecutor.submit(new PassThroughTask(this, message));
                return;
            }
            // A verified command with no message is only logged. Unlike the notification path, no
            // stats code is reported.
            PushLogger.info(tag, "");
        } else {
            ReportEvent reportEvent = new ReportEvent(1021L);
            HashMap<String, String> params = new HashMap<>();
            params.put(requestIdKey, String.valueOf(passThroughCommand.getRequestId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                params.put(appIdKey, appId);
            }
            reportEvent.setParams(params);
            PushClient.getInstance().sendCommand(reportEvent);
        }
    }
}
