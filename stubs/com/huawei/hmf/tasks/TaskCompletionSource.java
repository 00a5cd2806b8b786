// Stand-in for the HMF tasks library (not on Maven Central): completes a Task once, with a result or
// an exception.
package com.huawei.hmf.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public synchronized void setResult(T result) {
        if (!task.complete) {
            task.result = result;
            task.complete = true;
        }
    }

    public synchronized void setException(Exception exception) {
        if (!task.complete) {
            task.exception = exception;
            task.complete = true;
        }
    }
}
