package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

public class M {
    public static M a_3;
    public String c;
    public final Object b_3;

    static {
        M.a_3 = new M();
    }

    public M() {
        this.b_3 = new Object();
    }

    private String b() {
        String cipherKey = aa.a().c();
        String stored = da.b(b.a(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), "");
        return s.a().a(((s.a) null).a).a(cipherKey, stored);
    }

    private void c() {
        String cipherKey = aa.a().c();
        String encoded = s.a().a(((s.a) null).a).b(cipherKey, this.c);
        da.a(b.a(), XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), encoded);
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
