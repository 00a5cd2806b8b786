package com.igexin.base.runtime.task.net.stream;

import com.igexin.base.runtime.event.Event;

// "Connect again" event.
public final class ConnectEvent extends Event {
}
