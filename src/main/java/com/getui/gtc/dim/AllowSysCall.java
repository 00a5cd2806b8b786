package com.getui.gtc.dim;

/**
 * Whether a dim request may call the system to refresh its value; a request without one follows the dim settings.
 */
public enum AllowSysCall {
    ALL_ALLOW
}
