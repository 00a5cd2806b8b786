package com.huawei.hms.scankit.support;

/**
 * The device key that encrypts the stored records, built once from the key files.
 */
public final class DeviceInfo3 {

    private static final DeviceInfo3 INSTANCE = new DeviceInfo3();

    private String deviceKey;

    private DeviceInfo3() {
    }

    public static DeviceInfo3 getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceKey() {
        if (deviceKey == null) {
            deviceKey = new KeyFileCache().buildKey();
        }
        return deviceKey;
    }
}
