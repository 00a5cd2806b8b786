/*
 * A global mutable cursor; GatewayLinkController.startConnect resets it to -1.
 */
package com.igexin.push.connection.address;

// Cursor of the gateway address in use (-1: none chosen yet).
public final class AddressSelector {
    public static int currentIndex = -1;

    private AddressSelector() {
    }
}
