package com.igexin.base.core.protocol;

public final class ProtocolConstants {
    // slack added to a request's timeout before its alarm
    public static final long TIMEOUT_MARGIN = 1000L;

    private ProtocolConstants() {
    }
}
