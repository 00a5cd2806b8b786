/*
 * Mutable model of one service. It holds the route-by text, a concurrent map from group name to
 * ServiceDetail, and the list of the service's own ServiceConfig groups. getDetail takes a group
 * name to its endpoints.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One service of the route config: its route-by keys, its endpoints per country group and its own
 * country groups.
 */
public class ServiceRecord {
    private String name;

    private String routeBy;

    /**
     * Because this is a ConcurrentHashMap, putDetail with a null group name or a null detail
     * throws NullPointerException. A repeated group name replaces the earlier detail.
     */
    private final Map<String, ServiceDetail> details = new ConcurrentHashMap<>(16);

    private List<ServiceConfig> countryGroups;

    public void setName(String name) {
        this.name = name;
    }

    public void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }

    public String getRouteBy() {
        return routeBy;
    }

    public void putDetail(String groupName, ServiceDetail detail) {
        details.put(groupName, detail);
    }

    /**
     * A null group name and an unknown group name both give null.
     */
    public ServiceDetail getDetail(String groupName) {
        return groupName == null ? null : details.get(groupName);
    }

    /**
     * Kept by reference. getCountryGroups returns null until this has been set.
     */
    public void setCountryGroups(List<ServiceConfig> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public List<ServiceConfig> getCountryGroups() {
        return countryGroups;
    }
}
