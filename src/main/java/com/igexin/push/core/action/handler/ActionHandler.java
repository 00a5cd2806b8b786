/*
 * Base type for gateway JSON command handlers, each given the raw source message and its parsed
 * JSON.
 */
package com.igexin.push.core.action.handler;

import org.json.JSONObject;

// Handler of a JSON command of the gateway; each handler checks the command's action itself.
public abstract class ActionHandler {
    public abstract boolean handle(Object source, JSONObject json);
}
