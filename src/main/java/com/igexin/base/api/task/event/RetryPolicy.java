/*
 * Set on a task through setRetry; nextDelay gives the wait before another attempt.
 */
package com.igexin.base.api.task.event;

public interface RetryPolicy {
    long nextDelay();
}
