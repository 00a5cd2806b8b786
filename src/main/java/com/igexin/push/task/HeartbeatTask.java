/*
 * Timer task that repeats at the interval read from PushCore. Each run initializes the
 * message-handler tasks and stamps CoreState.lastRunTime. If CoreState.stopped is set, it then
 * sends a query and returns; otherwise it logs and schedules its next run.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.handler.PushMessageHandler;

import java.util.concurrent.TimeUnit;

public final class HeartbeatTask extends BaseTimerTask {
    public static final int TASK_ID = -2147483642;
    private static final String EMPTY_STRING = "";
    private static HeartbeatTask instance;

    public HeartbeatTask() {
        // The first period is read once, at construction; later runs re-read the interval in
        // scheduleNext.
        super(PushCore.getInstance().getInterval(), (byte) 0);
        this.repeating = true;
    }

    public static HeartbeatTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTask();
        }
        return instance;
    }

    private static void onPrepare() {
    }

    @Override
    protected final void execute() {
        PushMessageHandler.getInstance();
        PushMessageHandler.initTasks();
        CoreState.lastRunTime = System.currentTimeMillis();
        // When stopped, the method returns before scheduleNext, so this run does not rearm the
        // task.
        if (CoreState.stopped) {
            System.currentTimeMillis();
            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
            PushMessageHandler.getInstance();
            PushMessageHandler.sendQuery();
            return;
        }
        AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
        scheduleNext();
    }

    @Override
    public final int getId() {
        return TASK_ID;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Rearms only when the task is not cancelled, so restarting a cancelled task leaves it
        // idle.
        if (!this.cancelled) {
            scheduleNext();
        }
    }

    public final void scheduleNext() {
        schedule(PushCore.getInstance().getInterval(), TimeUnit.MILLISECONDS);
    }
}
