/*
 * Integer ids of link events. The Handler message code is the id minus one, so DISCONNECTED (2)
 * arrives as what 1.
 */
package com.igexin.net.stream;

// Link events, sent to the link Handler as what = id - 1.
final class TransportEvent {
    static final int RECONN_EXECUTING = 1;
    static final int RECONN_REQRD = 1;
    static final int DISCONNECTED = 2;
    static final int CONNECT_OK = 3;
    static final int CONNECTED = 4;
    static final int RETRY = 5;
    static final int CONNECT_STOPPED = 6;

    private TransportEvent() {
    }
}
