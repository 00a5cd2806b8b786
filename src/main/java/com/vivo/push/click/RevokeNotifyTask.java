/*
 * Removes a shown notification when the push server asks for it, after an optional signature
 * check. If the check passes or is switched off, the notification is removed by id, and the
 * outcome is logged and, on success, reported as stats event 1031. If the signature is rejected,
 * nothing is removed and a ReportEvent with code 1021 is sent back instead, carrying the message
 * id and, when known, the app id.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushRequest;
import com.vivo.push.command.NotifyRevokeCommand;
import com.vivo.push.command.ReportEvent;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.StatsUtil;

import java.util.HashMap;

final class RevokeNotifyTask extends PushHandlerBase {
    RevokeNotifyTask(PushRequest pushRequest) {
        super(pushRequest);
    }

    @Override // com.vivo.push.click.PushHandlerBase
    protected final void execute(PushRequest pushRequest) {
        // The cast means this task must only be built with a NotifyRevokeCommand.
        NotifyRevokeCommand notifyRevokeCommand = (NotifyRevokeCommand) pushRequest;
        boolean signatureCheckEnabled = PushClient.getInstance().isSignatureCheckEnabled();
        String tag = XorStringDecoder.decode("").intern();
        // Short-circuit: when signature checking is off, verifySignature is never called and
        // removal goes ahead.
        if (!signatureCheckEnabled || verifySignature(AppUtil.getPublicKey(this.context), notifyRevokeCommand.getContent(), notifyRevokeCommand.getSignature())) {
            boolean repealNotifyById = NotifyAdapterUtil.repealNotifyById(this.context, notifyRevokeCommand.getNotifyId());
            PushLogger.d(tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(notifyRevokeCommand.getNotifyId()).append(XorStringDecoder.decode("").intern()).append(repealNotifyById).toString());
            // Only a successful removal is counted as event 1031. A false result, for example
            // because no notification with that id is shown, is logged and reported as an error.
            if (repealNotifyById) {
                PushLogger.reportInfo(this.context, new StringBuilder(XorStringDecoder.decode("").intern()).append(notifyRevokeCommand.getNotifyId()).toString());
                StatsUtil.reportNotifyEvent(this.context, notifyRevokeCommand.getNotifyId(), 1031L);
                return;
            }
            PushLogger.d(tag, new StringBuilder(XorStringDecoder.decode("").intern()).append(notifyRevokeCommand.getNotifyId()).toString());
            PushLogger.reportError(this.context, new StringBuilder(XorStringDecoder.decode("").intern()).append(notifyRevokeCommand.getNotifyId()).toString());
            return;
        }
        PushLogger.d(tag, XorStringDecoder.decode("").intern());
        ReportEvent reportEvent = new ReportEvent(1021L);
        HashMap<String, String> params = new HashMap<>();
        // The message id is sent as text, converted with String.valueOf.
        String messageId = String.valueOf(notifyRevokeCommand.getMessageId());
        params.put(XorStringDecoder.decode("").intern(), messageId);
        String packageParam = AppUtil.getAppId(this.context, this.context.getPackageName());
        // The app id is added only when it is non-empty, so the event may carry just the message
        // id.
        if (!TextUtils.isEmpty(packageParam)) {
            params.put(XorStringDecoder.decode("").intern(), packageParam);
        }
        reportEvent.setParams(params);
        PushClient.getInstance().sendCommand(reportEvent);
    }
}
