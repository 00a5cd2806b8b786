/*
 * Holds the common fields of a push action: type, actionId and doActionId. Each is a plain get/set
 * pair and stays null until set. PushTaskBean keys its actions by actionId.
 */
package com.igexin.push.extension.mod;

// One action of a push task.
public class BaseActionBean {
    private String type;
    private String actionId;
    private String doActionId;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionId() {
        return this.actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getDoActionId() {
        return this.doActionId;
    }

    public void setDoActionId(String doActionId) {
        this.doActionId = doActionId;
    }
}
