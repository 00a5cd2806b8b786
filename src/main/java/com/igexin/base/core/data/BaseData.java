package com.igexin.base.core.data;

import com.igexin.base.core.protocol.message.Packet;
import com.igexin.base.core.task.api.Sendable;

// Base of the wire messages: a message is sent, and posted to the scheduler's processors as an event.
public abstract class BaseData extends Packet implements Sendable {
    public abstract void clear();

    public abstract int getType();

    @Override
    public int getPriority() {
        return 0;
    }
}
