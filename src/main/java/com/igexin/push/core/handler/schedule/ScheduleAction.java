/*
 * Turns the JSON string body of an ExtendedMessage into a PushTaskBean holding its task id,
 * message id and the current CoreState app id. It then hands the JSON and the bean together to
 * CoreControl.
 */
package com.igexin.push.core.handler.schedule;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.CoreControl;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.handler.Action;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.ExtendedMessage;

import org.json.JSONObject;

// Command 26: a pushed task, its JSON payload holding the task's ids and actions.
public final class ScheduleAction extends Action {
    @Override
    public final boolean onEvent(Object obj) {
        // Messages of another type, or with a non-string body, are reported handled without any
        // work.
        if (!(obj instanceof ExtendedMessage) || !(((ExtendedMessage) obj).payload instanceof String)) {
            return true;
        }
        try {
            JSONObject json = new JSONObject((String) ((ExtendedMessage) obj).payload);
            PushTaskBean task = new PushTaskBean();
            // optString does not throw on a missing id. Any exception, such as bad JSON, is
            // swallowed and true is still returned.
            task.setTaskId(json.optString(XorStringDecoder.decode("").intern()));
            task.setMessageId(json.optString(XorStringDecoder.decode("").intern()));
            task.setAppid(CoreState.appId);
            CoreControl.getInstance().handleTask(json, task);
        } catch (Exception e) {
        }
        return true;
    }
}
