/*
 * Plain holder of one frame's fields; state starts at 7, and setData keeps the given array itself
 * rather than a copy.
 */
package com.igexin.push.policy.packet;

// One frame: command id, state (1, or 7 = plain), state flags (32 = validate the answer), flag and option bytes, body.
public final class RawPacket {
    public int commandId;
    public int state = 7;
    public int stateFlags;
    public byte flags;
    public byte option;
    public byte[] data;

    public final void setData(byte[] data) {
        this.data = data;
    }
}
