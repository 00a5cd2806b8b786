/*
 * A single-method serializer contract; both arguments and the result are untyped, and it may
 * throw.
 */
package com.igexin.common.lib.net;

// Turns an outgoing message into the bytes written to the socket.
public interface Encoder {
    Object encode(Object context, Object data) throws Exception;
}
