/*
 * Mutable holder of one stored string. The device id is not kept here but passed straight to
 * AppConfig.
 */
package com.huawei.hms.scankit.support;

/**
 * Values kept for the reporting: the app's stored meta-data value, and the device id.
 */
public final class Preferences {

    private String storedValue;

    public String getStoredValue() {
        return storedValue;
    }

    public void setStoredValue(String value) {
        this.storedValue = value;
    }

    public void setDeviceId(String deviceId) {
        AppConfig.setDeviceId(deviceId);
    }
}
