/*
 * Keeps one process-wide device identifier: the static instance caches it in memory and stores an
 * encrypted copy in preferences, keyed by DeviceKeyHolder's device key. getDeviceId loads and
 * decrypts the stored copy on first use, and setDeviceId replaces the cached value and writes it
 * back encrypted. Both methods hold lock, so a load never interleaves with a save.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.support.AppConfig;
import com.huawei.hms.scankit.support.ConfigProvider;
import com.huawei.hms.scankit.support.DeviceKeyHolder;

public class DeviceIdStore {
    public static DeviceIdStore instance;
    public String deviceId;
    public final Object lock;

    static {
        DeviceIdStore.instance = new DeviceIdStore();
    }

    public DeviceIdStore() {
        this.lock = new Object();
    }

    private String load() {
        String cipherKey = DeviceKeyHolder.getInstance().getDeviceKey();
        // A missing preference entry reads as the empty default, which is then passed to decrypt.
        String stored = PrefsStore.getString(AppConfig.getContext(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), "");
        return ConfigProvider.getInstance().getCipher(ConfigProvider.CryptoConfig.nextKey).decrypt(cipherKey, stored);
    }

    private void save() {
        String cipherKey = DeviceKeyHolder.getInstance().getDeviceKey();
        String encoded = ConfigProvider.getInstance().getCipher(ConfigProvider.CryptoConfig.nextKey).encryptText(cipherKey, this.deviceId);
        PrefsStore.putString(AppConfig.getContext(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), encoded);
    }

    public String getDeviceId() {
        synchronized (this.lock) {
            // An empty cached value triggers another load, so an identifier that decrypts to empty
            // is read from storage again on every call.
            if (TextUtils.isEmpty(this.deviceId)) {
                this.deviceId = this.load();
            }
            return this.deviceId;
        }
    }

    public void setDeviceId(String deviceId) {
        synchronized (this.lock) {
            this.deviceId = deviceId;
            this.save();
        }
    }
}
