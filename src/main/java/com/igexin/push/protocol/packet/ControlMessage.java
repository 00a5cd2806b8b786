package com.igexin.push.protocol.packet;

import com.igexin.push.packet.DataMessage;

// A control uplink (a DataMessage carrying a JSON command).
public final class ControlMessage extends DataMessage {
}
