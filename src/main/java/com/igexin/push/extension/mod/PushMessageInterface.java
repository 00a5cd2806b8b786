/*
 * An implementer parses a JSON action into a bean, is asked to prepare it for a task, then runs
 * it; success is the only prepare state the enum has.
 */
package com.igexin.push.extension.mod;

import org.json.JSONObject;

// Contract of an action plug-in: parse an action of a task, then run it.
public interface PushMessageInterface {
    enum ActionPrepareState {
        success
    }

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action);

    boolean executeAction(PushTaskBean task, BaseActionBean action);
}
