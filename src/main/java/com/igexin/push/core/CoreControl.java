/*
 * Turns a task's JSON list of actions into action beans and starts them. handleTask asks the
 * plug-in registered for each item's type to parse that item, attaches the beans to the
 * PushTaskBean, and stores the task in CoreState.taskMap under a key combined from the task id and
 * message id. checkCondition finds the task again by that same key, so every later step must pass
 * the same task id and message id. Whether anything runs after the first action is up to the
 * plug-ins.
 */
package com.igexin.push.core;

import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.action.notify.DelayAction;
import com.igexin.push.core.action.notify.DisableSdkAction;
import com.igexin.push.core.action.notify.NotifyActionHandler;
import com.igexin.push.core.action.notify.PackageCheckAction;
import com.igexin.push.core.action.notify.RemoveExtAction;
import com.igexin.push.core.action.notify.RemoveTaskAction;
import com.igexin.push.core.action.notify.ReportAction;
import com.igexin.push.core.feedback.FeedbackHelper;
import com.igexin.push.core.handler.PushMessageHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs push tasks: a task's actions are parsed by the action plug-in of their type, kept in CoreState.taskMap, and
 * run one after the other (each action names the next through checkCondition).
 */
public final class CoreControl {
    private static final CoreControl INSTANCE = new CoreControl();
    // action plug-ins by action type
    final Map<String, PushMessageInterface> actions = new HashMap<>();

    private CoreControl() {
        // There are seven plug-ins, each under a fixed type string. handleTask skips an item whose
        // type has no entry here, and checkCondition returns false for it.
        this.actions.put(XorStringDecoder.decode("").intern(), new DelayAction());
        this.actions.put(XorStringDecoder.decode("").intern(), new DisableSdkAction());
        this.actions.put(XorStringDecoder.decode("").intern(), new NotifyActionHandler());
        this.actions.put(XorStringDecoder.decode("").intern(), new PackageCheckAction());
        this.actions.put(XorStringDecoder.decode("").intern(), new RemoveExtAction());
        this.actions.put(XorStringDecoder.decode("").intern(), new RemoveTaskAction());
        this.actions.put(XorStringDecoder.decode("").intern(), new ReportAction());
    }

    public static CoreControl getInstance() {
        return INSTANCE;
    }

    public static boolean isRunning() {
        // True while any task is stored. After stop empties the map, this returns false.
        return !CoreState.taskMap.isEmpty();
    }

    public final void stop() {
        // Drops every stored task, so later checkCondition calls for those tasks find nothing and
        // return false.
        CoreState.taskMap.clear();
    }

    // a click or receipt intent of a notification
    public final void dispatch(Intent intent) {
        FeedbackHelper.handleFeedback(intent);
    }

    // parses the task's actions and runs its first one
    public final boolean handleTask(JSONObject json, PushTaskBean task) {
        JSONArray list = json.optJSONArray(XorStringDecoder.decode("").intern());
        // When the action list is missing or empty, nothing is stored and the method returns
        // false.
        if (list == null || list.length() == 0) {
            return false;
        }
        String first = null;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not JSON objects are skipped instead of failing the whole task.
            if (item == null) {
                continue;
            }
            PushMessageInterface plugin = this.actions.get(item.optString(XorStringDecoder.decode("").intern()));
            // Items of an unknown type, and items the plug-in turns down by returning null, are
            // dropped. The beans that remain keep their order from the list.
            BaseActionBean action = plugin == null ? null : plugin.parseAction(item);
            if (action != null) {
                task.addAction(action);
                // The first action that parsed is started, not the first item in the list. For
                // example, if items 0 and 1 have unknown types and item 2 parses with id "5",
                // action "5" runs first.
                if (first == null) {
                    first = action.getActionId();
                }
            }
        }
        // When no item parsed, the task is never stored.
        if (first == null) {
            return false;
        }
        // The task is stored before it runs, so the first action and any action the plug-ins chain
        // later can find it by the same key. A second task with the same task id and message id
        // replaces the first.
        CoreState.taskMap.put(PushMessageHandler.combine(task.getTaskId(), task.getMessageId()), task);
        return checkCondition(task.getTaskId(), task.getMessageId(), first);
    }

    // runs the action with the given id of a known task
    public final boolean checkCondition(String taskId, String messageId, String actionId) {
        PushTaskBean task = CoreState.taskMap.get(PushMessageHandler.combine(taskId, messageId));
        // A task that was never stored, was cleared by stop, or is marked stopped runs nothing
        // more.
        if (task == null || task.isStop()) {
            return false;
        }
        BaseActionBean action = task.getBaseAction(actionId);
        PushMessageInterface plugin = action == null ? null : this.actions.get(action.getType());
        if (plugin == null) {
            return false;
        }
        // The current action id is set before preparation, so the plug-in sees which action is
        // current. A non-numeric id is recorded as 0.
        task.setCurrentActionid(parseId(actionId));
        // Any prepare state other than success ends the step without executing. Otherwise the
        // result of executeAction is returned unchanged.
        if (plugin.prepareExecuteAction(task, action) != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        return plugin.executeAction(task, action);
    }

    /**
     * For example, "12" gives 12, while "abc" or null gives 0.
     */
    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (Exception e) {
            return 0;
        }
    }
}
