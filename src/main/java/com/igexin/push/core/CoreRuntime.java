/*
 * Keeps one GatewayLinkController for the process. initLinkController creates it on first use,
 * marks the core as started and asks the controller to check its connection.
 */
package com.igexin.push.core;

import com.igexin.push.control.GatewayLinkController;

// Owns the link control (GatewayLinkController) of the running core.
public final class CoreRuntime {
    public GatewayLinkController linkController;

    private CoreRuntime() {
    }

    public static final class Holder {
        private static final CoreRuntime INSTANCE = new CoreRuntime();

        public static CoreRuntime getInstance() {
            return INSTANCE;
        }
    }

    public final synchronized void initLinkController() {
        // The controller is created only once. Later calls reuse it but still set coreStarted and
        // run checkConnect again.
        if (this.linkController == null) {
            this.linkController = new GatewayLinkController();
        }
        CoreState.coreStarted = true;
        this.linkController.checkConnect();
    }

    // whether the app side is active
    public final void setActive(boolean active) {
        // Writes the shared running flag, which PushController.release also clears.
        CoreState.running = active;
    }
}
