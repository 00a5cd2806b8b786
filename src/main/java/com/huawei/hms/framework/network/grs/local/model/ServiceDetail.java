/*
 * Pairs a country group name with that group's endpoint map for one service.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * The endpoints (key to URL) of a service for one country group.
 */
public class ServiceDetail {
    private String groupName;

    private Map<String, String> endpoints;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * The map is kept by reference and returned as is. getEndpoints returns null until this has
     * been called.
     */
    public void setEndpoints(Map<String, String> endpoints) {
        this.endpoints = endpoints;
    }

    public Map<String, String> getEndpoints() {
        return endpoints;
    }
}
