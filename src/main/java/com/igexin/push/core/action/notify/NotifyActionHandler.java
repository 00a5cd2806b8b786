/*
 * Handles the action that cancels or clears push notifications. parseAction builds a
 * NotifyActionBean from JSON, and prepareExecuteAction always reports success. executeAction then
 * runs in order. First it looks up the notify id in a local database table to form a key into
 * CoreState.taskMap. If it finds a task, it stops it, deletes the row, cancels the matching posted
 * notification and drops a matching pending launcher entry. If nothing was cancelled and clearAll
 * is set, it cancels all notifications and makes a brand-specific reflective call. Finally it
 * hands control to the next action through PushMessageHandler.checkCondition.
 */
package com.igexin.push.core.action.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.log.AppLog;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.action.NotifyActionBean;
import com.igexin.push.core.activity.PendingPush;
import com.igexin.push.core.activity.PushActivityLauncher;
import com.igexin.push.core.handler.PushMessageHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public class NotifyActionHandler implements PushMessageInterface
{
    private static final String logTag = XorStringDecoder.decode("").intern() + NotifyActionHandler.class.getName();

    /**
     * Logs the value, then deletes the rows whose column matches it. Any failure is logged and not
     * rethrown.
     */
    private static void writeLog(String value)
    {
        try
        {
            AppLog.log(logTag + XorStringDecoder.decode("").intern() + value);
            DeviceInfo.Holder.getInstance().dbHelper.delete(XorStringDecoder.decode("").intern(), new String[] { XorStringDecoder.decode("").intern() }, new String[] { value });
        }
        catch (Throwable e)
        {
            AppLog.log(logTag + XorStringDecoder.decode("").intern() + e.toString());
        }
    }

    @Override
    public boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean)
    {
        // The same column name is used both to select the row in the query and to delete that row
        // later.
        String columnName = XorStringDecoder.decode("").intern();
        String tableName = XorStringDecoder.decode("").intern();
        NotifyActionBean notifyActionBean = (NotifyActionBean) actionBean;
        String notifyId = notifyActionBean.notifyId;
        Context context = CoreState.context;
        // Used both as the system service name and as the expected type of the task's previous action
        String notificationService = XorStringDecoder.decode("").intern();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(notificationService);
        boolean cancelled = false;
        // A null or empty notifyId skips the lookup entirely, leaving cancelled false so the
        // clearAll branch can still run.
        if (!TextUtils.isEmpty(notifyId))
        {
            Cursor cursor = null;
            try
            {
                cursor = DeviceInfo.Holder.getInstance().dbHelper.query(tableName, new String[] { columnName }, new String[] { notifyId }, XorStringDecoder.decode("").intern());
                if (cursor != null)
                {
                    String taskKey;
                    // Only the first matching row is read; any further rows with the same notify
                    // id are ignored.
                    if (cursor.moveToFirst())
                    {
                        String value = cursor.getString(cursor.getColumnIndex(XorStringDecoder.decode("").intern()));
                        PushMessageHandler.getInstance();
                        // The task key combines the notify id with the value stored in the row;
                        // with no row the key is "", and the branch below skips the task lookup.
                        taskKey = PushMessageHandler.combine(notifyId, value);
                    }
                    else
                    {
                        taskKey = "";
                    }
                    if (!taskKey.equals(""))
                    {
                        PushTaskBean task = CoreState.taskMap.get(taskKey);
                        if (task != null)
                        {
                            // The task is stopped before anything else. This stop holds even if
                            // the delete or the cancel step below fails.
                            task.setStop(true);
                            try
                            {
                                AppLog.log(logTag + XorStringDecoder.decode("").intern() + notifyId);
                                // A failed delete is only logged, so the cancel logic below still
                                // runs.
                                DeviceInfo.Holder.getInstance().dbHelper.delete(tableName, new String[] { columnName }, new String[] { notifyId });
                            }
                            catch (Throwable e)
                            {
                                AppLog.log(logTag + XorStringDecoder.decode("").intern() + e.toString());
                            }
                            String perActionId = String.valueOf(task.getPerActionid());
                            // All three checks must pass before the notification is cancelled: the
                            // previous-action id is not the fixed sentinel, that action's type
                            // equals the notification service name, and an Android notification id
                            // is recorded for this notify id.
                            if (!perActionId.equals(XorStringDecoder.decode("").intern())
                                    && task.getBaseAction(perActionId).getType().equals(notificationService)
                                    && CoreState.notificationIdMap.containsKey(notifyId))
                            {
                                notificationManager.cancel(CoreState.notificationIdMap.get(notifyId).intValue());
                                // The map entry is removed after cancelling, so a repeated request
                                // for the same notify id will not cancel again.
                                CoreState.notificationIdMap.remove(notifyId);
                                cancelled = true;
                            }
                            try
                            {
                                // Only the launcher entry stored under this fixed key is checked,
                                // and it is removed only if its notify id matches. Errors here are
                                // swallowed so that they cannot undo cancelled.
                                PendingPush pendingPush = PushActivityLauncher.getInstance().getEntry(Long.valueOf(11111111L));
                                if ((pendingPush != null) && (pendingPush.getNotifyId().equals(notifyId)))
                                {
                                    PushActivityLauncher launcher = PushActivityLauncher.getInstance();
                                    if (pendingPush != null)
                                        launcher.remove(pendingPush);
                                }
                            }
                            catch (Throwable ignored)
                            {
                            }
                        }
                    }
                }
            }
            catch (Throwable e)
            {
                // Any failure during the lookup forces cancelled back to false, which lets the
                // clearAll fallback run.
                cancelled = false;
            }
            finally
            {
                // The cursor is closed on every path, including when an exception is thrown.
                if (cursor != null)
                    cursor.close();
            }
        }
        try
        {
            // Nothing was cancelled for this id: clear every notification if the action asks for it
            if (!cancelled && notifyActionBean.clearAll)
            {
                AppLog.log(logTag + XorStringDecoder.decode("").intern());
                notificationManager.cancelAll();
                // The extra brand-specific clearing runs only when an assist push manager exists
                // and reports support. Its brand code picks which class to load; both branches
                // call a method with the same name.
                AssistPushManager assistManager = AssistPushManager.getInstance();
                Context currentContext = CoreState.context;
                if ((assistManager.pushManager != null) && (assistManager.pushManager.isSupport()))
                {
                    boolean firstBrand = assistManager.pushManager.getBrandCode().equals(XorStringDecoder.decode("").intern());
                    String errorPrefix = XorStringDecoder.decode("").intern();
                    String methodName = XorStringDecoder.decode("").intern();
                    if (firstBrand)
                    {
                        try
                        {
                            // A static method is invoked reflectively with a null receiver and the
                            // context. A failure is logged, and the follow-up log line is written
                            // either way.
                            Class.forName(XorStringDecoder.decode("").intern()).getDeclaredMethod(methodName, Context.class).invoke(null, currentContext);
                        }
                        catch (Throwable e)
                        {
                            AppLog.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
                        }
                        AppLog.log(XorStringDecoder.decode("").intern());
                    }
                    else if (assistManager.pushManager.getBrandCode().equals(XorStringDecoder.decode("").intern()))
                    {
                        try
                        {
                            Class.forName(XorStringDecoder.decode("").intern()).getDeclaredMethod(methodName, Context.class).invoke(null, currentContext);
                        }
                        catch (Throwable e)
                        {
                            AppLog.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
                        }
                        AppLog.log(XorStringDecoder.decode("").intern());
                    }
                }
            }
        }
        catch (Throwable ignored)
        {
        }
        // This runs whether or not anything was cancelled. A non-empty doActionId chains to the
        // next action for this task and message, and the method always returns true.
        if (!actionBean.getDoActionId().equals(""))
        {
            PushMessageHandler.getInstance();
            PushMessageHandler.checkCondition(taskBean.getTaskId(), taskBean.getMessageId(), actionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject json)
    {
        String notifyIdKey = XorStringDecoder.decode("").intern();
        String actionIdKey = XorStringDecoder.decode("").intern();
        String doActionIdKey = XorStringDecoder.decode("").intern();
        try
        {
            // All three keys must be present, otherwise null is returned. A getString failure is
            // also caught and turned into null.
            if ((json.has(doActionIdKey)) && (json.has(actionIdKey)) && (json.has(notifyIdKey)))
            {
                NotifyActionBean notifyActionBean = new NotifyActionBean();
                notifyActionBean.setType(XorStringDecoder.decode("").intern());
                notifyActionBean.setActionId(json.getString(actionIdKey));
                notifyActionBean.setDoActionId(json.getString(doActionIdKey));
                notifyActionBean.notifyId = json.getString(notifyIdKey);
                // optBoolean returns false when the key is missing or not a boolean, so clearAll
                // is off by default.
                notifyActionBean.clearAll = json.optBoolean(XorStringDecoder.decode("").intern());
                return notifyActionBean;
            }
        }
        catch (Exception ignored)
        {
        }
        return null;
    }

    @Override
    public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean)
    {
        // No preparation is needed; every notify action is reported as ready to execute.
        return PushMessageInterface.ActionPrepareState.success;
    }
}
