/*
 * Starts request tasks on a shared two-thread pool and keeps a shared list of AsyncTasks.
 * createTask builds a RequestTask, logs the pool's active and total task counts, then executes the
 * task on ThreadPools.fixedPool. addTask is separate: it prunes finished or cancelled entries from
 * the list before recording the new task, and createTask does not call it.
 */
package com.huawei.updatesdk.executor;

import android.os.AsyncTask;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.request.task.RequestTask;
import com.huawei.updatesdk.core.support.request.bean.RequestBean;
import com.huawei.updatesdk.core.support.request.bean.RequestListener;
import com.huawei.updatesdk.log.SdkLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskScheduler {

    /**
     * Copy-on-write, so addTask can remove entries during its for-each loop without a
     * ConcurrentModificationException, because each iterator walks a snapshot.
     */
    private static List<AsyncTask> runningTasks = new CopyOnWriteArrayList<>();

    public static List<AsyncTask> getRunningTasks() {
        return runningTasks;
    }

    /**
     * The returned task has already been started, so callers must not execute it again; AsyncTask
     * throws IllegalStateException on a second execute.
     */
    public static RequestTask createTask(RequestBean checkUpdateRequest, RequestListener listener) {
        RequestTask task = new RequestTask(checkUpdateRequest, listener);
        runTask(task,checkUpdateRequest);
        return task;
    }

    private static void runTask(RequestTask task,RequestBean checkUpdateRequest) {
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoder.decode("").intern());
        sb.append(ThreadPools.fixedPool.getActiveCount());
        sb.append(XorStringDecoder.decode("").intern());
        sb.append(ThreadPools.fixedPool.getTaskCount());
        SdkLogger.info(XorStringDecoder.decode("").intern(),sb.toString());
        // Using fixedPool instead of AsyncTask's default executor means at most two requests run
        // at once, and further ones wait in its unbounded queue.
        task.execute(ThreadPools.fixedPool);
    }


    public static void addTask(AsyncTask task) {
        if (task == null) {
            return;
        }
        // Drop tasks that are already finished or cancelled
        for (AsyncTask asyncTask : runningTasks) {
            if (asyncTask != null && (asyncTask.getStatus() == AsyncTask.Status.FINISHED || asyncTask.isCancelled())) {
                runningTasks.remove(asyncTask);
            }
        }
        runningTasks.add(task);
    }
}
