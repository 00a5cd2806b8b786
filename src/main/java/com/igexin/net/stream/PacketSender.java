/*
 * Worker loop that drains TransportManager's shared task queue under its queueLock. It encodes
 * each task's data and writes it to the Channel's output stream. sendPackets waits on
 * queueNotEmpty while the queue is empty; stop clears running, marks the state CANCELLED and
 * signals that condition to wake the loop. A Throwable ends the loop and records FAILED with its
 * message unless the sender was cancelled, and complete then reports the result to the listener.
 */
package com.igexin.net.stream;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.common.lib.net.Encoder;
import com.igexin.common.lib.net.connection.stream.callback.Listener;
import com.igexin.log.AppLog;

/**
 * 数据包发送处理类
 *
 */
public final class PacketSender extends BaseWorker {

    private static final String EMPTY = "";

    public static final int TYPE_ID = -2036;

    protected Encoder encoder;

    protected Channel output;

    /**
     * Cleared at the end of complete, so a second complete call reaches no listener.
     */
    Listener listener;

    public PacketSender(Channel output, Encoder encoder) {
        super(TYPE_ID, encoder);
        this.encoder = encoder;
        this.output = output;
    }

    private void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void complete() {
        super.complete();
        AppLog.log(XorStringDecoder.decode(""
        ).intern());
        if (listener != null) {
            // A failure with an empty message produces no callback at all. A CANCELLED state is
            // not FAILED, so it leads to listener.complete.
            if (state == State.FAILED) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(new Exception(errorMessage));
                }
            } else {
                listener.complete();
            }
        }
        listener = null;
    }

    @Override
    public final void sendPackets() {
        super.sendPackets();
        Thread currentThread = Thread.currentThread();
        String logPrefix = XorStringDecoder.decode("").intern();
        AppLog.log(logPrefix + currentThread + XorStringDecoder.decode(""
        ).intern());
        TransportManager transportManager = TransportManager.getInstance();
        while (running && !currentThread.isInterrupted() && !finished) {
            try {
                transportManager.queueLock.lock();
                // This is an if rather than a while: after a wake-up, poll may return null, and
                // the loop then checks running again.
                if (transportManager.taskQueue.isEmpty() && running) {
                    transportManager.queueNotEmpty.await();
                }

                Task task = transportManager.taskQueue.poll();
                // running is checked again after the wait, because stop clears it before
                // signalling.
                if (task != null && running) {
                    if (output != null) {
                        if (running) {
                            state = State.RUNNING;

                            // 通知监听器
                            if (listener != null && running) {
                                listener.onTask(task);
                            }

                            // 编码并写入输出流
                            if (task.data != null) {
                                Channel channel = output;
                                // The encoder gets null as its first argument and must return a
                                // byte array. The stream is flushed after each task, so each
                                // packet goes out immediately.
                                byte[] dataBuffer = (byte[]) encoder.encode(null, task.data);
                                channel.outputStream.write(dataBuffer, 0, dataBuffer.length);
                                channel.outputStream.flush();
                            }

                            if (task.data != null) {
                                AppLog.log(logPrefix + task.data.getClass().getName() + XorStringDecoder.decode("").intern());
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                running = false;
                if (state != State.CANCELLED) {
                    state = State.FAILED;
                    errorMessage = t.toString();
                }
            } finally {
                try {
                    // unlock throws IllegalMonitorStateException when this thread does not hold
                    // the lock; that exception is swallowed here.
                    transportManager.queueLock.unlock();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // With finished set, stop no longer takes the lock to signal.
        finished = true;
        AppLog.log(XorStringDecoder.decode("").intern());
    }

    @Override
    public final int getType() {
        return TYPE_ID;
    }

    @Override
    public final void stop() {
        boolean wasRunning = running;
        boolean wasFinished = finished;
        running = false;
        state = State.CANCELLED;
        TransportManager transportManager = TransportManager.getInstance();
        try {
            // signalAll requires holding the lock, so the lock is taken first. When already
            // finished, the lock is skipped, and the unlock in finally throws, which is caught.
            if (!finished) {
                transportManager.queueLock.lock();
                transportManager.queueNotEmpty.signalAll();
            }
        } catch (Exception e) {
            // ignore
        } finally {
            try {
                transportManager.queueLock.unlock();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
