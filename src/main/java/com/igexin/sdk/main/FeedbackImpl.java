/*
 * Eager singleton that puts a push task's ids, an action id, an optional result and the app id
 * into one JSON object and sends its text through PushMessageHandler.sendReport.
 */
package com.igexin.sdk.main;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.CoreState;
import com.igexin.push.core.handler.PushMessageHandler;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

// Reports a click or receipt of a push to the gateway.
public final class FeedbackImpl {
    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    private FeedbackImpl() {
    }

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public final void feedbackMessageAction(PushTaskBean task, String actionId) {
        // With no result, the result key is left out of the report, since org.json's put drops a
        // key whose value is null.
        feedbackMessageAction(task, actionId, null);
    }

    public final void feedbackMessageAction(PushTaskBean task, String actionId, String result) {
        JSONObject json = new JSONObject();
        try {
            json.put(XorStringDecoder.decode("").intern(), task.getTaskId());
            json.put(XorStringDecoder.decode("").intern(), task.getMessageId());
            json.put(XorStringDecoder.decode("").intern(), actionId);
            json.put(XorStringDecoder.decode("").intern(), result);
            json.put(XorStringDecoder.decode("").intern(), CoreState.appId);
        } catch (Exception e) {
        }
        PushMessageHandler.sendReport(json.toString());
    }
}
