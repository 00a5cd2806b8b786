package com.igexin.base.framework.task.net.stream;

import com.igexin.base.framework.queue.QueuedTask;

// A connect waiting in the link engine's queue.
public final class ConnectTask extends QueuedTask {
}
