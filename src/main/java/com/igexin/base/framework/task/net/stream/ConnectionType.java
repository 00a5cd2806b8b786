/*
 * Two int codes that match TransportEvent's DISCONNECTED and RETRY values.
 * GatewayLinkController.setConnectType maps them to its primary and secondary connect handlers.
 */
package com.igexin.base.framework.task.net.stream;

/**
 * The link states after which a connect strategy runs: TransportManager reports DISCONNECTED (2) when the link is
 * down and RETRY (5) for a quick retry (see net.stream.TransportEvent).
 */
public final class ConnectionType {
    public static final int TYPE_PRIMARY = 2;
    public static final int TYPE_SECONDARY = 5;

    private ConnectionType() {
    }
}
