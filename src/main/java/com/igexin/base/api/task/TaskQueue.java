/*
 * Keeps tasks in a list guarded by one ReentrantLock; add changes the list and signals the
 * available condition under that lock, and take waits on it. Each take sorts the list with the
 * supplied comparator, so the order among due tasks comes from the comparator, not from insertion.
 * wakeTime remembers the due time for which an alarm was last set, so the receiver is asked for a
 * new alarm only when that time changes.
 */
package com.igexin.base.api.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// Delay queue: take() hands out the first task whose due time has come, and arms the alarm for the next one.
// It returns null at once while events wait for dispatch.
public final class TaskQueue<T extends Task> {
    /**
     * 0 means no alarm is pending; take resets it when it hands a task out.
     */
    public final AtomicLong wakeTime = new AtomicLong(0L);
    public final AtomicInteger counter = new AtomicInteger(0);
    public final List<T> tasks = Collections.synchronizedList(new ArrayList<T>());
    /**
     * Stamps each add with a rising number, stored in the task's sequence field.
     */
    private final AtomicInteger sequence = new AtomicInteger(0);
    private final Comparator comparator;
    private final TaskReceiver receiver;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition available = this.lock.newCondition();

    public TaskQueue(Comparator comparator, TaskReceiver receiver) {
        this.comparator = comparator;
        this.receiver = receiver;
    }

    public final T take() throws InterruptedException {
        this.lock.lockInterruptibly();
        try {
            while (true) {
                // pending events go first: the scheduler dispatches them when take() hands out nothing
                if (!this.receiver.dispatcher.isIdle()) {
                    return null;
                }
                if (this.tasks.isEmpty()) {
                    // Waits with no timeout until add signals; every wake-up loops back and checks
                    // the pending events first.
                    this.available.await();
                    continue;
                }
                Collections.sort(this.tasks, this.comparator);
                T first = this.tasks.get(0);
                long delay = first.waitTime - System.currentTimeMillis();
                if (delay <= 0L) {
                    this.tasks.remove(0);
                    this.wakeTime.set(0L);
                    return first;
                }
                // For example, with the first task due at 5000 and wakeTime 0 the alarm is set
                // once; after a timed wake-up with the same first task, getAndSet returns 5000 and
                // no second alarm is set.
                if (this.wakeTime.getAndSet(first.waitTime) != first.waitTime) {
                    this.receiver.setAlarm(first.waitTime);
                }
                // Wakes after the delay, or earlier when add signals, then checks again from the
                // top, since a new task may now be first.
                this.available.await(delay, TimeUnit.MILLISECONDS);
            }
        } finally {
            this.lock.unlock();
        }
    }

    public final boolean add(T task) {
        this.lock.lock();
        try {
            task.sequence = this.sequence.incrementAndGet();
            // A task already queued is not added twice, but its sequence stamp is still renewed
            // and waiters are signalled either way.
            if (!this.tasks.contains(task)) {
                this.tasks.add(task);
            }
            this.available.signalAll();
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Removal does not signal waiters, so a take waiting on a removed task wakes at that task's
     * old delay and sorts the list again.
     */
    public final boolean delete(T task) {
        this.lock.lock();
        try {
            return this.tasks.remove(task);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Matches exact classes only; instances of subclasses of kind stay queued.
     */
    public final boolean deleteAll(Class kind) {
        this.lock.lock();
        try {
            boolean removed = false;
            Iterator<T> iterator = this.tasks.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getClass() == kind) {
                    iterator.remove();
                    removed = true;
                }
            }
            return removed;
        } finally {
            this.lock.unlock();
        }
    }
}
