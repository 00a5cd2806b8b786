package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.support.AppConfig;
import com.huawei.hms.scankit.support.ConfigProvider;
import com.huawei.hms.scankit.support.DeviceInfo3;

public class DeviceIdStore {
    public static DeviceIdStore a_3;
    public String c;
    public final Object b_3;

    static {
        DeviceIdStore.a_3 = new DeviceIdStore();
    }

    public DeviceIdStore() {
        this.b_3 = new Object();
    }

    private String b() {
        String cipherKey = DeviceInfo3.getInstance().getDeviceKey();
        String stored = PrefsStore.getString(AppConfig.getContext(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), "");
        return ConfigProvider.getInstance().getCipher(ConfigProvider.CryptoConfig.nextKey).decrypt(cipherKey, stored);
    }

    private void c() {
        String cipherKey = DeviceInfo3.getInstance().getDeviceKey();
        String encoded = ConfigProvider.getInstance().getCipher(ConfigProvider.CryptoConfig.nextKey).encryptText(cipherKey, this.c);
        PrefsStore.putString(AppConfig.getContext(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), encoded);
    }

    public String a() {
        synchronized (this.b_3) {
            if (TextUtils.isEmpty(this.c)) {
                this.c = this.b();
            }
            return this.c;
        }
    }

    public void a(String deviceId) {
        synchronized (this.b_3) {
            this.c = deviceId;
            this.c();
        }
    }
}
