/*
 * Routes an incoming push request to the app's message launcher after first checking it against
 * the client configuration. Request types 2002 to 2005 are validated, 2009 turns on debug mode and
 * its helpers, and 2011 sets debug mode from a parameter; other types skip these checks. The
 * configuration is read once and used by both the per-type checks and the final launch. If the
 * configuration is disabled, a PingCommand is launched instead of the request.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.BaseCommand;
import com.vivo.push.PushClient;
import com.vivo.push.PushRequest;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.AppCommand;
import com.vivo.push.command.DebugCommand;
import com.vivo.push.command.PingCommand;
import com.vivo.push.launch.PushLauncher;
import com.vivo.push.model.ClientConfigModel;
import com.vivo.push.util.CommandUtil;
import com.vivo.push.util.DebugHelper;
import com.vivo.push.util.ModelUtil;
import com.vivo.push.util.PushLogger;

final class CommandDispatchTask extends BaseCommand {
    CommandDispatchTask(PushRequest pushRequest) {
        super(pushRequest);
    }

    @Override // com.vivo.push.BaseCommand
    protected final void execute(PushRequest pushRequest) {
        PushRequest command;
        String messagePrefix = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        // Without a context nothing can be looked up, so the request is only logged and dropped.
        if (this.context == null) {
            PushLogger.d(tag, new StringBuilder(messagePrefix).append(pushRequest).append(XorStringDecoder.decode("").intern()).toString());
            return;
        }
        if (pushRequest == null) {
            PushLogger.d(tag, XorStringDecoder.decode("").intern());
            return;
        }
        // May be null; a null config makes app commands fail with 1005 and leaves the request
        // unlaunched at the end.
        ClientConfigModel clientConfig = ModelUtil.getClientConfig(this.context);
        switch (pushRequest.getCommandType()) {
            // These types are cast to AppCommand, so a request carrying one of these codes must be
            // that type. A missing or disabled config reports 1005 and stops. Otherwise a nonzero
            // validation code is reported back under the request id, and zero lets the request go
            // on to launch.
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                if (clientConfig == null || clientConfig.isDisabled()) {
                    PushClient.getInstance().onRequestResult(((AppCommand) pushRequest).getRequestId(), 1005);
                    return;
                } else {
                    AppCommand appCommand = (AppCommand) pushRequest;
                    int checkResult = CommandUtil.validate(appCommand);
                    if (checkResult != 0) {
                        PushClient.getInstance().onRequestResult(appCommand.getRequestId(), checkResult);
                        return;
                    }
                }
                break;
            case 2009:
                // Debug mode comes from the stored configuration. When it is on, two helpers are
                // loaded under different keys and applied in turn.
                PushLogger.setDebugMode(ClientConfigManagerImpl.getInstance(this.context).isDebug());
                if (PushLogger.isDebugMode()) {
                    PushClient.getInstance().onDebugEnabled();
                    DebugHelper firstDebugHelper = new DebugHelper();
                    firstDebugHelper.load(this.context, XorStringDecoder.decode("").intern());
                    firstDebugHelper.apply();
                    DebugHelper secondDebugHelper = new DebugHelper();
                    secondDebugHelper.load(this.context, XorStringDecoder.decode("").intern());
                    secondDebugHelper.apply();
                    // If push is off, stored push state is cleared, but the request still goes on
                    // to launch.
                    if (!PushClient.getInstance().isPushEnabled()) {
                        ClientConfigManagerImpl.getInstance(this.context).clearPush();
                        break;
                    }
                }
                break;
            case 2011:
                // Unlike 2009, this reads debug mode using the parameter carried by the
                // DebugCommand.
                PushLogger.setDebugMode(ClientConfigManagerImpl.getInstance(this.context).isDebug(((DebugCommand) pushRequest).getDebugParam()));
                break;
        }
        if (clientConfig != null) {
            String packageName = clientConfig.getPackageName();
            // Types 2002 to 2005 already returned with 1005 when disabled, so the 1004 result here
            // only reaches other AppCommand types.
            if (clientConfig.isDisabled()) {
                try {
                    if (pushRequest instanceof AppCommand) PushClient.getInstance().onRequestResult(((AppCommand) pushRequest).getRequestId(), 1004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                command = new PingCommand();
                PushLogger.d(tag, new StringBuilder(messagePrefix).append(command).append(XorStringDecoder.decode("").intern()).toString());
            } else {
                command = pushRequest;
            }
            // Launched under the package name from the config, which is either the original
            // request or the substitute ping.
            PushLauncher.launchMessage(this.context, packageName, command);
            return;
        }
        PushLogger.d(tag, new StringBuilder(messagePrefix).append(pushRequest).append(XorStringDecoder.decode("").intern()).toString());
    }
}
