/*
 * A single-value enum; GatewayLinkController.dispatch clears the login flag on INITIAL.
 */
package com.igexin.net.stream;

// Link states handed to GatewayLinkController.dispatch.
public enum MessageType {
    INITIAL
}
