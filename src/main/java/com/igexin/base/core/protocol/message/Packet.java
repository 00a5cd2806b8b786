package com.igexin.base.core.protocol.message;

import com.igexin.base.api.task.event.TaskEvent;

// One decoded frame, handed to the scheduler's processors.
public abstract class Packet implements TaskEvent {
}
