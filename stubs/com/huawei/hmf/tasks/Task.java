// Stand-in for the HMF tasks library (not on Maven Central): the outcome of an asynchronous call.
package com.huawei.hmf.tasks;

public class Task<T> {
    T result;

    Exception exception;

    boolean complete;

    public boolean isComplete() {
        return complete;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
