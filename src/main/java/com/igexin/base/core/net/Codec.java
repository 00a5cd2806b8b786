package com.igexin.base.core.net;

// An element of the codec chain between messages and frames.
public abstract class Codec {
    public final String name;
    public final byte type;
    public Codec next;

    public Codec(String name, byte type) {
        this.name = name;
        this.type = type;
    }

    public final void setNext(Codec next) {
        this.next = next;
    }

    public abstract Object encode(Object data);

    public abstract Object decode(Object data);
}
