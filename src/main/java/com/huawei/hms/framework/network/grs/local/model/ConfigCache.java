/*
 * Mutable holder for a parsed route config: an app name plus a concurrent map from service name to
 * ServiceRecord.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The parsed route config of the app: its name and its services by name.
 */
public class ConfigCache {
    private String appName;

    private final Map<String, ServiceRecord> services = new ConcurrentHashMap<>(16);

    public void setName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * The map rejects nulls, so a null name or a null record throws NullPointerException. A
     * repeated name replaces the earlier record.
     */
    public void putService(String serviceName, ServiceRecord serviceRecord) {
        services.put(serviceName, serviceRecord);
    }

    public ServiceRecord getService(String serviceName) {
        // A null name returns null instead of throwing, just as an unknown name does.
        return serviceName == null ? null : services.get(serviceName);
    }
}
