package com.igexin.push.core.packet;

// Packet kind that jumps the task queue.
public final class PriorityPacket {
}
