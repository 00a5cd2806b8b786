/*
 * Plain mutable bean for one country group, read back through its name and its set of countries.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A country group: its name, description, id and countries.
 */
public class ServiceConfig {
    private String name;

    private String description;

    private String id;

    /**
     * Starts as an empty set rather than null, so reading before setCountries gives an empty set.
     */
    private Set<String> countries = new HashSet<>(16);

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the given set itself, so later changes to that set show here. Passing null replaces
     * the empty default.
     */
    public void setCountries(Set<String> countries) {
        this.countries = countries;
    }

    public Set<String> getCountries() {
        return countries;
    }
}
