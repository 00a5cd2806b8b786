/*
 * Holds a push task's ids and its actions keyed by action id, plus the current and previous action
 * ids. setCurrentActionid moves the old current id into the previous slot, so calling it in run
 * order keeps track of the step just taken.
 */
package com.igexin.push.extension.mod;

import java.util.HashMap;
import java.util.Map;

// A push task and its chain of actions (by action id).
public class PushTaskBean {
    private String taskId;
    private String messageId;
    private String appid;
    private String id;
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    private final Map<String, BaseActionBean> actions = new HashMap<>();

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setId(String id) {
        this.id = id;
    }

    // the action run before the current one
    public void setCurrentActionid(int currentActionid) {
        // Both ids start at 0. Example: setting 1 and then 2 leaves current 2 and previous 1.
        this.perActionid = this.currentActionid;
        this.currentActionid = currentActionid;
    }

    public int getPerActionid() {
        return this.perActionid;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public boolean isStop() {
        return this.stop;
    }

    public void addAction(BaseActionBean action) {
        // A second action with the same id replaces the first; a null id is also accepted as a
        // HashMap key.
        this.actions.put(action.getActionId(), action);
    }

    public BaseActionBean getBaseAction(String actionId) {
        return this.actions.get(actionId);
    }
}
