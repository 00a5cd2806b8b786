package com.igexin.base.api.network;

import com.igexin.base.api.task.Task;

// A task carrying a packet; a PriorityPacket jumps the queue.
public abstract class PacketTask extends Task {
    public Object packet;
}
