/*
 * Parses the JSON body of an AckMessage and offers it to each command handler in a fixed order:
 * feedback, forward, then remove.
 */
package com.igexin.push.core.handler.action;

import com.igexin.push.core.action.handler.ActionHandler;
import com.igexin.push.core.action.handler.FeedbackCmdHandler;
import com.igexin.push.core.action.handler.ForwardActionHandler;
import com.igexin.push.core.action.handler.RemoveActionHandler;
import com.igexin.push.core.handler.Action;
import com.igexin.push.policy.packet.AckMessage;

import org.json.JSONObject;

// Command 37: a JSON command of the gateway, handed to the command handlers.
public final class NetworkAction extends Action {
    private final ActionHandler[] handlers = {new FeedbackCmdHandler(), new ForwardActionHandler(), new RemoveActionHandler()};

    @Override
    public final boolean onEvent(Object obj) {
        // Anything but an AckMessage with a body is still reported as handled.
        if (!(obj instanceof AckMessage) || ((AckMessage) obj).payload == null) {
            return true;
        }
        try {
            JSONObject json = new JSONObject(((AckMessage) obj).payload);
            // Every handler sees every command and their boolean results are ignored. Bad JSON, or
            // an exception in one handler, skips the rest and never reaches the caller.
            for (ActionHandler handler : this.handlers) {
                handler.handle(obj, json);
            }
        } catch (Exception e) {
        }
        return true;
    }
}
