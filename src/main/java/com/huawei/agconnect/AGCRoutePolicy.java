/*
 * Five constants; UNKNOWN comes first, so its ordinal is 0.
 */
package com.huawei.agconnect;

/**
 * The data centre that AGConnect requests are routed to.
 */
public enum AGCRoutePolicy {
    UNKNOWN,
    CHINA,
    GERMANY,
    RUSSIA,
    SINGAPORE
}
