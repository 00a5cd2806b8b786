/*
 * Mutable record of a stored uplink message: its id, content, type byte and lastTime, plus a retry
 * count that starts at zero.
 */
package com.igexin.push.core.bean;

// An uplink message kept until the server acknowledges it.
public final class MessageRecord {
    public long id;
    public String content;
    public byte type;
    public long lastTime;
    public int retryCount;

    public MessageRecord(long id, String content, byte type, long lastTime) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.lastTime = lastTime;
    }
}
