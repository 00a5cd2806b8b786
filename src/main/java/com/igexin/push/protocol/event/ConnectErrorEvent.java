package com.igexin.push.protocol.event;

// Event: the link could not be made.
public final class ConnectErrorEvent {
}
