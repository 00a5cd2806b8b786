package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class f implements i {
    public String b_3;

    public JSONObject c_3;

    public String d_3;

    public String e;

    public String g;

    public String f;

    public Boolean h;

    public Context a_3 = b.a();

    public f(String type, JSONObject params, String bizKey, String channel, long tsMs) {
        this.b_3 = type;
        this.c_3 = params;
        this.d_3 = bizKey;
        this.e = channel;
        this.f = String.valueOf(tsMs);
        if (a.g(bizKey, XorStringDecoder.decode("").intern())) {
            ca tracker = ba.a().a(bizKey, tsMs);
            this.g = tracker.a();
            this.h = tracker.b();
        }
    }

    @Override
    public void run() {
        String tag = XorStringDecoder.decode("").intern();
        T.b(tag, XorStringDecoder.decode("").intern());
        int limitMb = b.h();
        int limitKb = c.n(d_3, e);
        String fileName = XorStringDecoder.decode("").intern();

        if (k.a(a_3, fileName, limitMb * 1024 * 1024)) {
            T.b(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            d.a().a("", XorStringDecoder.decode("").intern());
            return;
        }

        J record = new J();
        record.b(b_3);
        record.c(c_3.toString());
        record.a(e);
        record.d(f);
        record.e(g);
        record.f(h == null ? null : String.valueOf(h));

        JSONObject jsonObj;
        try {
            jsonObj = record.d();
        } catch (JSONException e) {
            T.c(tag, XorStringDecoder.decode("").intern());
            return;
        }

        String key = n.a(d_3, e);
        String existing = da.b(a_3, fileName, key, "");

        JSONArray arr;
        try {
            arr = new JSONArray(existing);
        } catch (JSONException e) {
            T.b(tag, XorStringDecoder.decode("").intern());
            arr = new JSONArray();
        }
        arr.put(jsonObj);

        da.a(a_3, fileName, key, arr.toString());
        // Once the stored batch grows past the limit it is handed on
        if (arr.toString().length() > 1024 * limitKb) {
            d.a().a(d_3, e);
        }
    }
}
