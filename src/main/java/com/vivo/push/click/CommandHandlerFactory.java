/*
 * A received Bundle takes two steps. read chooses the request class from the commandType key and
 * fills it in. createHandler then chooses the task for that type. Tasks that reach the app pass
 * through forApp, which takes the callback from PushSdk. Every task, sent or received, passes
 * through init, which sets its context and initializes PushClient. Callers must handle null from
 * both steps.
 */
package com.vivo.push.click;

import android.content.Context;
import android.os.Bundle;

import com.vivo.push.BaseCommand;
import com.vivo.push.PushClient;
import com.vivo.push.PushMessage;
import com.vivo.push.PushRequest;
import com.vivo.push.command.CountLimitCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.NotifyMessageCommand;
import com.vivo.push.command.NotifyRevokeCommand;
import com.vivo.push.command.PassThroughCommand;
import com.vivo.push.command.RangeCommand;
import com.vivo.push.command.SimpleCommand;
import com.vivo.push.command.TagListCommand;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.sdk.PushSdk;

/**
 * Turns what the push service sends into the handler of its command type, with the Context and the
 * app's callback set; and wraps a request of the app into the task that sends it.
 */
public final class CommandHandlerFactory {
    private CommandHandlerFactory() {
    }

    // A request read from the data that the push service sent, or null for a type the client does not take.
    public static PushRequest read(Context context, Bundle data) {
        PushRequest request;
        // A Bundle without commandType reads as -1 and falls to the default, as does any type not
        // listed.
        switch (data.getInt("commandType", -1)) {
            case 3:
                request = new PassThroughCommand();
                break;
            case 4:
                request = new NotificationCommand();
                break;
            case 5:
                request = new NotifyMessageCommand();
                break;
            case 9:
                request = new SimpleCommand();
                break;
            case 12:
                request = new RangeCommand();
                break;
            case 20:
                request = new NotifyRevokeCommand();
                break;
            case 2012:
                request = new TagListCommand();
                break;
            case 2016:
                request = new CountLimitCommand();
                break;
            default:
                return null;
        }
        // The target package is this app. readMessage takes packageName from the Bundle, and the
        // subclass then reads its own keys.
        request.readMessage(new PushMessage(null, context.getPackageName(), data));
        return request;
    }

    // The handler of a received request; null for another type, or for a message to the app while it has no callback.
    public static BaseCommand createHandler(Context context, PushRequest request) {
        // The cases match those in read, so every request that read returns has a branch here.
        switch (request.getCommandType()) {
            case 3:
                // Types 3, 4, 5 and 2012 go through forApp and need the app's callback; the others
                // need only a context.
                return forApp(context, new PassThroughHandler(request));
            case 4:
                return forApp(context, new NotificationHandler(request));
            case 5:
                return forApp(context, new SkipTypeHandler(request));
            case 9:
                return init(context, new PackageInfoCommand(request));
            case 12:
                return init(context, new PushComponentCommand(request));
            case 20:
                return init(context, new RevokeNotifyTask(request));
            case 2012:
                return forApp(context, new TagUpdateTask(request));
            case 2016:
                return init(context, new PushSwitchCommand(request));
            default:
                return null;
        }
    }

    public static BaseCommand createSender(Context context, PushRequest request) {
        // A send task does not take the app callback, so it skips forApp.
        return init(context, new CommandDispatchTask(request));
    }

    private static BaseCommand forApp(Context context, PushHandlerBase handler) {
        PushMessageCallback callback = PushSdk.getInstance().getCallback();
        // Returning here, before init, means this call does not initialize PushClient.
        if (callback == null) {
            return null;
        }
        // The callback is fixed when the task is built, so a callback set later does not reach
        // this task.
        handler.setCallback(callback);
        return init(context, handler);
    }

    private static BaseCommand init(Context context, BaseCommand command) {
        command.context = context;
        // Every task built here initializes PushClient, so sendCommand works once any task has
        // been built.
        PushClient.getInstance().initialize(context);
        return command;
    }
}
