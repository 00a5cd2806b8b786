/*
 * Fixed pairing of a package name with its accepted signature list; the list reference is kept as
 * passed, so whether it can change depends on the caller.
 */
package com.huawei.updatesdk.core.config;

import java.util.List;

/**
 * A store package and the certificate hashes accepted for it.
 */
public class VerifyConfig {
    private final String packageName;
    private final List<String> signatures;

    public VerifyConfig(String packageName, List<String> signatures) {
        this.packageName = packageName;
        this.signatures = signatures;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getSignatures() {
        return signatures;
    }
}
