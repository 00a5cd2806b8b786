package com.igexin.push.core.packet;

// Packet kind logged when posted as an event.
public final class NetworkPacket {
}
