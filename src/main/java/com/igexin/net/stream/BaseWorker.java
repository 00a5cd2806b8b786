/*
 * A template for a one-shot async job. execute() runs connect, run and sendPackets in that order,
 * then always runs dispatchResult, onClose and complete, even when a step throws. The running flag
 * is true only while the steps run. state and status are volatile, so other threads can read
 * cancellation. The type id doubles as the priority and the protocol id.
 */
package com.igexin.net.stream;

import com.igexin.base.api.task.Task;
import com.igexin.base.core.task.TransportConfig;
import com.igexin.common.lib.net.Encoder;

/**
 * A one-shot worker of the link (connect, read, write), run in the scheduler's pool. Its subclasses fill one step
 * (connect/run/sendPackets) and one result hook (dispatchResult/onClose/complete).
 */
public abstract class BaseWorker extends Task {
    public enum State {
        OK, ERROR, RUNNING, FAILED, CANCELLED
    }

    public enum Status {
        SUCCESS, FAILURE, CANCELLED
    }

    protected volatile boolean running;
    protected String errorMessage;
    protected volatile State state;
    protected volatile Status status;
    public TransportConfig config;
    private final int typeId;

    protected BaseWorker(int typeId, Encoder encoder) {
        this.typeId = typeId;
        // Only an encoder that is also a TransportConfig is kept; any other encoder leaves config
        // null, so subclasses must check it.
        if (encoder instanceof TransportConfig) {
            this.config = (TransportConfig) encoder;
        }
    }

    @Override
    protected final void execute() {
        this.running = true;
        try {
            connect();
            run();
            sendPackets();
        } finally {
            // The flag is cleared before the hooks run, so they see the worker as no longer
            // running. An exception from a step still propagates after the hooks finish.
            this.running = false;
            dispatchResult();
            onClose();
            complete();
        }
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public int getPriority() {
        return this.typeId;
    }

    public void connect() {
    }

    public void run() {
    }

    public void sendPackets() {
    }

    public void dispatchResult() {
    }

    public void onClose() {
    }

    public void complete() {
    }

    public int getType() {
        return this.typeId;
    }

    public int getProtocolId() {
        return this.typeId;
    }

    public void cancel() {
        // cancel only delegates to stop, which does nothing here. status and state are not
        // changed, so isCancelled stays false unless a subclass sets them.
        stop();
    }

    public void stop() {
    }

    public final boolean isCancelled() {
        return this.status == Status.CANCELLED || this.state == State.CANCELLED;
    }
}
