package com.igexin.push.protocol.event;

// Event: the link was lost.
public final class DisconnectEvent {
}
