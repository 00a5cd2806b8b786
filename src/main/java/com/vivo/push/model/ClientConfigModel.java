/*
 * Immutable value built by PushCache.refresh from the first push service found in another package;
 * disabled is true when that service component is not enabled.
 */
package com.vivo.push.model;

/**
 * The push service package chosen for this client, and whether it is disabled.
 */
public final class ClientConfigModel {
    private final String packageName;
    private final boolean disabled;

    public ClientConfigModel(String packageName, boolean disabled) {
        this.packageName = packageName;
        this.disabled = disabled;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final boolean isDisabled() {
        return this.disabled;
    }
}
