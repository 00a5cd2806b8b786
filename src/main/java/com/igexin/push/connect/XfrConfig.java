/*
 * Binds a probe callback to one XfrManager; a FAILURE result leaves the manager untouched.
 */
package com.igexin.push.connect;

// Takes the probe result of a gateway address: a reachable one is ranked into its manager's list and saved.
public class XfrConfig {
    private final XfrManager manager;

    public XfrConfig(XfrManager manager) {
        this.manager = manager;
    }

    public void onCheckResult(ConfigConstants.CheckResult result, CachedAddress address) {
        if (result == ConfigConstants.CheckResult.SUCCESS) {
            // The address is added before postSave, so the save includes it.
            this.manager.putXfr(address);
            this.manager.postSave();
        }
    }
}
