/*
 * Handles an incoming notification command. execute runs three checks in order: whether this
 * package supports push, whether push is enabled in the client config, and whether the payload
 * signature verifies. The first check that fails sends a ReportEvent carrying the request id and,
 * when non-empty, the app id. When all pass and the command carries a message, the work goes to a
 * NotificationTask on TaskExecutor, which carries the nested Callback, in the form of a
 * StatsCallback, on to ImageLoadTask.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushRequest;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.AliasCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.ReportEvent;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.ModelUtil;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.StatsUtil;

import java.util.HashMap;

public final class NotificationHandler extends PushHandlerBase {

    /**
     * Success and failure hook. StatsCallback implements it, and NotificationTask passes an
     * instance to ImageLoadTask.
     */
    public interface Callback {
        void onFailure();

        void onSuccess();
    }

    NotificationHandler(PushRequest commandBase) {
        super(commandBase);
    }

    @Override // com.vivo.push.click.PushHandlerBase
    protected final void execute(PushRequest commandBase) {
        String tag = XorStringDecoder.decode("").intern();
        // A null request is only logged: nothing is reported and no alias command is sent.
        if (commandBase == null) {
            PushLogger.info(tag, "");
            return;
        }
        // Read up front but used only after the support check and the alias command.
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        // Any other PushRequest subtype fails this cast with ClassCastException.
        NotificationCommand notificationCommand = (NotificationCommand) commandBase;
        boolean supportPush = ModelUtil.isSupportPush(this.context, this.context.getPackageName());
        String appIdKey = XorStringDecoder.decode("").intern();
        String requestIdKey = XorStringDecoder.decode("").intern();
        // An unsupported package returns here with event 2101, before the AliasCommand below, so
        // no alias command goes out for it.
        if (!supportPush) {
            ReportEvent reportEvent = new ReportEvent(2101L);
            HashMap<String, String> params = new HashMap<>();
            params.put(requestIdKey, String.valueOf(notificationCommand.getRequestId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                params.put(appIdKey, appId);
            }
            reportEvent.setParams(params);
            PushClient.getInstance().sendCommand(reportEvent);
            return;
        }
        // Sent for every supported request before the enabled and signature checks, so it goes out
        // even when the notification is rejected afterwards.
        AliasCommand aliasCommand = new AliasCommand(String.valueOf(notificationCommand.getRequestId()));
        PushClient.getInstance().sendCommand(aliasCommand);
        PushLogger.debug(tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(this.context.getPackageName()).append(XorStringDecoder.decode("").intern()).append(isEnablePush).toString());
        if (!isEnablePush) {
            ReportEvent reportEvent = new ReportEvent(1020L);
            HashMap<String, String> params = new HashMap<>();
            params.put(requestIdKey, String.valueOf(notificationCommand.getRequestId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                params.put(appIdKey, appId);
            }
            reportEvent.setParams(params);
            PushClient.getInstance().sendCommand(reportEvent);
        } else if (!PushClient.getInstance().hasServerKey() || verifySignature(AppUtil.getPublicKey(this.context), notificationCommand.getPayloadJson(), notificationCommand.getSignature())) {
            InsideNotificationItem message = notificationCommand.getMessage();
            if (message != null) {
                int targetType = message.getTargetType();
                String tragetContent = message.getTragetContent();
                PushLogger.debug(tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(targetType).append(XorStringDecoder.decode("").intern()).append(tragetContent).toString());
                // Hands the rest to a worker through TaskExecutor, and execute returns without
                // waiting for it.
                TaskExecutor.submitNotification(new NotificationTask(this, message, notificationCommand));
                return;
            }
            // A verified command with no message is logged and counted with code 1027 through
            // StatsUtil, not through a ReportEvent.
            PushLogger.info(tag, XorStringDecoder.decode("").intern());
            PushLogger.error(this.context, new StringBuilder(XorStringDecoder.decode("").intern()).append(notificationCommand.getRequestId()).toString());
            StatsUtil.reportStats(this.context, notificationCommand.getRequestId(), 1027L);
        } else {
            ReportEvent reportEvent = new ReportEvent(1021L);
            HashMap<String, String> params = new HashMap<>();
            params.put(requestIdKey, String.valueOf(notificationCommand.getRequestId()));
            String appId = AppUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                params.put(appIdKey, appId);
            }
            reportEvent.setParams(params);
            PushClient.getInstance().sendCommand(reportEvent);
        }
    }
}
