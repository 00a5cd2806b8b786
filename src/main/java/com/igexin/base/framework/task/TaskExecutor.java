/*
 * A singleton that wraps an outgoing WireMessage in a Task and hands it to TransportManager. It
 * also holds one replaceable Runnable, which start() runs on demand. setConnectHandler and start
 * share that handler under the instance lock, but the handler itself runs outside the lock.
 */
package com.igexin.base.framework.task;

import com.igexin.base.framework.queue.OrderedQueue;
import com.igexin.base.framework.queue.QueuedTask;
import com.igexin.net.stream.Task;
import com.igexin.net.stream.TransportManager;
import com.igexin.push.packet.WireMessage;

// The link engine: queues messages on the gateway link and runs the connect strategy.
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    public final OrderedQueue<QueuedTask> taskQueue = new OrderedQueue<>();
    private Runnable connectHandler;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public final Object send(String address, String clientId, WireMessage message) {
        // The non-blocking form: it uses a zero timeout and no policy.
        return send(address, clientId, message, 0, null);
    }

    // queues the message for the link's writer; a timeout with a policy waits for the answer
    public final Object send(String address, String clientId, WireMessage message, int timeoutSeconds, Task.Policy policy) {
        // A null address or message returns null, which sendRequest turns into -2.
        if (address == null || message == null) {
            return null;
        }
        Task task = new Task(message, timeoutSeconds, policy);
        TransportManager.getInstance().submit(task);
        return task;
    }

    public final synchronized void setConnectHandler(Runnable handler) {
        this.connectHandler = handler;
    }

    public final void start() {
        Runnable handler;
        synchronized (this) {
            // The handler is read under the lock and run after leaving it, so the handler's work
            // never holds the executor's lock.
            handler = this.connectHandler;
        }
        if (handler == null) {
            return;
        }
        handler.run();
    }
}
