package com.igexin.net.stream;

// Link states handed to PushManager2.dispatch.
public enum MessageType {
    INITIAL
}
