/*
 * Enum with one constant, set on a request through DimRequest.Builder.allowSysCall.
 */
package com.getui.gtc.dim;

/**
 * Whether a dim request may call the system to refresh its value; every request may call it today.
 */
public enum AllowSysCall {
    ALL_ALLOW
}
