/*
 * Keeps one device key for the process, built lazily from KeyFileCache on the first getDeviceKey
 * call. The method is synchronized, so concurrent first calls build the key only once.
 */
package com.huawei.hms.scankit.support;

/**
 * The device key that encrypts the stored records, built once from the key files.
 */
public final class DeviceKeyHolder {

    private static final DeviceKeyHolder INSTANCE = new DeviceKeyHolder();

    private String deviceKey;

    private DeviceKeyHolder() {
    }

    public static DeviceKeyHolder getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceKey() {
        if (deviceKey == null) {
            deviceKey = new KeyFileCache().buildKey();
        }
        return deviceKey;
    }
}
